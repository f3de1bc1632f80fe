/*
 * Drives the doctor's evaluation card and the EvaluationDialog it opens, under Robolectric. cardOf
 * puts one converted 65005 message into a RobotRecyclerViewAdapter. Each test then taps a part of
 * the card to open the dialog on the matching tab and works that tab's page. Results are read from
 * the last scheme the host bridge processed (share, cashier or evaluation page), the last
 * submitComment request, the evaluate status ConsultServer gives for the order, and the card's
 * check marks. Every click is followed by Screens.settle, so work posted to the main thread has
 * run before anything is asserted.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.ui.activity.RobotConsultationActivity;
import com.ixrovo.aidemedical.v7.testing.ServerRequests;
import com.ixrovo.aidemedical.v7.ui.itemview.RobotRecyclerViewAdapter;
import com.ixrovo.aidemedical.v7.utils.MessageImUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.server.ConsultServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

/**
 * Rating a finished consultation: the doctor's evaluation card (IM message 65005) arriving in the
 * chat, and the rating dialog it opens on a tab. The dialog's tabs are driven on the chat's list
 * (RobotRecyclerViewAdapter) on a plain FragmentActivity, each card converted from the doctor's
 * message as the chat's model does.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationDialogTest {

    /**
     * Created on the first cardOf call and reused by later calls in the same test. JUnit makes a
     * new instance per test, so each test starts with none.
     */
    private FragmentActivity activity;
    private RecyclerView list;

    /** The chat's list with the doctor's evaluation card of that consultation. */
    private void cardOf(long consultOrderId) throws Exception {
        if (activity == null) {
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            activity.setContentView(list);
        }
        // A new adapter on every call, so the list holds only this card. A second cardOf for the
        // same order shows a freshly bound card, and the thanks test relies on this.
        RobotRecyclerViewAdapter adapter = new RobotRecyclerViewAdapter(null, null, activity, 2002);
        list.setAdapter(adapter);
        // The msgId is 9000 plus the order id, so order 8002 gives 17002. msgText is itself a JSON
        // string holding consultOrderId and autoJump, not a nested object.
        String message = new JSONObject().put("msgId", 9000 + consultOrderId).put("chatId", 2002).put("fromId", 2002)
                .put("toId", 10001).put("msgType", 65005).put("userType", 0).put("msgSendDate", System.currentTimeMillis())
                .put("msgText", new JSONObject().put("consultOrderId", consultOrderId).put("autoJump", true).toString())
                .toString();
        adapter.insertItem(MessageImUtils.convertByMessageIm(MessageIm.fromJson(message)));
        Screens.settle();
    }

    @Test
    public void anAutoJumpCardArrivingInTheChatOpensTheRatingThroughTheHost() throws Exception {
        // The real chat screen for doctor 2002, the same id the message's chatId and fromId carry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotConsultationActivity.class)
                .putExtra("extra_json", new JSONObject().put("doctorId", 2002).toString());
        Robolectric.buildActivity(RobotConsultationActivity.class, intent).setup();
        Screens.settle();
        // The message enters through the IM core service as a received one, not through
        // insertItem. With autoJump true, the rating page is expected to open with no tap.
        ConnPlug.get().getImCoreService().deliverMessage(new JSONObject().put("msgId", 9901).put("chatId", 2002)
                .put("fromId", 2002).put("toId", 10001).put("msgType", 65005).put("userType", 0)
                .put("msgSendDate", System.currentTimeMillis())
                .put("msgText", new JSONObject().put("consultOrderId", 8006).put("autoJump", true).toString())
                .toString());
        Screens.settle();

        // The scheme's payload is URL-encoded. Once decoded, consultOrderId appears as the JSON
        // string "8006", not a number.
        String scheme = URLDecoder.decode(lastScheme("consultation://consult_evaluation"), "UTF-8");
        assertTrue(scheme, scheme.contains("\"consultOrderId\":\"8006\""));
    }

    private View cardPart(int part) {
        // Parts are taken by index among the children of evaluation_tabs. The tests use 0 for
        // sharing, 1 for gifts, 2 for thanks and 3 for dissatisfaction.
        return ((ViewGroup) list.findViewById(R.id.evaluation_tabs)).getChildAt(part);
    }

    private boolean checked(int part) {
        // A part reads as rated only when its check mark is VISIBLE; INVISIBLE or GONE both count
        // as unrated.
        return cardPart(part).findViewById(R.id.evaluation_tab_check_mark).getVisibility() == View.VISIBLE;
    }

    private EvaluationDialog dialog() {
        // Gives null once the dialog is dismissed, which is how the tests check that a submit or
        // close dismissed it.
        return (EvaluationDialog) activity.getSupportFragmentManager().findFragmentByTag("EvaluationDialog");
    }

    /** Taps that part of the card: the dialog opens on its tab; returns the tab's page. */
    private View open(int part) {
        cardPart(part).performClick();
        Screens.settle();
        return page(part);
    }

    private View page(int tab) {
        // Each tab's page is a child fragment tagged with the tab index as a string, "0" to "3".
        // It is read after that tab has been shown.
        return dialog().getChildFragmentManager().findFragmentByTag(String.valueOf(tab)).getView();
    }

    /**
     * Clicks the child-th child of the ViewGroup with that id, for example a reason, a
     * destination, a gift or a tag, then settles.
     */
    private static void click(View view, int id, int child) {
        ((ViewGroup) view.findViewById(id)).getChildAt(child).performClick();
        Screens.settle();
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
        Screens.settle();
    }

    private static JSONObject status(long consultOrderId) throws Exception {
        // Asks ConsultServer for consultBrain.getEvaluateStatus of the order and parses the body.
        // The tests read its shared, gifted, thanked and unhappiness flags.
        return new JSONObject(ConsultServer.get().answer("consultBrain.getEvaluateStatus",
                Collections.singletonMap("consultOrderId", String.valueOf(consultOrderId))).body);
    }

    private static String lastScheme(String prefix) {
        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        // Walks from the newest scheme back so the latest match wins. It returns only the text
        // after the prefix, or null if no scheme matched.
        for (int i = schemes.size() - 1; i >= 0; i--) {
            if (schemes.get(i).startsWith(prefix)) {
                return schemes.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    @Test
    public void theCardShowsItsFourPartsUnratedAndATapOpensTheDialogOnThatTab() throws Exception {
        cardOf(8002);

        assertEquals("送心意", ((TextView) cardPart(1).findViewById(R.id.evaluation_tab_name)).getText().toString());
        // A fresh card shows none of its four parts as rated.
        assertFalse(checked(0) || checked(1) || checked(2) || checked(3));

        View gifts = open(1);
        FragmentTabHost tabHost = dialog().getView().findViewById(android.R.id.tabhost);
        // A spec tagged "3" exists even though the dialog opened on tab 1, so all four tabs are
        // set up at once.
        assertNotNull(shadowOf(tabHost).getSpecByTag("3"));
        assertEquals(1, tabHost.getCurrentTab());
        // The loading layout is hidden once the page has its data.
        assertEquals(View.GONE, dialog().getView().findViewById(R.id.layout_loading).getVisibility());
        ViewGroup giftList = gifts.findViewById(R.id.gift_list);
        assertEquals(3, giftList.getChildCount());
        assertEquals("华佗在世", ((TextView) giftList.getChildAt(2).findViewById(R.id.gift_name)).getText().toString());
        // The third gift is shown with its value formatted with one decimal and 元.
        assertEquals("10.0元", ((TextView) giftList.getChildAt(2).findViewById(R.id.gift_value)).getText().toString());
    }

    @Test
    public void sharingSubmitsTheChosenReasonAndHandsTheShareToTheHost() throws Exception {
        cardOf(8003);
        View share = open(0);

        click(share, R.id.share_reasons, 1);
        click(share, R.id.share_destinations, 0);

        // The share payload after the prefix is raw JSON, not URL-encoded, and wraps the share in
        // a content object.
        JSONObject shared = new JSONObject(lastScheme("pajk://global_sns_share?content=")).getJSONObject("content");
        assertEquals(1, shared.getInt("shareType"));
        // The second reason (index 1) gives reason=2 in the page URL.
        assertTrue(shared.getString("pageUrl").endsWith("consultOrderId=8003&reason=2"));
        JSONObject comment = ServerRequests.lastJsonParam("consultBrain.submitComment", "commentParam");
        // optionType tells the options apart: 0 sharing, 1 gift, 2 thanks. A shared comment
        // carries the chosen reason's text as its content.
        assertEquals(0, comment.getInt("optionType"));
        assertEquals("我的病有着落了", comment.getString("content"));
        assertNull(dialog());
        assertTrue(checked(0));
        // Sharing marks the card and also sets the server's shared flag for the order.
        assertTrue(status(8003).getBoolean("shared"));
    }

    @Test
    public void aGiftGoesToTheCashierWhoseUnpaidAnswerSubmitsNothingAndAPaidOneIsSubmitted() throws Exception {
        cardOf(8004);
        View gift = open(1);
        click(gift, R.id.gift_list, 0);
        ((EditText) gift.findViewById(R.id.gift_message)).setText("  谢谢医生  ");

        // The first send opens the cashier. Its answer is unpaid, so a toast shows, the dialog
        // stays open, gifted stays false and no gift is recorded.
        tap(gift, R.id.gift_send);

        String cashier = URLDecoder.decode(lastScheme("pajk://link?content="), "UTF-8");
        assertTrue(cashier.startsWith("https://cashier.stub.invalid/gift?payOrderId="));
        assertEquals(activity.getString(R.string.gift_unpaid), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());
        assertFalse(status(8004).getBoolean("gifted"));

        // Makes the cashier answer paid for the next order only, so the second send goes through
        // to submitComment.
        ConnPlug.get().getBillingService().payNextOrder();
        tap(gift, R.id.gift_send);

        JSONObject comment = ServerRequests.lastJsonParam("consultBrain.submitComment", "commentParam");
        assertEquals(1, comment.getInt("optionType"));
        // Gift 301 is the first in the list, the one clicked above.
        assertEquals(301, comment.getLong("giftId"));
        // The message is sent trimmed: "  谢谢医生  " becomes "谢谢医生".
        assertEquals("谢谢医生", comment.getString("content"));
        assertNull(dialog());
        assertTrue(checked(1));
        assertTrue(status(8004).getBoolean("gifted"));
    }

    @Test
    public void thankingTheDoctorSubmitsTheChosenTagsAndTextAndANewCardReadsItRated() throws Exception {
        cardOf(8005);
        View thanks = open(2);
        click(thanks, R.id.estimate_tags, 2);
        ((EditText) thanks.findViewById(R.id.estimate_input)).setText("谢谢王医生");

        tap(thanks, R.id.estimate_submit);

        JSONObject comment = ServerRequests.lastJsonParam("consultBrain.submitComment", "commentParam");
        assertEquals(2, comment.getInt("optionType"));
        // Tag index 2 on the thanks page is "态度很好", sent as a one-element tags array.
        assertEquals("[\"态度很好\"]", comment.getJSONArray("tags").toString());
        assertEquals("谢谢王医生", comment.getString("content"));
        assertNull(dialog());
        assertTrue(checked(2));

        // A new card for the same order takes its rated state from the server. Thanks reads as
        // rated and dissatisfaction does not, and the page shows the committed text.
        cardOf(8005);
        assertTrue(checked(2));
        assertFalse(checked(3));
        TextView committed = open(2).findViewById(R.id.estimate_committed);
        assertEquals("谢谢王医生", committed.getText().toString());
    }

    @Test
    public void aDissatisfactionNeedsAReasonOffersTheRefundAndIsFiled() throws Exception {
        cardOf(8006);
        View unhappy = open(3);

        // Submitting with no reason chosen only shows a toast and leaves the dialog open.
        tap(unhappy, R.id.estimate_submit);
        assertEquals("请选择不满意的原因", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());

        // The refund button opens a refund page link carrying this order's id.
        tap(unhappy, R.id.estimate_refund);
        assertTrue(URLDecoder.decode(lastScheme("pajk://link?content="), "UTF-8")
                .endsWith("/consult/refund?consultOrderId=8006"));

        click(unhappy, R.id.estimate_tags, 1);
        ((EditText) unhappy.findViewById(R.id.estimate_input)).setText("等了很久才回复");
        tap(unhappy, R.id.estimate_submit);

        assertNull(dialog());
        assertTrue(checked(3));
        JSONObject status = status(8006);
        assertTrue(status.getBoolean("unhappiness"));
        // Dissatisfaction sets its own flag and leaves thanked false.
        assertFalse(status.getBoolean("thanked"));
    }

    @Test
    public void eachTabsPageIsBoundFromTheCardOnceWhateverTheSwitchesAndCloseDismisses() throws Exception {
        cardOf(8002);
        open(2);
        FragmentTabHost tabHost = dialog().getView().findViewById(android.R.id.tabhost);

        // The thanks and dissatisfaction pages share a layout: tab 3 has three tags and a refund
        // button, tab 2 has four tags and hides the refund button.
        tabHost.setCurrentTab(3);
        Screens.settle();
        assertEquals(3, ((ViewGroup) page(3).findViewById(R.id.estimate_tags)).getChildCount());
        assertEquals("申请退款", ((TextView) page(3).findViewById(R.id.estimate_refund)).getText().toString());
        tabHost.setCurrentTab(2);
        Screens.settle();
        assertEquals(4, ((ViewGroup) page(2).findViewById(R.id.estimate_tags)).getChildCount());
        assertEquals(View.GONE, page(2).findViewById(R.id.estimate_refund).getVisibility());

        // The dialog's close button dismisses it without submitting anything.
        tap(dialog().getView(), R.id.close);
        assertNull(dialog());
    }
}
