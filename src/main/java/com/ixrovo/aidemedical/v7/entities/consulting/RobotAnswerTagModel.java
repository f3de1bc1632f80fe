/*
 * Immutable tag holding only its name; toString returns that name, so the tag shows its name
 * wherever its string form is taken.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 机器人答案的快捷标签。
 */
public class RobotAnswerTagModel {

    private final String tagName;

    public RobotAnswerTagModel(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * TagAdapter 以 String.valueOf 取非 TagModel 标签的文字，即标签名。
     */
    @Override
    public String toString() {
        return tagName;
    }
}
