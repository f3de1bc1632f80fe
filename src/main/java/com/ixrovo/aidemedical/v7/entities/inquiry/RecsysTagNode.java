/*
 * One recommended tag, carrying only its text in tag.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

/**
 * 推荐的症状标签。
 */
public class RecsysTagNode {

    public String tag;
}
