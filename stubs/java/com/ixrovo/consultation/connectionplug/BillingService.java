/*
 * Stand-in for the host's cashier (billing, com.ixrovo.consultation.connectionplug): the page that
 * takes the payment of an order, opened through the link scheme (pajk://link?content=<URL-encoded
 * cashier page with its payOrderId>). Nothing is paid here: when the page is left the cashier tells
 * the plug-in with the local broadcast action_local_payment_result {order_id, result}, result 0
 * (waiting for paying: unpaid). Only a test's own call (payNextOrder) makes the next order paid (1).
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingService {

    private static final String TAG = "BillingService";

    private static final String ACTION_PAYMENT_RESULT = "action_local_payment_result";
    private static final int RESULT_UNPAID = 0;
    private static final int RESULT_PAID = 1;
    private static final Pattern CASHIER_LINK = Pattern.compile("^pajk://link\\?content=([^&]+)");
    private static final Pattern PAY_ORDER_ID = Pattern.compile("[?&]payOrderId=(\\d+)");

    private boolean mPayNext;

    BillingService() {
    }

    /** For a test only: the next order at the cashier is paid. */
    public synchronized void payNextOrder() {
        mPayNext = true;
    }

    /**
     * When the scheme opens a cashier page: answers with the payment result (on the main thread,
     * after the call) and returns true; any other scheme is not the cashier's.
     */
    boolean openCashier(Context context, String uri) {
        Matcher link = CASHIER_LINK.matcher(uri);
        if (!link.find()) {
            return false;
        }
        String page;
        try {
            page = URLDecoder.decode(link.group(1), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return false;
        }
        Matcher order = PAY_ORDER_ID.matcher(page);
        if (!order.find()) {
            return false;
        }
        final int result;
        synchronized (this) {
            result = mPayNext ? RESULT_PAID : RESULT_UNPAID;
            mPayNext = false;
        }
        final Intent intent = new Intent(ACTION_PAYMENT_RESULT)
                .putExtra("order_id", order.group(1))
                .putExtra("result", result);
        final Context appContext = context.getApplicationContext();
        Log.i(TAG, "order " + order.group(1) + ": " + (result == RESULT_PAID ? "paid" : "unpaid"));
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        });
        return true;
    }
}
