/*
 * Common base for views, giving presenters one way to show a text message.
 */
package com.ralrenex.lorvinex.login_register.view;

/**
 * 不显示进度加载框，在Presenter中处理
 */
public interface BaseView {

    void showMessage(String message);
}
