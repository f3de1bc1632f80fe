/*
 * A horizontally scrolling row whose single child is a LinearLayout of tag TextViews. updateData
 * clears and rebuilds the tags from the answerBody options of an AiRecommendBody, scrolls back to
 * the start and reports whether any tag was added. Tapping a tag sends its text to the callback.
 * updateData never changes this view's visibility; setVisibleGone clears the tags and hides the
 * view.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AiRecommendBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

/**
 * 输入框上方一行可横向滑动的推荐标签（AI推荐消息的选项）；点选一个标签，把它的文字交给回调（填入输入框）。
 */
public class HorizontalScrollTagView extends HorizontalScrollView {

    public interface HorizontalScrollTagChooseCallback {
        void inputHelperChoose(String text);
    }

    private final LinearLayout mTags;
    private HorizontalScrollTagChooseCallback mCallback;

    public HorizontalScrollTagView(Context context) {
        this(context, null);
    }

    public HorizontalScrollTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A HorizontalScrollView holds one child, so all tags go into this row.
        mTags = new LinearLayout(context);
        mTags.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTags);
    }

    public void setHorizontalScrollTagChooseCallback(HorizontalScrollTagChooseCallback callback) {
        mCallback = callback;
    }

    /**
     * 换成这条AI推荐消息的标签；没有标签时返回false（不必显示）。
     */
    public boolean updateData(RobotProtocol robotProtocol) {
        // Cleared first, so a false return leaves the row empty.
        mTags.removeAllViews();
        ContentBody body = robotProtocol == null || robotProtocol.getContent() == null ? null
                : robotProtocol.getContent().getContentBody();
        // A null protocol, a non-AI body or a missing answerBody gives false. The options list
        // must be non-null.
        if (!(body instanceof AiRecommendBody) || ((AiRecommendBody) body).answerBody == null) {
            return false;
        }
        for (Options option : ((AiRecommendBody) body).answerBody.options) {
            // Inflated with the row as parent but not attached, so the row's layout params apply
            // when it is added below.
            final TextView tag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_speflowlayout, mTags, false);
            tag.setText(option.text);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        // The callback is read at click time, so one set after updateData still
                        // receives taps.
                        mCallback.inputHelperChoose(tag.getText().toString());
                    }
                }
            });
            mTags.addView(tag);
        }
        // New tags are shown from the first one, not at the old scroll offset.
        scrollTo(0, 0);
        // An empty options list also returns false.
        return mTags.getChildCount() > 0;
    }

    public void setVisibleGone() {
        mTags.removeAllViews();
        // The callback is kept, so a later updateData works without setting it again.
        setVisibility(GONE);
    }
}
