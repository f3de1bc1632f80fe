/*
 * Shows one page of the PA doctor card list as an image card. The image URL goes through the
 * arguments Bundle, but the CardListData is only kept in a field of this instance. The view gets
 * both, and the list data lets a tap open every image in the list.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixrovo.aidemedical.v7.ui.padoc.message.CardListData;
import com.ixrovo.aidemedical.v7.ui.widget.card.PaDoctorImageCard;

/**
 * PA医生卡片列表中的一页：用户发的图片（点开可看列表中的全部图片）。
 */
public class PaDocImageFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * Set directly by newInstance and not stored in the arguments, so it exists only on the
     * instance that newInstance created.
     */
    private CardListData mCardListData;

    public static PaDocImageFragment newInstance(String url, CardListData cardListData) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        PaDocImageFragment fragment = new PaDocImageFragment();
        fragment.setArguments(args);
        fragment.mCardListData = cardListData;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PaDoctorImageCard cardView = new PaDoctorImageCard(getActivity());
        // The card view is built in code and used as the fragment's whole view.
        cardView.setData(getArguments().getString(ARG_URL), mCardListData);
        return cardView;
    }
}
