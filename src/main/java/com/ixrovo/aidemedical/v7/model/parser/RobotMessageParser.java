/*
 * Maps a robot message to a chat item by its question sub-type: commodity cards, images or GIFs,
 * and text or valuation replies. The question field carries the payload, either an image path or
 * the text itself. Unrecognised sub-types give null, while a null message, a null question or an
 * empty image path throws IllegalArgumentException.
 */
package com.ixrovo.aidemedical.v7.model.parser;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RFitnessGoodsItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RGifItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RTextItemInfo;
import com.ixrovo.aidemedical.v7.entities.robot.RobotMessage;
import com.ixrovo.aidemedical.v7.entities.robot.RobotQuestionSubType;
import com.ixrovo.aidemedical.v7.utils.PathUtil;

public class RobotMessageParser implements IParser<RobotMessage,IItemInfo> {

    @Override
    public IItemInfo parser(RobotMessage robotMessage) {
        if(robotMessage == null){
            throw new IllegalArgumentException("robotMessage maybe not null!");
        }
        if(robotMessage.question == null){
            throw new IllegalArgumentException("机器人消息question字段为空!");
        }
        // Any questionType code that matches none of the sub-types handled below falls through to
        // return null.
        RobotQuestionSubType robotQuestionSubType = RobotQuestionSubType.getEnumCode(robotMessage.questionType);
        if(RobotQuestionSubType.COMMODITY_CARD == robotQuestionSubType) {
            // Commodity cards produce a fresh item with nothing copied from the message.
            return new RFitnessGoodsItemInfo();
        }else if(RobotQuestionSubType.IMAGE == robotQuestionSubType) {
            boolean isTfsPath = PathUtil.isTfsPath(robotMessage.question.question);
            String imgPath = robotMessage.question.question;
            // Paths not already in TFS form are prefixed through PathUtil first, and the emptiness
            // check then runs on that result.
            if(!isTfsPath){
                imgPath = PathUtil.addTfsPath(imgPath);
            }
            if(TextUtils.isEmpty(imgPath)){
                throw new IllegalArgumentException("数据解析得到的图片地址为空!");
            }
            boolean isGifPic = false;
            // Lower-casing makes the extension test case-insensitive: "banner.GIF" gives an
            // RGifItemInfo and "banner.png" an RImageItemInfo.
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
        } else if(RobotQuestionSubType.TEXT == robotQuestionSubType
                || RobotQuestionSubType.VALUATION == robotQuestionSubType) {
            RTextItemInfo textItemInfo = new RTextItemInfo();
            textItemInfo.text = robotMessage.question.question;
            return textItemInfo;
        }
        return null;
    }
}
