package com.ixrovo.aidemedical.v7.entities.inquiry;

/**
 * 运营展位数据（resourcecenter.getBooth 的结果）。
 */
public class Booth {
}
