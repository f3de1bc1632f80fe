package com.ixrovo.aidemedical.v7.utils;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.item.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

import java.util.List;

/**
 * Decides which chat rows show a time line: the first message of the chat, and every message
 * sent at least SHOW_INTERVAL after the last message that showed one.
 */
public class IMTimeStampManager {

    /** Five minutes. */
    private static final long SHOW_INTERVAL = 5 * 60 * 1000L;

    private static IMTimeStampManager sInstance;

    public static synchronized IMTimeStampManager getInstance() {
        if (sInstance == null) {
            sInstance = new IMTimeStampManager();
        }
        return sInstance;
    }

    /**
     * Whether the row of this message shows its time, judged over the chat's rows (item infos,
     * oldest first); rows without a message time are skipped. False when the message is not
     * among the rows.
     */
    public boolean needShowTime(RobotProtocol protocol, List<?> items) {
        boolean hasShown = false;
        long lastShownTime = 0;
        for (Object item : items) {
            if (!(item instanceof BaseItemInfo)) {
                continue;
            }
            Object parser = ((BaseItemInfo) item).mProtocolParser;
            if (!(parser instanceof RobotProtocol)) {
                continue;
            }
            MessageIm messageIm = ((RobotProtocol) parser).getMessageIm();
            if (messageIm == null) {
                continue;
            }
            long time = messageIm.getMsgSendDate();
            boolean show = !hasShown || time - lastShownTime >= SHOW_INTERVAL;
            if (show) {
                hasShown = true;
                lastShownTime = time;
            }
            if (parser == protocol) {
                return show;
            }
        }
        return false;
    }

    /**
     * The chat is closed: the next chat starts with a new manager.
     */
    public void onDestroy() {
        synchronized (IMTimeStampManager.class) {
            sInstance = null;
        }
    }
}
