package com.ixrovo.aidemedical.v7;

/**
 * View side of an MVP contract; the presenter hands itself over with setPresenter.
 *
 * @param <P> the presenter type of the contract
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
