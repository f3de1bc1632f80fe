package com.ixrovo.aidemedical.v7.listener;

/**
 * Buttons of a two-button dialog.
 */
public interface IBtnClickListener {

    void doPositiveClick();

    void doNagitiveClick();
}
