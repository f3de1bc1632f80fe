package com.ixrovo.aidemedical.v7.presenter;

/**
 * Common superclass of the evaluation page presenters (share, gift, estimate).
 */
public abstract class BasePresenter {
}
