/*
 * Wraps guide choice DTOs as MultipleChoiceView items. Each item shows the choice's contentText
 * and hands the DTO itself back as its data when the view reports a pick.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.guide;

import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMChoiceDTO;
import com.ixrovo.aidemedical.v7.ui.widget.guide.MultipleChoiceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 把导诊选项变成多选控件的选项：显示选项文字，点击交回选项本身。
 */
public class ChoiceItemMapper {

    /**
     * One item per choice, in the same order (the view shows the first three).
     */
    public static List<MultipleChoiceView.ChoiceItem<OPMChoiceDTO>> mapper(List<OPMChoiceDTO> choices) {
        // A null list throws NullPointerException at the loop, and an empty list gives an empty
        // item list.
        List<MultipleChoiceView.ChoiceItem<OPMChoiceDTO>> items = new ArrayList<>();
        for (OPMChoiceDTO choice : choices) {
            items.add(new OPMChoiceItem(choice));
        }
        return items;
    }

    private static class OPMChoiceItem extends MultipleChoiceView.ChoiceItem<OPMChoiceDTO> {

        OPMChoiceItem(OPMChoiceDTO choice) {
            super(choice);
        }

        @Override
        public OPMChoiceDTO obtainData() {
            // Returns the inherited data field, so the item has no copy of its own.
            return data;
        }

        @Override
        public String showText() {
            // The text is passed through as it is, so a null contentText reaches the view as null.
            return data.contentText;
        }
    }
}
