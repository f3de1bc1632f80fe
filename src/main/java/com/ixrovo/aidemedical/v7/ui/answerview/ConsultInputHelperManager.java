/*
 * Turns the answer options of a recommend-style robot message into tappable tags inside a
 * TagContainerLayout, and reports a tapped tag's text to a callback. updateData walks
 * RobotProtocol, Content, AiRecommendBody, AnswerBody and then options, and replaces the adapter's
 * tags. On a tap the TagAdapter fires both registered listeners: one restyles the tag view and the
 * other forwards the tag name. setCallback may be called at any time, because the callback is read
 * only when a tag is chosen.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.adapter.TagAdapter;
import com.ixrovo.aidemedical.v7.entities.consulting.RobotAnswerTagModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AiRecommendBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.widget.taggroup.TagContainerLayout;
import com.ixrovo.aidemedical.v7.ui.widget.taggroup.TagView;

import java.util.ArrayList;
import java.util.List;

public class ConsultInputHelperManager {
    private TagAdapter<RobotAnswerTagModel> adapter;
    private TagContainerLayout mTagContainerLayout;
    private ConsultInputHelperCallback callback;

    public ConsultInputHelperManager(TagContainerLayout layout) {
        // init works on the parameter, so running it before the field assignment does no harm. The
        // listener fields it registers are already set, because field initializers run before the
        // constructor body.
        init(layout);
        this.mTagContainerLayout = layout;
    }

    private void init(TagContainerLayout containerLayout) {
        adapter = new TagAdapter<>(containerLayout.getContext(), containerLayout);
        adapter.setmTagChangeListener(tagChangeListener);
        adapter.setOnTagSelectListener(mOnTagSelectListener);
    }


    public void setVisible(int visibility) {
        if (mTagContainerLayout != null) {
            mTagContainerLayout.setVisibility(visibility);
        }
    }

    /**
     * Returns false and leaves the current tags untouched when any link is null, the body is not
     * an AiRecommendBody, or the option list is empty. It returns true only after resetTags.
     */
    public boolean updateData(RobotProtocol robotProtocol) {
        if (robotProtocol == null) {
            return false;
        }
        Content robotContent = robotProtocol.getContent();

        if (robotContent == null) {
            return false;
        }

        ContentBody contentBody = robotContent.getContentBody();
        if (contentBody == null) {
            return false;
        }

        if (!(contentBody instanceof AiRecommendBody)) {
            return false;
        }

        AiRecommendBody aiRecommendBody = (AiRecommendBody) contentBody;
        AnswerBody answerBody = aiRecommendBody.answerBody;
        if (answerBody == null) {
            return false;
        }

        List<Options> optionList = answerBody.options;
        if (optionList == null || optionList.size() == 0) {
            return false;
        }

        List<RobotAnswerTagModel> robotAnswerTagModelList = new ArrayList<>();

        // Builds one tag per option, in order, from the option text alone. Duplicate texts give
        // duplicate tags, and the other option fields are dropped.
        for (Options opt : optionList) {
            robotAnswerTagModelList.add(new RobotAnswerTagModel(opt.text));
        }

        adapter.resetTags(robotAnswerTagModelList);
        return true;
    }

    TagAdapter.TagChangeListener<RobotAnswerTagModel> tagChangeListener = new TagAdapter.TagChangeListener<RobotAnswerTagModel>() {
        // Ignores the available flag, and drops the tap if no callback has been set.
        @Override
        public void tagChoose(boolean available, RobotAnswerTagModel data) {
            if (null != callback) {
                callback.robotAnswerTagChoose(data.getTagName());
            }
        }
    };

    private TagAdapter.OnTagSelectListener mOnTagSelectListener = new TagAdapter.OnTagSelectListener() {
        @Override
        public void onTagChoose(TagView view, boolean available) {
            // Gives the tapped view a white background and the helper-input text colour before the
            // adapter's setNoIndex runs.
            view.setTagBackgroundColor(view.getContext().getResources().getColor(R.color.white));
            view.setTagTextColor(view.getContext().getResources().getColor(R.color.bg_consult_helper_input_text_color));

            adapter.setNoIndex();
        }
    };

    public void setCallback(ConsultInputHelperCallback callback) {
        this.callback = callback;
    }

    public interface ConsultInputHelperCallback {

        void robotAnswerTagChoose(String answerTagString);
    }
}
