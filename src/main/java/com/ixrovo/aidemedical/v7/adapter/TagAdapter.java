/*
 * Builds one TagView per item in a TagContainerLayout and keeps a single-choice selection as an
 * index into mTags. That index is also used as the container's child index: resetTags removes all
 * children and then adds views in list order, so the two match as long as nothing else changes the
 * container's children. Each click listener captures its own position, and onTagClick uses it to
 * fetch both the data item and its view. resetTags must run before any tag can be clicked or
 * returned by getChooseTag.
 */
package com.ixrovo.aidemedical.v7.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.TagModel;
import com.ixrovo.aidemedical.v7.ui.widget.taggroup.TagContainerLayout;
import com.ixrovo.aidemedical.v7.ui.widget.taggroup.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选标签适配器：把一组标签数据显示到 {@link TagContainerLayout} 中。
 * 点未选中的标签即选中它（原选中的恢复未选中样式），再点一次取消选中。
 * 每次点击先应用默认样式，再通知 {@link OnTagSelectListener}（可改写样式），
 * 最后通知 {@link TagChangeListener}。
 * 标签文字取 {@link TagModel#getTagName()}，其它类型取 String.valueOf。
 */
public class TagAdapter<T> {

    /**
     * The only value onTagClick treats as having no earlier tag to unstyle.
     */
    private static final int NO_INDEX = -1;

    private final Context mContext;
    private final TagContainerLayout mTagContainerLayout;
    private final List<T> mTags = new ArrayList<>();
    /**
     * Points into mTags and into the container's children at the same time.
     */
    private int mSelectedIndex = NO_INDEX;

    private TagChangeListener<T> mTagChangeListener;
    private OnTagSelectListener mOnTagSelectListener;

    public TagAdapter(Context context, TagContainerLayout tagContainerLayout) {
        mContext = context;
        mTagContainerLayout = tagContainerLayout;
    }

    public void setmTagChangeListener(TagChangeListener<T> tagChangeListener) {
        mTagChangeListener = tagChangeListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        mOnTagSelectListener = onTagSelectListener;
    }

    public TagContainerLayout getmTagContainerLayout() {
        return mTagContainerLayout;
    }

    /**
     * Replaces all tags and clears the selection; null clears the container.
     */
    public void resetTags(List<T> tags) {
        mTags.clear();
        // The views added below are new and unstyled, so an old index must not carry over to them.
        mSelectedIndex = NO_INDEX;
        mTagContainerLayout.removeAllViews();
        if (tags == null) {
            return;
        }
        mTags.addAll(tags);
        for (int i = 0; i < mTags.size(); i++) {
            TagView tagView = new TagView(mContext);
            tagView.setText(getTagText(mTags.get(i)));
            // Copied into a final local so each anonymous listener keeps its own position; the
            // loop variable itself cannot be captured.
            final int index = i;
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(index);
                }
            });
            mTagContainerLayout.addView(tagView);
        }
    }

    /**
     * The selected tag, or null when none is selected.
     */
    public T getChooseTag() {
        // This bounds check also covers NO_INDEX (-1).
        if (mSelectedIndex < 0 || mSelectedIndex >= mTags.size()) {
            return null;
        }
        return mTags.get(mSelectedIndex);
    }

    /**
     * Forgets the selection without restyling any tag, so the next tap on any tag selects it.
     */
    public void setNoIndex() {
        mSelectedIndex = NO_INDEX;
    }

    private void onTagClick(int index) {
        T tag = mTags.get(index);
        TagView tagView = (TagView) mTagContainerLayout.getChildAt(index);
        boolean isCheck;
        // Tapping the selected tag unselects it: with tag 1 selected, tapping tag 1 sets NO_INDEX,
        // gives it the normal style and reports isCheck false.
        if (index == mSelectedIndex) {
            mSelectedIndex = NO_INDEX;
            applyStyle(tagView, false);
            isCheck = false;
        } else {
            // Otherwise the old selection is unstyled first: with tag 1 selected, tapping tag 3
            // turns tag 1 normal, tag 3 checked, and sets the index to 3. After setNoIndex this
            // step is skipped.
            if (mSelectedIndex != NO_INDEX) {
                applyStyle((TagView) mTagContainerLayout.getChildAt(mSelectedIndex), false);
            }
            mSelectedIndex = index;
            applyStyle(tagView, true);
            isCheck = true;
        }
        if (mOnTagSelectListener != null) {
            mOnTagSelectListener.onTagChoose(tagView, isCheck);
        }
        if (mTagChangeListener != null) {
            mTagChangeListener.tagChoose(isCheck, tag);
        }
    }

    private void applyStyle(TagView tagView, boolean checked) {
        Resources res = mContext.getResources();
        // Background, border and text are always set together, so switching a tag back restores
        // all three normal colours.
        tagView.setTagBackgroundColor(res.getColor(checked ? R.color.inquiry_tag_bg_checked : R.color.inquiry_tag_bg_normal));
        tagView.setTagBorderColor(res.getColor(checked ? R.color.inquiry_tag_border_checked : R.color.inquiry_tag_border_normal));
        tagView.setTagTextColor(res.getColor(checked ? R.color.inquiry_tag_text_checked : R.color.inquiry_tag_text_normal));
    }

    private String getTagText(T tag) {
        // Any other type, null included, goes through String.valueOf, so a null item shows the
        // text "null".
        if (tag instanceof TagModel) {
            return ((TagModel) tag).getTagName();
        }
        return String.valueOf(tag);
    }

    /**
     * 标签选中状态变化（数据）。
     */
    public interface TagChangeListener<T> {
        void tagChoose(boolean isCheck, T tag);
    }

    /**
     * 标签选中状态变化（视图），在默认样式应用之后调用，可改写标签样式。
     */
    public interface OnTagSelectListener {
        void onTagChoose(TagView tagView, boolean isChoose);
    }
}
