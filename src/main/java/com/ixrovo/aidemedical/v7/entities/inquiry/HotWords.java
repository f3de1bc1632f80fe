/*
 * Configured tags as a list of names; value has no setter and is returned as is, so it can be
 * null.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.util.List;

/**
 * 首问页配置的标签（热词、医生标签）。
 */
public class HotWords {

    private List<HotWord> value;

    public List<HotWord> getValue() {
        return value;
    }

    public static class HotWord {
        public String name;
    }
}
