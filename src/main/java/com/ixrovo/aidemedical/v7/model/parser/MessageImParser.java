/*
 * Converts a MessageIm record into the IItemInfo item that matches its direction and message type,
 * or null when no item is built. The public parser method checks userType and hands the message to
 * one of two switch-based dispatchers, one for sent and one for received messages. Each branch
 * calls a small private builder that reads msgText, msgImgUrl, msgAudioUrl or msgSendDate and
 * fills one item class. Some builders deserialize msgText as JSON card data, some drop cards not
 * marked for native display, and received robot messages go to a shared RobotMessageParser.
 * Failures differ by builder: some return null, some swallow exceptions, and several throw
 * IllegalArgumentException out through parser to the caller.
 */
package com.ixrovo.aidemedical.v7.model.parser;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.doctor.DiagnosisPrescriptionCard;
import com.ixrovo.aidemedical.v7.entities.doctor.FamousDoctorCardInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.HealthPlanCard;
import com.ixrovo.aidemedical.v7.entities.doctor.KeywordHighLightCard;
import com.ixrovo.aidemedical.v7.entities.doctor.MedicineCardInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.PrescriptionInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.QuestionInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.VideoInterrogationCardInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.VisitingDetectionCard;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluationCard;
import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RActivityItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RAudioItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCardItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RComminicationLastTimeItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCommonTipItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RDiagnosisItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RDisclaimerItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RDoctorOrderItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.REvaluationItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RFullImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RHealthPlanItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RImageTextItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RKeywordHighLightItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RLeaveMsgItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RMedicineRecommendItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RNoTitleItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.ROvertimeItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RPrescriptionItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RTextItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RTransferingItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RVideoInterrogationItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RVisitingDetectionItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RWikiItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SAudioItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SCardItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SDiagnosisReportItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SLeaveMsgItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SPutConsultingItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.STextItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SUserConsultingItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SUserPrescirptionAgainItemInfo;
import com.ixrovo.aidemedical.v7.entities.robot.CommonImTip;
import com.ixrovo.aidemedical.v7.entities.robot.RobotMessage;
import com.ixrovo.aidemedical.v7.entities.robot.RobotNotifyMessage;
import com.ixrovo.aidemedical.v7.model.item.CardMessageInfo;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.PathUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IParser so each MessageIm maps to at most one IItemInfo. The parser holds no
 * per-message state, so one instance can be reused for a whole message list.
 */
public class MessageImParser implements IParser<MessageIm,IItemInfo>{

    private Context mCtx;

    public MessageImParser(Context ctx){
        mCtx = ctx;
    }

    /**
     * One RobotMessageParser is created with this parser and reused for every msgType 70000 or
     * 70004 received message. The field initializer runs before the constructor body, so it is
     * ready as soon as construction finishes.
     */
    private RobotMessageParser mRobotMessageParser = new RobotMessageParser();

    /**
     * A null message is rejected with IllegalArgumentException. userType 0 takes the received path
     * and 1 takes the sent path. Any other userType gives null, so callers must handle a null
     * result. IllegalArgumentException thrown by the received-side builders is not caught here and
     * reaches the caller.
     */
    @Override
    public IItemInfo parser(MessageIm message) {

        if (message == null){
            throw  new IllegalArgumentException("messageIm maybe not null");
        }

        if (message.userType == 0){
            return parserReceivedMessageIm(message);
        }else if(1 == message.userType){
            return parserSendMessageIm(message);
        }else{
            return null;
        }
    }

    /**
     * Chooses the sent-side builder from msgType. Unlisted types fall to default and return null.
     * 18006 and 18007 share one builder, as do 10020 and 18001, and 10051 and 10052.
     */
    private IItemInfo parserSendMessageIm(MessageIm message) {
        IItemInfo itemInfo = null;
        int messageType = message.msgType;
        switch (messageType){
            // For plain msgType 1, the secondary type field decides the item: type 4 becomes a
            // leave-message item and any other value becomes a text item. The received side makes
            // the same split.
            case 1:
                if(4 ==  message.type){
                    itemInfo = parser2SLeaveMsgItemInfo(message);
                }else{
                    itemInfo = parser2STextItemInfo(message);
                }
                break;
            case 2:
                itemInfo = parser2SAudioItemInfo(message);
                break;
            case 3:
                itemInfo = parser2SImageItemInfo(message);
                break;
            case 65000:
                itemInfo = parser2SCardItemInfo(message);
                break;
            case 18006:
                itemInfo = parser2SDiagnosisReportItemInfo(message);
                break;
            case 18007:
                itemInfo = parser2SDiagnosisReportItemInfo(message);
                break;
            case 10020:
                itemInfo = parser2SPutConsultingItemInfo(message);
                break;
            case 18001:
                itemInfo = parser2SPutConsultingItemInfo(message);
                break;
            case 10067:
                itemInfo = parser2SUserPrescirptionAgainItemInfo(message);
                break;
            case 10051:
            case 10052:
                itemInfo = parser2SUserConsultingItemInfo(message);
                break;
            case 10053:
                // msgType 10053 reaches the same leave-message builder as msgType 1 with type 4,
                // whatever its type field holds.
                itemInfo = parser2SLeaveMsgItemInfo(message);
                break;
            default:
                break;
        }
        return itemInfo;
    }

    /**
     * Chooses the received-side builder from msgType. The result stays null for any type not
     * listed, and for 10056 it is set after the switch.
     */
    private IItemInfo parserReceivedMessageIm(MessageIm message){
        IItemInfo itemInfo = null;
        int messageType = message.msgType;
        switch (messageType){
            case 1:
                if(4 ==  message.type){
                     itemInfo = parser2RLeaveMsgItemInfo(message);
                }else{
                     itemInfo = parser2RTextItemInfo(message);
                }
                break;
            case 70000:
            // The braces give robotMessage its own scope inside the switch. msgText is
            // deserialized as a RobotMessage and passed unchanged to the shared robot parser,
            // whatever json2Object returned.
            case 70004: {
                RobotMessage robotMessage = JsonUtil.json2Object(message.msgText,RobotMessage.class);
                itemInfo = mRobotMessageParser.parser(robotMessage);
                break;
            }
            case 2: //audio
                itemInfo = parser2RAudioItemInfo(message);
                break;
            case 3: // image
                itemInfo = parser2RImageItemInfo(message);
                break;
            case 65000: // card
                itemInfo = parser2RCardItemInfo(message);
                break;
            // These ten types share the overtime builder, which branches again on msgType. 70002,
            // 70003 and the remaining eight are each handled differently there, so adding a type
            // here also needs a matching branch there.
            case 10021:
            case 10024:
            case 10057:
            case 10058:
            case 10059:
            case 10061:
            case 10063:
            case 18002:
            case 70002:
            case 70003:
                itemInfo = parser2ROvertimeItemInfo(message.msgType,message.msgText);
                break;
            case 11001:
                itemInfo = parser2RImageTextItemInfo(message);
                break;
            case 10043:
                itemInfo = parser2RFullImageItemInfo(message);
                break;
            case 10044:
                itemInfo = parser2RNoTitleItemInfo(message);
                break;
            case 65005:
                itemInfo = parser2REvaluationItemInfo(message);
                break;
            case 65001:
                itemInfo = parser2RCommonTipItemInfo(message);
                break;
            case 10062:
            case 18003:
            case 18004:
            case 18005:
            // 18006 and 18007 also appear on the sent side. On the received side a card that fails
            // to parse throws, while the sent-side builder stores whatever json2Object returned.
            case 18006:
            case 18007:
                itemInfo = parser2RDiagnosisItemInfo(message);
                break;
            case 10041:
            case 10045:
            case 11002:
                // Only msgText and msgType are passed on, and the builder can return either an
                // RWikiItemInfo or an RTextItemInfo depending on type and scheme.
                itemInfo = parser2WikiOrTextItemInfo(message.msgText,message.msgType);
                break;
            case 80003:
                itemInfo = parser2RMedicineRecommendItemInfo(message);
                break;
            case 5:
                itemInfo = parser2RActivityItemInfo(message);
                break;
            // 90002 uses the same tip builder as 65001, so both need "native" in the tip's
            // platforms to produce an item.
            case 90002:
                itemInfo = parser2RCommonTipItemInfo(message);
                break;
            case 10011:
                itemInfo = parser2RDisclaimerItemInfo(message);
                break;
            case 10047:
            case 10064:
            case 10066:
                itemInfo = parser2RComminicationLastTimeItemInfo(message);
                break;
            case 10015:
            case 80002:
                itemInfo = parser2RTextItemInfo(message);
                break;
            case 10032:
                itemInfo = parser2RDoctorOrderItemInfo(message);
                break;
            case 10033:
                itemInfo = parser2RHealthPlanItemInfo(message);
                break;
            case 10031:
                itemInfo = parser2RTransferingItemInfo(message);
                break;
            case 10060:
                itemInfo = parser2RVisitingDetectionItemInfo(message);
                break;
            case 80001:
                itemInfo = parser2RKeywordHighLightItemInfo(message);
                break;
            case 90001:
                itemInfo = parser2RTextItemInfo2(message);
                break;
            case 20000:// Prescription
                itemInfo = parser2RPrescriptionItemInfo(message);
                break;
            default:
                break;
        }

        // 10056 has no case in the switch, so it reaches default and leaves itemInfo null. This
        // check then replaces that null with the video interrogation item, and it does so only for
        // 10056.
        if (10056 == messageType){
            itemInfo = parser2RVideoInterrogationItemInfo(message);
        }
        return itemInfo;
    }

    /**
     * Empty or null msgText is logged and gives null. Otherwise msgText is copied into the
     * disclaimer item unchanged.
     */
    private IItemInfo parser2RDisclaimerItemInfo(MessageIm message) {
        if (message == null || TextUtils.isEmpty(message.msgText)){
            Logger.e("message text is null");
            return null;
        }
        RDisclaimerItemInfo item = new RDisclaimerItemInfo();
        item.msgText = message.msgText;
        return item;
    }

    /**
     * Any exception from deserializing the card is printed and swallowed. The item is still
     * returned with diagnosisPrescriptionCard left unset, so the card can be absent on a returned
     * item.
     */
    private IItemInfo parser2SUserPrescirptionAgainItemInfo(MessageIm message) {
        SUserPrescirptionAgainItemInfo info = new SUserPrescirptionAgainItemInfo();
        try {
            DiagnosisPrescriptionCard card = JsonUtil.json2Object(message.msgText,DiagnosisPrescriptionCard.class);
            info.diagnosisPrescriptionCard = card;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Builds an empty activity item. Nothing from the message is read, so every msgType 5 message
     * gives an equivalent item.
     */
    private IItemInfo parser2RActivityItemInfo(MessageIm message) {
        return new RActivityItemInfo();
    }

    /**
     * Has no try block and no null check. A failed parse gives an item whose card is whatever
     * json2Object returned, and any exception it throws goes up to the caller.
     */
    private IItemInfo parser2SDiagnosisReportItemInfo(MessageIm message) {
        SDiagnosisReportItemInfo info = new SDiagnosisReportItemInfo();
        DiagnosisPrescriptionCard card =JsonUtil.json2Object(message.msgText, DiagnosisPrescriptionCard.class);
        info.diagnosisPrescriptionCard =  card;
        return info;
    }

    /**
     * sendDate is the send time formatted with the month-day hour:minute pattern. msgText is
     * deserialized as the QuestionInfo shown in the item.
     */
    private IItemInfo parser2SUserConsultingItemInfo(MessageIm message) {
        SUserConsultingItemInfo info = new SUserConsultingItemInfo();
        info.sendDate = DateUtil.long2String(message.msgSendDate,"MM-dd HH:mm");
        info.mQuestionInfo = JsonUtil.json2Object(message.msgText,QuestionInfo.class);
        return info;
    }

    private IItemInfo parser2STextItemInfo(MessageIm message) {
        STextItemInfo item = new STextItemInfo();
        item.text = message.msgText;
        item.robot = false;
        return item;
    }

    /**
     * Keeps msgText as shown text plus the send time in the same month-day hour:minute format as
     * the consulting item.
     */
    private IItemInfo parser2SPutConsultingItemInfo(MessageIm message) {
        SPutConsultingItemInfo info = new SPutConsultingItemInfo();
        info.text = message.msgText;
        info.date = DateUtil.long2String(message.msgSendDate,"MM-dd HH:mm");
        return info;
    }

    private IItemInfo parser2SLeaveMsgItemInfo(MessageIm message) {
        SLeaveMsgItemInfo info = new SLeaveMsgItemInfo();
        info.content = message.msgText;
        return info;
    }

    private IItemInfo parser2SImageItemInfo(MessageIm message) {
        SImageItemInfo info = new SImageItemInfo();
        info.url = message.msgImgUrl;
        return info;
    }

    /**
     * A card is kept only when its platforms array contains "native". For example, platforms
     * ["h5","native"] gives an item, while ["h5"], an empty array, a null array or an unparsed
     * card give null. The received-side card builder instead throws when the card itself fails to
     * parse.
     */
    private IItemInfo parser2SCardItemInfo(MessageIm message) {
        SCardItemInfo info = new SCardItemInfo();
        CommonImCard commonImCard = JsonUtil.json2Object(message.msgText,CommonImCard.class);
        if (commonImCard == null){
            return null;
        }
        String[] platforms = commonImCard.platforms;
        if (platforms == null){
            return null;
        }
        boolean flag = false;
        for (String platform : platforms){
            if ("native".equals(platform)){
                flag = true;
                break;
            }
        }
        if (flag){
            info.mCommonImCard = commonImCard;
        }
        else{
            return null;
        }
        return info;
    }

    /**
     * Keeps the audio URL and length and also the whole MessageIm in msg, so the item keeps a
     * reference back to its source record. The received audio builder does the same.
     */
    private IItemInfo parser2SAudioItemInfo(MessageIm message) {
        SAudioItemInfo item = new SAudioItemInfo();
        item.mAudioUrl = message.msgAudioUrl;
        item.audioLength = message.audioLength;
        item.msg=message;
        return item;
    }

    /**
     * Returns null when msgText does not deserialize to a VisitingDetectionCard, so the row is
     * dropped rather than shown empty.
     */
    private IItemInfo parser2RVisitingDetectionItemInfo(MessageIm message) {
        RVisitingDetectionItemInfo item = new RVisitingDetectionItemInfo();
        VisitingDetectionCard visitingDetectionCard = JsonUtil.json2Object(message.msgText,VisitingDetectionCard.class);
        if (visitingDetectionCard == null)
            return null;

        item.mVisitingDetectionCard = visitingDetectionCard;
        return item;
    }

    /**
     * Both a parsed card and a non-empty extParams are required. A card whose extParams is null or
     * "" gives null.
     */
    private IItemInfo parser2RVideoInterrogationItemInfo(MessageIm message) {
        VideoInterrogationCardInfo videoInterrogationCardInfo = JsonUtil.json2Object(message.msgText,VideoInterrogationCardInfo.class);

        if (videoInterrogationCardInfo == null || TextUtils.isEmpty(videoInterrogationCardInfo.extParams))
            return null;

        RVideoInterrogationItemInfo itemInfo = new RVideoInterrogationItemInfo();
        itemInfo.mVideoInterrogationCardInfo = videoInterrogationCardInfo;
        return itemInfo;
    }

    /**
     * PushCardInfo.deserialize can throw JSONException, which is printed and turned into null. A
     * parsed card without doctorProfile is also dropped.
     */
    private IItemInfo parser2RTransferingItemInfo(MessageIm message){
        try {
            PushCardInfo pushCardInfo = PushCardInfo.deserialize(message.msgText);
            if (pushCardInfo == null || pushCardInfo.doctorProfile == null){
                return null;
            }
            RTransferingItemInfo transferingItemInfo = new RTransferingItemInfo();
            transferingItemInfo.mPushCardInfo = pushCardInfo;
            return transferingItemInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The item is returned only when PrescriptionInfo.deserialize completes. A JSONException is
     * printed and the item is discarded, giving null.
     */
    private IItemInfo parser2RPrescriptionItemInfo(MessageIm message){
        RPrescriptionItemInfo item = new RPrescriptionItemInfo();
        try {
            item.mPrescriptionInfo = PrescriptionInfo.deserialize(message.msgText);
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private IItemInfo parser2RTextItemInfo(MessageIm message){
        RTextItemInfo item = new RTextItemInfo();
        item.text = message.msgText;
        return item;
    }
    /**
     * Reads the "content" string from msgText as a JSON object. Bad JSON, a null msgText or a
     * missing "content" key is printed and swallowed. The item is still returned, with text left
     * as RTextItemInfo sets it at construction.
     */
    private IItemInfo parser2RTextItemInfo2(MessageIm message){
        RTextItemInfo item = new RTextItemInfo();
        String msgText = message.msgText;
        try {
            JSONObject jsonObject= new JSONObject(msgText);
            item.text=jsonObject.getString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * An empty image URL throws IllegalArgumentException instead of returning null, so the failure
     * goes up through parser to the caller.
     */
    private IItemInfo parser2RFullImageItemInfo(MessageIm message){
        String url = message.msgImgUrl;
        if (TextUtils.isEmpty(url)){
            throw new IllegalArgumentException("消息模板:全图消息数据中图片地址为空!");
        }
        RFullImageItemInfo item = new RFullImageItemInfo();
        item.url = url;
        return item;
    }

    /**
     * Unlike the full-image builder, an empty URL here gives null rather than an exception.
     */
    private IItemInfo parser2RNoTitleItemInfo(MessageIm message){
        String url = message.msgImgUrl;
        if (TextUtils.isEmpty(url)){
            return null;
        }
        RNoTitleItemInfo item = new RNoTitleItemInfo();
        item.url = url;
        return item;
    }

    /**
     * A null message falls back to an empty string for json2Object. The item is created whatever
     * that call returns, so mCardMessageInfo may be null on a returned item.
     */
    private IItemInfo parser2RImageTextItemInfo(MessageIm message){
        String msgText = message==null ? "" : message.msgText;
        CardMessageInfo cardMessageInfo = JsonUtil.json2Object(msgText,CardMessageInfo.class);
        RImageTextItemInfo item = new RImageTextItemInfo();
        item.mCardMessageInfo = cardMessageInfo;
        return item;
    }

    private IItemInfo parser2RImageItemInfo(MessageIm message){
        // The URL is passed through PathUtil.addTfsPath only when PathUtil.isTfsPath reports
        // false. The emptiness and gif checks that follow run on this adjusted value.
        String url = message.msgImgUrl;
        if (!PathUtil.isTfsPath(url)){
            url = PathUtil.addTfsPath(url);
        }
        if (TextUtils.isEmpty(url)){
            throw new IllegalArgumentException("消息中的图片地址为空!");
        }
        // The check ignores case: a URL ending in ".GIF" becomes ".gif" after toLowerCase and
        // throws. url cannot be null here because the emptiness check above throws first.
        if (url.toLowerCase().endsWith(".gif")){
            throw new IllegalArgumentException("消息中的图片为gif图片,该消息类型不支持!");
        }

        RImageItemInfo item = new RImageItemInfo();
        item.url = url;
        return item;
    }

    /**
     * A card that fails to parse throws IllegalArgumentException. This builder handles all six
     * diagnosis-related received types.
     */
    private IItemInfo parser2RDiagnosisItemInfo(MessageIm message){
        DiagnosisPrescriptionCard card = JsonUtil.json2Object(message.msgText,DiagnosisPrescriptionCard.class);
        if (card == null){
            throw new IllegalArgumentException("报告/处方单/诊断单/处方卡片数据解析异常!");
        }
        RDiagnosisItemInfo item = new RDiagnosisItemInfo();
        item.mDiagnosisPrescriptionCard = card;
        return item;
    }

    /**
     * Both exceptions thrown inside the try, for an unparsed tip or null platforms, are caught by
     * the catch below along with any other exception. They are printed and turn into a null
     * result, so nothing leaves this method. A tip whose platforms lack "native" also gives null.
     */
    private IItemInfo parser2RCommonTipItemInfo(MessageIm message){
        try{
            CommonImTip commonImTip = JsonUtil.json2Object(message.msgText,CommonImTip.class);
            if (commonImTip == null){
                throw new IllegalArgumentException("信息素数据解析异常!");
            }
            String[] platforms = commonImTip.platforms;
            if (platforms == null){
                throw new IllegalArgumentException("信息素platforms字段数据为空!");
            }

            boolean flag = false;
            for (String platform : platforms){
                if ("native".equals(platform)){
                    flag = true;
                    break;
                }
            }
            if (flag){
                RCommonTipItemInfo itemInfo = new RCommonTipItemInfo();
                itemInfo.mCommonImTip = commonImTip;
                return itemInfo;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A card that fails to parse throws, and the exception reaches the caller. A null platforms
     * array or one without "native" returns null quietly instead.
     */
    private IItemInfo parser2RCardItemInfo(MessageIm message){
        CommonImCard commonImCard = JsonUtil.json2Object(message.msgText,CommonImCard.class);
        if (commonImCard == null){
            throw new IllegalArgumentException("通用卡片数据解析异常!");
        }
        String[] platforms = commonImCard.platforms;
        if (platforms == null){
            return null;
        }
        boolean flag = false;
        for (String platform : platforms){
            if ("native".equals(platform)){
                flag = true;
                break;
            }
        }
        if (flag){
            RCardItemInfo itemInfo = new RCardItemInfo();
            itemInfo.mCommonImCard = commonImCard;
            return itemInfo;
        }
        return null;
    }

    /**
     * An EvaluationCard that fails to parse throws IllegalArgumentException. Otherwise the card is
     * wrapped as it is.
     */
    private IItemInfo parser2REvaluationItemInfo(MessageIm message){
        EvaluationCard evaluationCard = JsonUtil.json2Object(message.msgText,EvaluationCard.class);
        if (evaluationCard == null){
            throw new IllegalArgumentException("通用卡片数据解析异常!");
        }

        REvaluationItemInfo redItemInfo = new REvaluationItemInfo();
        redItemInfo.evaluationCard = evaluationCard;

        return redItemInfo;
    }

    /**
     * FamousDoctorCardInfo.deserialize can throw JSONException. The exception is printed and null
     * is returned instead of an item with no card.
     */
    private IItemInfo parser2RDoctorOrderItemInfo(MessageIm message){
        RDoctorOrderItemInfo item = new RDoctorOrderItemInfo();
        try {
            item.mFamousDoctorCardInfo = FamousDoctorCardInfo.deserialize(message.msgText);
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * HealthPlanCard.deserialize is called with no try or null check, so the item is always
     * returned with whatever that call yields.
     */
    private IItemInfo parser2RHealthPlanItemInfo(MessageIm message){
        RHealthPlanItemInfo item = new RHealthPlanItemInfo();
        item.mHealthPlanCard = HealthPlanCard.deserialize(message.msgText);
        return item;
    }
    /**
     * Empty text and an unparsed card both give null, so the item is returned only with a non-null
     * KeywordHighLightCard.
     */
    private IItemInfo parser2RKeywordHighLightItemInfo(MessageIm message){
        String msgText=message.msgText;
        if (TextUtils.isEmpty(msgText)){
            return null;
        }
        KeywordHighLightCard keywordHighLightCard = JsonUtil.json2Object(msgText,KeywordHighLightCard.class);
        if (keywordHighLightCard==null){
            return null;
        }
        RKeywordHighLightItemInfo rKeywordHighLightItemInfo = new RKeywordHighLightItemInfo();
        rKeywordHighLightItemInfo.mKeywordHighLightCard=keywordHighLightCard;
        return rKeywordHighLightItemInfo;
    }

    private IItemInfo parser2RLeaveMsgItemInfo(MessageIm message){
        RLeaveMsgItemInfo item = new RLeaveMsgItemInfo();
        item.text = message.msgText;
        return item;
    }

    /**
     * Null and empty msgText both give null before parsing. A JsonSyntaxException from json2Object
     * also gives null. A card is accepted only when renderData is present.
     */
    private IItemInfo parser2RMedicineRecommendItemInfo(MessageIm message){
        if (message.msgText == null){
            return null;
        }
        String msgText = message.msgText;
        if (TextUtils.isEmpty(msgText)){
            return null;
        }
        MedicineCardInfo medicineCardInfo;
        try {
            medicineCardInfo = JsonUtil.json2Object(msgText,MedicineCardInfo.class);
            if (medicineCardInfo == null || medicineCardInfo.renderData == null){
                return null;
            }
        } catch (JsonSyntaxException e) {
            return null;
        }
        RMedicineRecommendItemInfo item = new RMedicineRecommendItemInfo();
        item.mMedicineCardInfo = medicineCardInfo;
        return item;
    }

    private IItemInfo parser2RAudioItemInfo(MessageIm message){
        RAudioItemInfo item = new RAudioItemInfo();
        item.mAudioUrl = message.msgAudioUrl;
        item.audioLength = message.audioLength;
        item.msg=message;
        return item;
    }

    /**
     * Branches on the type passed in from the received dispatcher. 70002 keeps non-empty text as
     * it is. 70003 shows only the content of a RobotNotifyMessage. The listed eight types strip
     * HTML from msgText. Any other type gives null.
     */
    private IItemInfo parser2ROvertimeItemInfo(int messageType,String msgText){
        if (70002 == messageType){
            if (TextUtils.isEmpty(msgText)){
                // An empty 70002 payload throws, while a non-empty one is stored without any HTML
                // processing.
                throw new IllegalArgumentException("课程打卡推送消息数据为空!");
            }
            ROvertimeItemInfo overtimeItem = new ROvertimeItemInfo();
            overtimeItem.msgText = msgText;
            return overtimeItem;
        }else if(70003 == messageType){
            RobotNotifyMessage robotNotifyMessage = JsonUtil.json2Object(msgText,RobotNotifyMessage.class);
            if (robotNotifyMessage == null){
                throw new IllegalArgumentException("Robot发给用户待操作类信息素消息数据解析异常!");
            }
            ROvertimeItemInfo overtimeItem = new ROvertimeItemInfo();
            // Only content is kept from the parsed notification, and a parse that yields null
            // throws rather than returning null.
            overtimeItem.msgText = robotNotifyMessage.content;
            return overtimeItem;
        }else if (18002 == messageType
                || 10021 == messageType
                || 10024 == messageType
                || 10057 == messageType
                || 10058 == messageType
                || 10059 == messageType
                || 10061 == messageType
                || 10063 == messageType){
            if (TextUtils.isEmpty(msgText)) {
                throw new IllegalArgumentException("msgText maybe not null!");
            }else{
                String result = msgText;
                // type 10057 wraps "-1" in an escaped font tag before the HTML is parsed
                if (10057 == messageType
                        && msgText.contains("-1")){
                    // String.replace changes every "-1" in the text, and the format call builds
                    // the wrapped value once before replacing. For example, "a-1b" becomes
                    // "a&lt;font color=&quot;#ff5722&quot;&gt;-1&lt;/font&gt;b".
                    result = msgText.replace("-1", String.format("&lt;font color=&quot;#ff5722&quot;&gt;%1$s&lt;/font&gt;","-1"));
                }
                ROvertimeItemInfo overtimeItem = new ROvertimeItemInfo();
                // Html.fromHtml parses tags and decodes entities. toString then keeps only the
                // plain characters, dropping any styling spans.
                overtimeItem.msgText = Html.fromHtml(result).toString();
                return overtimeItem;
            }
        }
        return null;
    }

    /**
     *
     * @param msgText
     * @param messageType
     * @return  use instanceof to check
     */
    private IItemInfo parser2WikiOrTextItemInfo(String msgText,int messageType){

        // The empty check runs before the type check, so empty text throws for any messageType. A
        // type outside 10041, 10045 and 11002 with non-empty text returns null.
        if(TextUtils.isEmpty(msgText)){
            throw new IllegalArgumentException("msgText maybe not empty!");
        }

        if (10041 != messageType
                && 10045 != messageType
                && 11002 != messageType){
            return null;
        }

        // The same CardMessageInfo feeds every branch below. A null result from deserialize gives
        // null for all three types.
        CardMessageInfo wikiData = CardMessageInfo.deserialize(msgText);
        if (wikiData == null){
            return null;
        }
        // 10041 and 10045 both give a wiki item and differ only in onClick, which is false for
        // 10041 and true for 10045.
        if (10041 == messageType){
            RWikiItemInfo wikiItemInfo = new RWikiItemInfo();
            wikiItemInfo.mCardMessageInfo = wikiData;
            wikiItemInfo.onClick = false;
            return wikiItemInfo;
        }else if(10045 == messageType){
            RWikiItemInfo wikiItemInfo = new RWikiItemInfo();
            wikiItemInfo.mCardMessageInfo = wikiData;
            wikiItemInfo.onClick = true;
            return wikiItemInfo;
        }else if(11002 == messageType){
            // For 11002 the scheme picks the item class. "suggestion" gives a wiki item with
            // onClick false. Any other scheme, including null, gives a plain text item from desc,
            // with an empty or null desc becoming "".
            if (!"suggestion".equals(wikiData.scheme)){
                RTextItemInfo plainText2ItemInfo = new RTextItemInfo();
                plainText2ItemInfo.text = TextUtils.isEmpty(wikiData.desc) ? "" : wikiData.desc;
                return plainText2ItemInfo;
            }else{
                RWikiItemInfo wikiItemInfo = new RWikiItemInfo();
                wikiItemInfo.mCardMessageInfo = wikiData;
                wikiItemInfo.onClick = false;
                return wikiItemInfo;
            }
        }

        return null;
    }

    /**
     * msgText is stored as lastTime exactly as received, with no date parsing or formatting.
     */
    private IItemInfo parser2RComminicationLastTimeItemInfo(MessageIm message){
        RComminicationLastTimeItemInfo item = new RComminicationLastTimeItemInfo();
        item.lastTime = message.msgText;
        return item;
    }
}
