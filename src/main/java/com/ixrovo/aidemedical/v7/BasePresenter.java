package com.ixrovo.aidemedical.v7;

/**
 * Presenter side of an MVP contract.
 */
public interface BasePresenter {

    /** Starts the presenter's work for its view. */
    void start();

    /** Releases the view and stops pending work. */
    void destroy();
}
