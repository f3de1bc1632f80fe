/*
 * Row holding the remaining communication time as a string.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 剩余沟通时间提示。
 */
public class RComminicationLastTimeItemInfo extends BaseItemInfo {

    public String lastTime;
}
