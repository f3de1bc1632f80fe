/*
 * Adapter for a consulting guide in which four delegates, keyed by types 1 to 4, draw text and
 * image rows, and add() appends items one at a time. An optional listener is told when an added
 * item is flagged as a sent message. It must be set through setSendMessageListener before add()
 * for that signal to fire.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.ui.itemview.consultingguide.ConsultGuideRImgDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.consultingguide.ConsultGuideRTextDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.consultingguide.ConsultGuideSImgDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.consultingguide.ConsultGuideSTextDelegate;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.DelegateManager;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.HeaderAndFooterWrapper;

import java.util.List;

public class ConsultingGuideAdapter extends HeaderAndFooterWrapper<BaseItemInfo> {

    private Context mContext;
    private ISendMessageListener mSendMessageListener;


    public ConsultingGuideAdapter(Context context, List<BaseItemInfo> list) {
        super(list);
        // This is assigned before addDelegate because the delegates are built from mContext, not
        // from the parameter; swapping these lines would give all four delegates null.
        mContext = context;
        addDelegate(context);
    }

    private void addDelegate(Context context){
        DelegateManager<BaseItemInfo> delegateManager = new DelegateManager<>();
        delegateManager.addDelegate(1, new ConsultGuideRTextDelegate(mContext));
        delegateManager.addDelegate(2, new ConsultGuideRImgDelegate(mContext));
        delegateManager.addDelegate(3, new ConsultGuideSTextDelegate(mContext));
        delegateManager.addDelegate(4, new ConsultGuideSImgDelegate(mContext));
        setDelegateManager(delegateManager);
    }

    public void setSendMessageListener(ISendMessageListener sendMessageListener){
        mSendMessageListener = sendMessageListener;
    }

    public interface ISendMessageListener{
        void sendMessage();
    }

    public void add(BaseItemInfo itemInfo){

        boolean isSendMsg = itemInfo.isSendMsg();

        // The listener fires before the duplicate check, so re-adding an item that is already in
        // the list still signals a send.
        if (isSendMsg && mSendMessageListener != null) {
            mSendMessageListener.sendMessage();
        }

        if (!getDatas().contains(itemInfo)) {
            getDatas().add(itemInfo);
            // Adapter positions count header rows first: with one header and three items after the
            // add, the new row is at 1 + 3 - 1 = 3.
            notifyItemInserted(getHeadersCount() + getDatas().size() - 1);
        }
    }
}
