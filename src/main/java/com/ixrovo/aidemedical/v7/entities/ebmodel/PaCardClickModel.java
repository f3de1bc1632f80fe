package com.ixrovo.aidemedical.v7.entities.ebmodel;

/**
 * EventBus 事件：PA 医生页里的卡片被点击并将跳转，不带数据。
 */
public class PaCardClickModel {
}
