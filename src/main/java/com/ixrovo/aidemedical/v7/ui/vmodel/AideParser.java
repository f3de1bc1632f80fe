/*
 * Keeps one lazily created shared instance whose single flag is set by parsing a JSON string and
 * read back afterwards by any holder of that instance.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import com.ixrovo.aidemedical.v7.utils.AJsonUtil;

public class AideParser {

    private static AideParser mInstance;
    private boolean mShowTransferPage;

    private AideParser() {
    }

    public static AideParser getInstance() {
        if (mInstance == null)
            mInstance = new AideParser();
        return mInstance;
    }

    public AideParser parser(String json) {
        // Each call overwrites the flag, so every caller of getInstance sees whichever JSON was
        // parsed last.
        mShowTransferPage = AJsonUtil.getBooleanValue(AJsonUtil.string2JsonObject(json), "showTransferPage");
        return this;
    }

    public boolean isShowTransferPage() {
        return mShowTransferPage;
    }
}
