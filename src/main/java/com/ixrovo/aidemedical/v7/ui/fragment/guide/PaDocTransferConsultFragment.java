/*
 * Shows one page of the PA doctor card list as a transfer-consultation card. newInstance turns the
 * PushCardInfo into JSON in the arguments Bundle, and onCreateView turns it back and binds it to a
 * PaDocTransferConsultCard that is built in code. Keeping it in the arguments lets a recreated
 * fragment rebuild the same card.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;
import com.ixrovo.aidemedical.v7.ui.widget.card.PaDocTransferConsultCard;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * PA医生卡片列表中的一页：转诊卡片。
 */
public class PaDocTransferConsultFragment extends Fragment {

    private static final String ARG_CARD = "card";

    public static PaDocTransferConsultFragment newInstance(PushCardInfo pushCardInfo) {
        Bundle args = new Bundle();
        args.putString(ARG_CARD, JsonUtil.obj2Json(pushCardInfo));
        PaDocTransferConsultFragment fragment = new PaDocTransferConsultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The card view is the whole fragment view, and no layout is inflated.
        PaDocTransferConsultCard cardView = new PaDocTransferConsultCard(getActivity());
        PushCardInfo pushCardInfo = JsonUtil.json2Object(getArguments().getString(ARG_CARD), PushCardInfo.class);
        // If the JSON cannot be turned back into a PushCardInfo, the card view is still returned,
        // just without any data.
        if (pushCardInfo != null) {
            cardView.setData(pushCardInfo);
        }
        return cardView;
    }
}
