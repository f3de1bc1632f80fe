/*
 * Shows one page of the PA doctor card list as a common card. newInstance stores the card and the
 * robot protocol as JSON strings and the chat id as a long in the arguments Bundle. onCreateView
 * reads them back and feeds them to a PaDoctorCommonImCard that is built in code, not inflated.
 * Because everything lives in the arguments, a fragment that the framework recreates can rebuild
 * the same page.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.widget.card.PaDoctorCommonImCard;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * PA医生卡片列表中的一页：通用卡片。
 */
public class PaDocCardFragment extends Fragment {

    private static final String ARG_CARD = "card";
    private static final String ARG_PROTOCOL = "protocol";
    private static final String ARG_CHAT_ID = "chat_id";

    public static PaDocCardFragment newInstance(CommonImCard card, RobotProtocol robotProtocol, long chatId) {
        Bundle args = new Bundle();
        args.putString(ARG_CARD, JsonUtil.obj2Json(card));
        // A null protocol is stored as a null string, not as serialized JSON.
        args.putString(ARG_PROTOCOL, robotProtocol == null ? null : robotProtocol.toJson());
        args.putLong(ARG_CHAT_ID, chatId);
        PaDocCardFragment fragment = new PaDocCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The card view is the fragment's whole view, so no layout file is inflated and inflater
        // and container go unused.
        PaDoctorCommonImCard cardView = new PaDoctorCommonImCard(getActivity());
        Bundle args = getArguments();
        CommonImCard card = JsonUtil.json2Object(args.getString(ARG_CARD), CommonImCard.class);
        // A fresh RobotProtocol with no MessageIm is created and then filled from the stored
        // protocol JSON.
        RobotProtocol robotProtocol = RobotProtocol.create((MessageIm) null).parse(args.getString(ARG_PROTOCOL));
        // If the card JSON does not turn back into a CommonImCard, the card view is still
        // returned, just without any data.
        if (card != null) {
            cardView.setData(card, robotProtocol, args.getLong(ARG_CHAT_ID));
        }
        return cardView;
    }
}
