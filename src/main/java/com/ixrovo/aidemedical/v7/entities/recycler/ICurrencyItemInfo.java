package com.ixrovo.aidemedical.v7.entities.recycler;

/**
 * 通用列表的数据项：返回自己的 view type，CurrencyDelegateManager 按它选择绘制的代理。
 */
public interface ICurrencyItemInfo {

    int getType();
}
