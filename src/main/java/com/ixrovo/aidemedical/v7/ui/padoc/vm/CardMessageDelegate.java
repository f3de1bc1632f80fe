/*
 * Shows the chat's card messages from a shared CardListData in a ViewPager with a circle page
 * indicator, one fragment per message. The list is sorted in place by ascending message id
 * whenever it has entries, so every holder of the same CardListData sees the new order. init runs
 * once from the constructor and wires the adapter; callers that change the list must call
 * notifyDataSetChanged to re-sort, refresh the pager and jump to the newest card.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.vm;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrovo.aidemedical.v7.ui.fragment.guide.PaDocCardFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.guide.PaDocImageFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.guide.PaDocTransferConsultFragment;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.ViewHolder;
import com.ixrovo.aidemedical.v7.ui.padoc.message.CardListData;
import com.ixrovo.aidemedical.v7.ui.padoc.message.PaDocCommonImCardMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.message.PaDocImgMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.message.PaDocTransferConsultMessage;
import com.ixrovo.aidemedical.v7.ui.widget.pagerindicator.CirclePageIndicator;

import java.util.Collections;
import java.util.Comparator;

public class CardMessageDelegate {

    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    public ViewGroup mCardListContainer;
    private CardAdapter mCardAdapter;

    private FragmentActivity mActivity;
    private CardListData cardListData;

    public CardMessageDelegate(FragmentActivity activity, ViewHolder viewHolder, CardListData cardListData) {
        mViewPager = viewHolder.card_view_pager;
        mPageIndicator = viewHolder.circle_page_indicator;
        mCardListContainer = viewHolder.card_list_layout;
        this.mActivity = activity;
        this.cardListData = cardListData;
        init();
    }

    private void init() {
        // A null data object, a null list or an empty list hides the whole card area; the adapter
        // is still attached and then reports zero pages.
        if (cardListData == null || cardListData.getmCardMsgList() == null || cardListData.getmCardMsgList().size() <= 0) {
            mCardListContainer.setVisibility(View.GONE);
        } else {
            mCardListContainer.setVisibility(View.VISIBLE);
            sortData();
        }
        mCardAdapter = new CardAdapter(mActivity.getSupportFragmentManager());
        mViewPager.setAdapter(mCardAdapter);
        mPageIndicator.setViewPager(mViewPager);
    }

    public void notifyDataSetChanged() {
        if (cardListData == null || cardListData.getmCardMsgList() == null || cardListData.getmCardMsgList().size() <= 0) {
            mCardListContainer.setVisibility(View.GONE);
        } else {
            mCardListContainer.setVisibility(View.VISIBLE);
            sortData();
        }
        mCardAdapter.notifyDataSetChanged();
        // getCount is one past the last index; ViewPager clamps it to the last page, which after
        // sorting holds the highest message id.
        mViewPager.setCurrentItem(mCardAdapter.getCount());
    }

    private void sortData() {
        Collections.sort(cardListData.getmCardMsgList(), new Comparator<PDMessage>() {
            @Override
            public int compare(PDMessage left, PDMessage right) {
                // The sign of the id difference sets the order, ascending: ids 9 and 4 sort to 4,
                // 9.
                long compare = left.getMsgId() - right.getMsgId();
                if (compare > 0) {
                    return 1;
                } else if (compare == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }


    private class CardAdapter extends FragmentStatePagerAdapter {

        public CardAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Mirrors the null checks of init, so an absent list yields zero pages instead of an
            // exception.
            return cardListData != null && cardListData.getmCardMsgList() != null ? cardListData.getmCardMsgList().size() : 0;
        }

        @Override
        public Fragment getItem(int i) {
            // Each page's fragment is chosen by the message's runtime type and built from its
            // payload; image pages also get the whole CardListData. Any other message type yields
            // null.
            PDMessage pdMessage = cardListData.getmCardMsgList().get(i);
            if (pdMessage instanceof PaDocCommonImCardMessage) {
                PaDocCommonImCardMessage imCardMessage = (PaDocCommonImCardMessage) pdMessage;
                // Card pages also get the robot protocol and chat id carried by the message.
                return PaDocCardFragment.newInstance(imCardMessage.obtainData(), imCardMessage.mRobotProtocol, imCardMessage.mChatId);
            } else if (pdMessage instanceof PaDocImgMessage) {
                return PaDocImageFragment.newInstance(((PaDocImgMessage) pdMessage).obtainData(), cardListData);
            } else if (pdMessage instanceof PaDocTransferConsultMessage) {
                return PaDocTransferConsultFragment.newInstance(((PaDocTransferConsultMessage) pdMessage).obtainData());
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
