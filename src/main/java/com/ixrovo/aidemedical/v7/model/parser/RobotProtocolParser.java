/*
 * Converts a server robot protocol into a chat item by the runtime class of its content body.
 * Cards, tips, control messages, recommendations, placeholders and highlight tips each have their
 * own converter. Robot questions become picture, GIF, text or audio items depending on the layout.
 * User responses become text or audio items depending on the content's extData. A converter
 * returns null when the body should not be shown, and it throws IllegalArgumentException when card
 * or tip JSON cannot be read or a picture path is empty.
 */
package com.ixrovo.aidemedical.v7.model.parser;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.item.EmptyViewItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RAudioItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCardItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCommonHighLightTipItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCommonTipItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RGifItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RTextItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SAudioItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.STextItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AiRecommendBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.CardBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.CommonHighLightTipBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ControlRDBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.EvokeBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QuestionBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.protocol.server.TipBody;
import com.ixrovo.aidemedical.v7.entities.robot.CommonImTip;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PathUtil;

import java.util.List;

import org.json.JSONObject;

public class RobotProtocolParser implements IParser<RobotProtocol,IItemInfo> {
    private static final String TAG = "RobotProtocolParser";

    /**
     * 将消息转换为信息元数据
     * @param robotProtocol 消息体
     * @return 信息元数据
     */
    @Override
    public IItemInfo parser(RobotProtocol robotProtocol) {
        if(robotProtocol == null){
            throw new IllegalArgumentException("robotProtocol maybe not null!");
        }
        // Missing content or body gives null without a log here; ParserManager then logs the whole
        // protocol.
        Content mContent = robotProtocol.getContent();
        if(mContent == null){
            return null;
        }
        ContentBody mContentBody = mContent.mContentBody;
        if(mContentBody == null){
            return null;
        }
        // A body class that matches none of these branches is logged with the full protocol and
        // gives null.
        if(mContentBody instanceof CardBody){
            return parser2RCardItemInfo((CardBody) mContentBody);
        }else if(mContentBody instanceof TipBody){
            return parser2RCommonTipItemInfo((TipBody) mContentBody);
        }else if(mContentBody instanceof QABody){
            QABody qaBody = (QABody) mContentBody;
            // The protocol is passed along with the question so that audio items can keep a
            // reference to it and its message.
            return parser2IItemInfo(robotProtocol,qaBody.questionBody);
        }else if(mContentBody instanceof ResponseBody){
            // User responses need the content's extData as well as the body, so the Content object
            // is passed too.
            return parser2SItemInfo(robotProtocol.mMessageIm,mContent,(ResponseBody) mContentBody);
        }else if(mContentBody instanceof ControlRDBody){
            return parser2RCommonTipItemInfo((ControlRDBody)mContentBody);
        }else if(mContentBody instanceof AiRecommendBody){
            return parser2RAiCommandItemInfo((AiRecommendBody)mContentBody);
        }else if(mContentBody instanceof EvokeBody){
            return parse2EmptyViewItemInfo();
        }else if(mContentBody instanceof CommonHighLightTipBody){
            return parse2CommonHighLightTipItemInfo((CommonHighLightTipBody)mContentBody);
        }
        Log.e(TAG,"parser()--->: robotProtocol=" + JsonUtil.obj2Json(robotProtocol));
        return null;
    }
    /**
     * 解析机器人回复的消息（问题)
     * @param question 问题
     * @return 消息数据
     */
    private IItemInfo parser2IItemInfo(RobotProtocol robotProtocol, QuestionBody question) {
        //图片
        if(QuestionBody.LayoutType.PICTURE == question.layout){
            // An empty picture path throws, and this check runs on the raw text before any TFS
            // prefix is added.
            String imgPath = question.questionText;
            if(TextUtils.isEmpty(imgPath)){
                throw new IllegalArgumentException("机器人图片地址为空!");
            }
            boolean isGifPic = false;
            // The extension test is case-insensitive, so ".GIF" and ".gif" both select the
            // animated item.
            if(imgPath.toLowerCase().endsWith(".gif")){
                isGifPic = true;
            }
            if(isGifPic){
                RGifItemInfo imItemInfo = new RGifItemInfo();
                imItemInfo.url = imgPath;
                if(!PathUtil.isTfsPath(imgPath)){
                    imItemInfo.url = PathUtil.addTfsPath(imItemInfo.url);
                }
                return imItemInfo;
            }else {
                RImageItemInfo imItemInfo = new RImageItemInfo();
                imItemInfo.url = imgPath;
                if(!PathUtil.isTfsPath(imgPath)){
                    imItemInfo.url = PathUtil.addTfsPath(imItemInfo.url);
                }
                return imItemInfo;
            }
        }else if(QuestionBody.LayoutType.TEXT == question.layout){
            //文本
            RTextItemInfo textItemInfo = new RTextItemInfo();
            textItemInfo.text = question.questionText;
            return textItemInfo;
        }else if(QuestionBody.LayoutType.AUDIO == question.layout){
            //语音
            RAudioItemInfo audioItemInfo = new RAudioItemInfo();
            audioItemInfo.mAudioUrl = "tfs://" + question.questionText;
            // duration is read as milliseconds and rounded up to whole seconds. For example, 2500
            // gives 2 with a remainder of 500, so audioLength is 3, while 3000 gives exactly 3.
            // intValue keeps only the low 32 bits of the long.
            int durationSeconds = new Long(question.duration).intValue();
            int seconds = durationSeconds / 1000;
            int miliseconds = durationSeconds % 1000;
            if(miliseconds != 0){
                audioItemInfo.audioLength = seconds + 1;
            }else {
                audioItemInfo.audioLength = seconds;
            }
            audioItemInfo.msg = robotProtocol.mMessageIm;
            audioItemInfo.robotProtocol = robotProtocol;
            return audioItemInfo;
        }
        // Layouts other than picture, text and audio give null.
        return null;
    }
    /**
     * 解析用户上行下行的消息（选项)
     * @return 消息数据
     */
    private IItemInfo parser2SItemInfo(MessageIm msg,Content mContent,ResponseBody responseBody) {
        if(mContent == null){
            return null;
        }
        // A null extData means a plain text response; otherwise an audio item is built only when
        // extData holds a non-empty audioForClient entry.
        String extData = mContent.extData;
        if(extData == null){
            return parser2STextItemInfo(responseBody);
        }else {
            try {
                JSONObject mJsonObject = new JSONObject(extData);
                // optString returns an empty string for a missing key, so an absent entry and an
                // empty one both fall back to text.
                String audioForClient = mJsonObject.optString("audioForClient");
                if(TextUtils.isEmpty(audioForClient)){
                    return parser2STextItemInfo(responseBody);
                }
                // audioForClient is itself a JSON string and is parsed a second time; a missing
                // length reads as 0 through optInt.
                mJsonObject = new JSONObject(audioForClient);
                String audioUrl = mJsonObject.optString("url");
                int length = mJsonObject.optInt("length");
                return parse2SAudioItemInfo(audioUrl,length,msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parser2STextItemInfo(responseBody);
    }

    /**
     * 解析文本选项
     * @param responseBody 响应体
     * @return 消息数据
     */
    private IItemInfo parser2STextItemInfo(ResponseBody responseBody){
        // A null or empty option list gives null.
        List<Options> options = responseBody.options;
        int optionSize = 0;
        if(options == null){
            optionSize = 0;
        }else {
            optionSize = options.size();
        }
        if(optionSize < 1){
            return null;
        }
        Options optionsTemp = options.get(0);
        // An optionType of 1 on the first option produces a placeholder item, whatever the
        // remaining options are.
        if(optionsTemp != null && optionsTemp.optionType == 1){
            return new EmptyViewItemInfo();
        }else {
            STextItemInfo mTextItemInfo = new STextItemInfo();
            mTextItemInfo.robot = true;
            // With one option its text is used directly, and a null single option gives null.
            if(1 == optionSize){
                optionsTemp = options.get(0);
                if(optionsTemp == null){
                    return null;
                }
                mTextItemInfo.text = optionsTemp.text;
            }else {
                // With several options, non-null texts are joined by "、", so "A", null, "B" gives
                // "A、B". This branch returns a new item, so the robot flag set above applies only
                // to the single-option result.
                StringBuilder sBuilder = new StringBuilder();
                boolean appended = false;
                for(int i = 0; i < optionSize; i++){
                    optionsTemp = options.get(i);
                    if(optionsTemp == null){
                        continue;
                    }
                    // A separator goes only between appended entries, never after the last one.
                    if(appended){
                        sBuilder.append("、");
                    }
                    sBuilder.append(optionsTemp.text);
                    appended = true;
                }
                STextItemInfo multiTextItemInfo = new STextItemInfo();
                multiTextItemInfo.text = sBuilder.toString();
                return multiTextItemInfo;
            }
            return mTextItemInfo;
        }
    }

    /**
     * 解析用户发送的语音消息
     * @return 语音消息
     */
    private IItemInfo parse2SAudioItemInfo(String audioUrl,int length,MessageIm msg) {
        SAudioItemInfo audioItemInfo = new SAudioItemInfo();
        audioItemInfo.mAudioUrl = "tfs://" + audioUrl;
        audioItemInfo.audioLength = length;
        audioItemInfo.msg = msg;
        return audioItemInfo;
    }

    /**
     * 解析通用提示数据
     * @param tipBody 接收的数据
     * @return 信息素数据
     */
    private IItemInfo parser2RCommonTipItemInfo(TipBody tipBody){
        // When json2Object returns null, IllegalArgumentException is thrown, and neither parser()
        // nor ParserManager catches it.
        CommonImTip mCommonImTip = JsonUtil.json2Object(tipBody.content,CommonImTip.class);
        if(mCommonImTip == null){
            throw new IllegalArgumentException("信息素数据解析异常!");
        }
        RCommonTipItemInfo mCommonTipItemInfo = new RCommonTipItemInfo();
        mCommonTipItemInfo.mCommonImTip = mCommonImTip;
        return mCommonTipItemInfo;
    }

    /**
     * 解析控制消息中的提示文本
     * @param controlRDBody 响应体
     * @return 消息
     */
    private IItemInfo parser2RCommonTipItemInfo(ControlRDBody controlRDBody){
        // Only the CONSULT_EXIST control code with non-empty showText becomes a tip, wrapped in a
        // new CommonImTip with ver 1. Every other control code gives null.
        if(ControlRDBody.ControlCode.CONSULT_EXIST.equals(controlRDBody.controlCode)){
            if(TextUtils.isEmpty(controlRDBody.showText)){
                return null;
            }
            RCommonTipItemInfo commonTipItemInfo = new RCommonTipItemInfo();
            CommonImTip imTip = new CommonImTip();
            imTip.ver = 1;
            imTip.content = controlRDBody.showText;
            commonTipItemInfo.mCommonImTip = imTip;
            return commonTipItemInfo;
        }else {
            return null;
        }
    }

    /**
     * 解析通用卡片数据
     * @param cardBody 接收的数据
     * @return 信息数据
     */
    private IItemInfo parser2RCardItemInfo(CardBody cardBody){
        // Unreadable card JSON throws rather than returning null, the same as the tip converter.
        CommonImCard mCommonImCard = JsonUtil.json2Object(cardBody.content, CommonImCard.class);
        if(mCommonImCard == null){
            throw new IllegalArgumentException("通用卡片数据解析异常!");
        }
        // A card is shown only when its platforms array contains "native"; a null array, or one
        // such as {"web"}, gives null.
        String[] platforms = mCommonImCard.platforms;
        boolean isNative = false;
        if(platforms != null){
            for(String platform : platforms){
                if("native".equals(platform)){
                    isNative = true;
                    break;
                }
            }
        }
        if(!isNative){
            return null;
        }
        RCardItemInfo mCardItemInfo = new RCardItemInfo();
        mCardItemInfo.mCommonImCard = mCommonImCard;
        return mCardItemInfo;
    }

    /**
     * 机器人推荐消息解析
     * @param aiRecommendBody 推荐消息体
     * @return 解析的结果
     */
    private IItemInfo parser2RAiCommandItemInfo(AiRecommendBody aiRecommendBody){
        // A null body or an empty recommendMsg gives null; otherwise the message is shown as plain
        // robot text.
        if(aiRecommendBody == null){
            return null;
        }
        if(TextUtils.isEmpty(aiRecommendBody.recommendMsg)){
            return null;
        }
        RTextItemInfo textItemInfo = new RTextItemInfo();
        textItemInfo.text = aiRecommendBody.recommendMsg;
        return textItemInfo;
    }

    /**
     * 解析占位的结果
     * @return 解析的结果
     */
    private IItemInfo parse2EmptyViewItemInfo(){
        // Evoke bodies are shown as an empty placeholder item.
        return new EmptyViewItemInfo();
    }

    /**
     * 解析高亮提示数据
     * @param commonHighLightTipBody 解析对象
     * @return 高亮提示信息
     */
    private IItemInfo parse2CommonHighLightTipItemInfo(CommonHighLightTipBody commonHighLightTipBody){
        // The highlight tip object is passed straight to the item's constructor, without a null
        // check here.
        return new RCommonHighLightTipItemInfo(commonHighLightTipBody.commonHighLightTip);
    }

}
