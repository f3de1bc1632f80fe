/*
 * Holds sent text plus a flag that marks answers to robot questions.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 发送的文本消息，或用户对机器人问题的回答。
 */
public class STextItemInfo extends BaseItemInfo {

    public String text;
    /*是否是回答机器人的消息（点击可撤销，重发时发送协议）*/
    public boolean robot;
}
