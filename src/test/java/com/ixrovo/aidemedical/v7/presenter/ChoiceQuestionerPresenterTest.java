/*
 * Drives ChoiceQuestionerPresenter, and AddQuestionerPresenter once, under Robolectric, with every
 * View callback recorded by a Calls proxy. Each step sends one request through a presenter.
 * Screens.settle then runs the main looper until the answer reaches the view as onResponse. That
 * ResponseEvent goes to the same parser class the pages use, with a second Calls as the parser's
 * callback. The tests assert on the order of the callback names and on their arguments. Calls.args
 * returns the last call of a name, so helpers that reuse the shared view always read the newest
 * answer.
 */
package com.ixrovo.aidemedical.v7.presenter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfoList;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;
import com.ixrovo.aidemedical.v7.model.resp.CheckConsultServiceParse;
import com.ixrovo.aidemedical.v7.model.resp.ChooseAndGetConsultContexParse;
import com.ixrovo.aidemedical.v7.model.resp.ChooseConsultantParse;
import com.ixrovo.aidemedical.v7.model.resp.LoadConsultUserByIdParse;
import com.ixrovo.aidemedical.v7.model.resp.ServeCheckParse;
import com.ixrovo.aidemedical.v7.testing.Calls;
import com.ixrovo.aidemedical.v7.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The consultation chain's steps on the replacement server's data: each answer, read by the
 * parser the pages use, and the callback it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceQuestionerPresenterTest {

    /**
     * Shared by every request in a test, so its record grows across steps and answer() must take
     * the last onResponse rather than the first.
     */
    private Calls view;
    private ChoiceQuestionerContract.Presenter presenter;

    /**
     * Runs before each test, so every test starts with an empty record and a new presenter bound
     * to it.
     */
    @Before
    public void open() {
        view = new Calls();
        presenter = new ChoiceQuestionerPresenter(RuntimeEnvironment.getApplication(),
                view.of(ChoiceQuestionerContract.View.class));
    }

    /**
     * Settling first is needed because the answer is only delivered once the main looper runs. If
     * no onResponse was ever recorded, Calls.args throws an AssertionError that lists the calls
     * made.
     */
    private ResponseEvent answer() {
        Screens.settle();
        return (ResponseEvent) view.args("onResponse")[0];
    }

    /**
     * Sends a new request each time it is called, so a later call in the same test reflects saves
     * made in between.
     */
    private List<ConsultUserInfo> consultUsers() {
        presenter.loadConsultUserById();
        Calls calls = new Calls();
        new LoadConsultUserByIdParse(calls.of(LoadConsultUserByIdParse.LoadConsultUserParseCallback.class)).parse(answer());
        // The parser hands over a ConsultUserInfoList, and only its consultUserInfos list is
        // returned.
        return ((ConsultUserInfoList) calls.args("loadConsultUserResult")[0]).consultUserInfos;
    }

    @Test
    public void theListHoldsThePeopleOfTheLoggedInUserOnly() {
        List<ConsultUserInfo> users = consultUsers();
        // Order matters here: the server's list order is asserted, not just its contents.
        assertEquals(asList("张明", "李红", "张小宝", "王秀英"), asList(users.get(0).nickName, users.get(1).nickName,
                users.get(2).nickName, users.get(3).nickName));
        assertEquals(10001L, users.get(0).personId);
        assertEquals(8, users.get(2).monthBirthday);
        // The person with id 10002 must not appear; the nickname is the failure message, so a
        // wrong entry is named.
        for (ConsultUserInfo user : users) {
            assertFalse(user.nickName, user.personId == 10002L);
        }
    }

    @Test
    public void aSavedPersonGetsANewIdAndIsListedAndANamelessOneIsRefused() {
        // The add presenter gets its own recorded view, so its callbacks stay apart from the
        // shared view's onResponse record.
        Calls addView = new Calls();
        JKQuestionerContract.Presenter add = new AddQuestionerPresenter(RuntimeEnvironment.getApplication(),
                addView.of(JKQuestionerContract.View.class));
        ConsultUserInfo person = new ConsultUserInfo();
        person.nickName = "刘洋";
        person.gender = 1;
        person.monthBirthday = 36;
        person.flag = 1;
        add.saveAndGetConsultUser(person);
        Screens.settle();
        ConsultUserInfo saved = (ConsultUserInfo) addView.args("onSaveAndGetConsultUser")[0];
        // An id above 20003 shows a new id was assigned; contains compares through
        // ConsultUserInfo.equals against the reloaded list.
        assertTrue(saved.personId > 20003L);
        assertTrue(consultUsers().contains(saved));

        // The same object is reused with only the name changed to a single space, so the refusal
        // is due to the blank name alone.
        person.nickName = " ";
        add.saveAndGetConsultUser(person);
        Screens.settle();
        // asList over the Object[] turns the two arguments (code 1001 and the message) into a list
        // for one comparison.
        assertEquals(asList(1001, "missing param: person.nickName"), asList(addView.args("showErrorMessage")));
    }

    private Calls brain(int feature, String key) {
        // The key and feature number go into the nested ChooseConsultant; the leading 1 is passed
        // as it stands.
        presenter.chooseConsultant(new ChooseConsultantReq(1, new ChooseConsultantReq.ChooseConsultant(key, feature)));
        Calls calls = new Calls();
        new ChooseConsultantParse(calls.of(ChooseConsultantParse.ChooseConsultantCallback.class)).parse(answer());
        return calls;
    }

    @Test
    public void theBrainPicksByKeywordOrDepartmentElseTheRobot() {
        // Feature 2 matches on the free-text key; a keyword hit returns that department's
        // consultant.
        ConsultantInfo skin = (ConsultantInfo) brain(2, "孩子脸上起了湿疹").args("startPage")[0];
        assertEquals(asList(3003L, 4), asList(skin.consultantId, skin.consultantAbilityMask));
        ConsultantInfo robot = (ConsultantInfo) brain(2, "头疼三天了").args("startPage")[0];
        // Any of the two low bits counts as robot-capable; the skin consultant's mask 4 gives 4 &
        // 3 = 0, so it would fail this check.
        assertTrue("a robot-capable consultant", (robot.consultantAbilityMask & 3) != 0);
        // Feature 4 treats the key as a department code; a code with no doctor ends in
        // toastErrorMessage instead of startPage.
        assertEquals(3002L, ((ConsultantInfo) brain(4, "PEDIATRICS").args("startPage")[0]).consultantId);
        assertEquals("该科室暂无可接诊的医生", brain(4, "EYE").args("toastErrorMessage")[0]);
    }

    private Calls context(String doctorId) {
        // chooseFeature 1 sends a doctor id as the key, as a string.
        ChooseDoctorQuery query = new ChooseDoctorQuery();
        query.chooseFeature = 1;
        query.chooseKey = doctorId;
        presenter.chooseAndGetConsultingContext(query, new ConsultFeatures());
        Calls calls = new Calls();
        new ChooseAndGetConsultContexParse(calls.of(ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback.class))
                .parse(answer());
        return calls;
    }

    @Test
    public void theDoctorsConsultationDecidesTheNextStep() {
        // Every outcome starts with saveDoctorId; the callbacks after it name the branch: 3003
        // goes to the IM, 3004 to payment, 3005 to a running consultation with another doctor, and
        // 3007 to the service check.
        assertEquals(asList("saveDoctorId", "startImPage", "dismissPDialog", "setLastActivityFinish"), context("3003").names());
        Calls unpaid = context("3004");
        assertEquals(asList("saveDoctorId", "startShopPay", "dismissPDialog", "setLastActivityFinish"), unpaid.names());
        // The payment callback carries a JSON string, and the price is checked inside it as
        // consumerAmount 3900.
        assertTrue(((String) unpaid.args("startShopPay")[0]).contains("\"consumerAmount\":3900"));
        Calls elsewhere = context("3005");
        assertEquals(asList("saveDoctorId", "saveExistingDoctorInfo", "dismissPDialog", "showContinuePop"), elsewhere.names());
        // The continue pop-up is given the other doctor, 3006, not the one asked for.
        assertEquals(3006L, ((DoctorInfo) elsewhere.args("showContinuePop")[0]).doctorId);
        assertEquals(asList("saveDoctorId", "checkConsultService"), context("3007").names());
        // The doctor id reaches checkConsultService as a long, parsed from the string key "3007".
        assertEquals(3007L, context("3007").args("checkConsultService")[0]);
    }

    private Calls check(long doctorId) {
        PollingQuery query = new PollingQuery();
        query.doctorId = doctorId;
        query.rateFlag = 1;
        presenter.checkConsultService(query, new ConsultFeatures());
        Calls calls = new Calls();
        // This parser also takes the doctor id, as well as the callback.
        new CheckConsultServiceParse(calls.of(CheckConsultServiceParse.CheckConsultSerivceParseCallback.class), doctorId)
                .parse(answer());
        return calls;
    }

    @Test
    public void theServiceCheckServesPollsAsksForPointsOrRefuses() {
        Calls serve = check(3007);
        // A serveable doctor has the dialog shown and then requests the consultation with the same
        // id, 3007.
        assertEquals(asList("saveServiceCheck", "showPDialog", "requestServeConsult"), serve.names());
        assertEquals(3007L, serve.args("requestServeConsult")[0]);
        assertEquals(asList("saveServiceCheck", "showPDialog", "getPollingInfo"), check(3011).names());
        // Short of points: the first argument is 6, and the balance result says 500 is needed
        // against 100 held.
        Object[] lack = check(3008).args("showIntegralLackPop");
        CheckUserBalanceResult balance = (CheckUserBalanceResult) lack[1];
        assertEquals(asList(6, 1, 500L, 100L), asList(lack[0], balance.consumerType, balance.consumerAmount, balance.balance));
        // A plain failure shows the app's own string resource, while an unknown doctor shows the
        // server's message text as is.
        assertEquals(R.string.check_consult_service_fail, check(3010).args("showToast")[0]);
        assertEquals("no doctors with doctorId=9999", check(9999).args("showToast")[0]);
    }

    /**
     * Parses whatever answer the shared view received last, whichever presenter call produced it.
     */
    private Calls serveCheck() {
        Calls calls = new Calls();
        new ServeCheckParse(calls.of(ServeCheckParse.ServiceCheckParseCallabck.class)).parse(answer());
        return calls;
    }

    @Test
    public void aCashPriceGoesToTheCashierItsNewPersonIsSavedAndARunningConsultationGoesToTheIm() {
        ConsultUserInfo person = new ConsultUserInfo();
        person.nickName = "钱多多";
        person.flag = 1;
        // The person is sent along with the consultation request for doctor 3009.
        presenter.serveConsult(3009L, 0L, new ConsultFeatures(), new ChiefComplaintParam(),
                new ChiefComplaintExtendParam(), person);
        Calls pay = serveCheck();
        // The callback names here are the parser interface's own spellings and must match it
        // exactly.
        assertEquals(asList("startShotPay", "dissmissPDialog", "setLastActivityFinish"), pay.names());
        assertTrue(((String) pay.args("startShotPay")[0]).contains("\"consumerAmount\":2900"));
        // The person sent with the consultation shows up as the last entry of the reloaded list.
        List<ConsultUserInfo> users = consultUsers();
        assertEquals("钱多多", users.get(users.size() - 1).nickName);

        PollingQuery query = new PollingQuery();
        query.doctorId = 3011L;
        // A polling answer for 3011 goes through the same ServeCheckParse and ends in the IM page.
        presenter.getPollingInfo(query);
        assertEquals(asList("startImPage", "dissmissPDialog", "setLastActivityFinish"), serveCheck().names());
    }
}
