/*
 * Empty marker interface that LoginContract.Presenter extends as a common base.
 */
package com.ralrenex.lorvinex.login_register.presenter;

public interface BasePresenter {
}
