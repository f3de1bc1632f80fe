package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * 列表行数据的基类，供 DelegateManager / HeaderAndFooterWrapper 使用。
 * 每一行带自己的 view type（决定由哪个代理绘制）和行数据；
 * 聊天类列表还标记该行是否是用户自己发出的消息。
 * equals 未重写，同一行在列表中按对象本身识别。
 */
public class BaseItemInfo {

    private int mItemType;
    private Object mData;
    private boolean mSendMsg;

    public BaseItemInfo(int itemType) {
        this(itemType, null, false);
    }

    public BaseItemInfo(int itemType, Object data) {
        this(itemType, data, false);
    }

    /**
     * @param sendMsg true for a message the user sent (a right-hand bubble in a chat list)
     */
    public BaseItemInfo(int itemType, Object data, boolean sendMsg) {
        mItemType = itemType;
        mData = data;
        mSendMsg = sendMsg;
    }

    /**
     * The view type registered with DelegateManager.addDelegate for the delegate that draws this
     * row.
     */
    public int getItemType() {
        return mItemType;
    }

    /**
     * The row's payload as given at construction, for example the text of a description row.
     */
    public Object obtainData() {
        return mData;
    }

    public boolean isSendMsg() {
        return mSendMsg;
    }
}
