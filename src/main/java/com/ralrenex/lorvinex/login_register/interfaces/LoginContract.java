/*
 * Declares the three roles of the login screen: a View that switches between the login choice pane
 * and the phone login pane and shows progress, a Model that performs the network login, and a
 * Presenter that joins them. LoginPresenter drives a View and a LoginModel, and the model answers
 * through ModelResponseListener.
 */
package com.ralrenex.lorvinex.login_register.interfaces;

import com.ralrenex.lorvinex.login_register.model.BaseModel;
import com.ralrenex.lorvinex.login_register.model.ModelResponseListener;
import com.ralrenex.lorvinex.login_register.presenter.BasePresenter;
import com.ralrenex.lorvinex.login_register.view.BaseView;

/**
 * 登陆模块MVP契约
 */
public interface LoginContract {
    interface View extends BaseView {
        void showSelectLoginView();

        void returnSelectLoginView();

        void gotoPhoneLoginView();

        /**
         * Lets the presenter decide whether a back press should step back to the selection pane.
         */
        boolean isPhoneLoginViewShow();

        void showProgerss();

        void hideProgerss();
    }

    interface Model extends BaseModel {
        /**
         * Each login method reports its outcome later through the listener rather than through a
         * return value.
         */
        void login(String username,
                   String password,
                   ModelResponseListener listener);

        void qqLogin(String openId,
                     String accessToken,
                     ModelResponseListener listener);

        void weixinLogin(String openId,
                         String accessToken,
                         ModelResponseListener listener);
    }

    interface Presenter extends BasePresenter {
        void start();

        /**
         * 处理返回键事件
         */
        boolean pressBack();

        /**
         * 登陆
         */
        void phoneLogin(String user, String pwd);

        /**
         * QQ登陆
         */
        void qqLogin(String openId, String accessToken);

        /**
         * 微信登陆
         */
        void weixinLogin(String openId, String accessToken);

        void gotoRegister();

        void gotoFindPassword();

        void onRegistOk();
    }
}
