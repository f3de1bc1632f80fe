/*
 * A response wrapper holding a single title string.
 */
package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * lancia.getModuleTitle 的返回：列表上方的说明文字。
 */
public class ConsultTitleResult {

    public String title;
}
