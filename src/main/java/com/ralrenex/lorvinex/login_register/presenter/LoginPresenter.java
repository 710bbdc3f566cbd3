/*
 * Handles the login screen's actions: it checks phone input, shows progress, calls LoginModel, and
 * on success decides where the host activity goes next from the user's info-finished flag. Users
 * whose flag is 0 are sent to BasicsActivity; otherwise the login activity ends with RESULT_OK and
 * the flag in the result intent as "infoFlag". Registration and password recovery open as separate
 * activities, and onRegistOk closes the screen after a registration.
 */
package com.ralrenex.lorvinex.login_register.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.LorviNexUtil;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.login_register.RegisterActivity;
import com.ralrenex.lorvinex.login_register.interfaces.LoginContract;
import com.ralrenex.lorvinex.login_register.model.LoginModel;
import com.ralrenex.lorvinex.login_register.model.ModelResponseListener;
import com.ralrenex.lorvinex.security.FindPasswordActivity;
import com.ralrenex.lorvinex.userData.BasicsActivity;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View mView;
    private LoginContract.Model mModel;
    private LorvinexBaseActivity mActivity;

    public LoginPresenter(LorvinexBaseActivity activity, LoginContract.View view) {
        mView = LorviNexUtil.checkNotNull(view, "view 为空");

        // The model is created here rather than passed in, so the presenter always uses
        // LoginModel.
        mModel = new LoginModel();
        mActivity = activity;
    }

    @Override
    public void start() {
        mView.showSelectLoginView();
    }

    @Override
    public boolean pressBack() {
        // Returns true when the back press was used up by leaving the phone pane, and false so the
        // caller can handle it normally.
        if (mView.isPhoneLoginViewShow()) {
            mView.returnSelectLoginView();
            return true;
        }

        return false;
    }

    /**
     * 登陆按钮 事件
     */
    @Override
    public void phoneLogin(String user, String pwd) {
        // Invalid input stops here after checkInput has shown its message, so no progress
        // indicator appears.
        if (!checkInput(user, pwd)) {
            return;
        }

        mView.showProgerss();
        mModel.login(user, pwd, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... data) {
                // Progress is hidden on every response; on failure nothing else is shown here.
                mView.hideProgerss();
                if (isSucceed) {
                    mView.showMessage("登陆成功");
                    // LoginModel passes the UserInfo as the only data item on success, so data[0]
                    // holds it.
                    UserInfo userInfo = (UserInfo) data[0];
                    if (userInfo.getInfo_finished_flag() == 0) {
                        // Flag 0 means basic info is still missing; BasicsActivity is opened with
                        // request code 1 and this activity stays open.
                        mActivity.startActivityForResult(BasicsActivity.class, 1);
                    } else {
                        Intent i = new Intent();
                        i.putExtra("infoFlag", userInfo.getInfo_finished_flag());
                        mActivity.setResult(Activity.RESULT_OK, i);
                        mActivity.finish();
                    }
                }
            }
        });
    }

    @Override
    public void qqLogin(String openId, String accessToken) {
        mView.showProgerss();
        mModel.qqLogin(openId, accessToken, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... data) {
                mView.hideProgerss();
                if (isSucceed) {
                    mView.showMessage("登陆成功");
                    UserInfo userInfo = (UserInfo) data[0];
                    if (userInfo.getInfo_finished_flag() == 0) {
                        // For QQ, flag 0 opens BasicsActivity and then also finishes this activity
                        // with RESULT_OK and the flag, as the other branch does.
                        mActivity.startActivityForResult(BasicsActivity.class, 1);
                        Intent i = new Intent();
                        i.putExtra("infoFlag", userInfo.getInfo_finished_flag());
                        mActivity.setResult(Activity.RESULT_OK, i);
                        mActivity.finish();
                    } else {
                        Intent i = new Intent();
                        i.putExtra("infoFlag", userInfo.getInfo_finished_flag());
                        mActivity.setResult(Activity.RESULT_OK, i);
                        mActivity.finish();
                    }
                }
            }
        });
    }

    @Override
    public void weixinLogin(String openId, String accessToken) {
        mView.showProgerss();
        mModel.weixinLogin(openId, accessToken, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... data) {
                mView.hideProgerss();
                if (isSucceed) {
                    mView.showMessage("登陆成功");
                    UserInfo userInfo = (UserInfo) data[0];
                    if (userInfo.getInfo_finished_flag() == 0) {
                        // For weixin, flag 0 starts BasicsActivity without a request code and
                        // finishes this activity without setting a result.
                        mActivity.startActivity(new Intent(mActivity, BasicsActivity.class));
                        mActivity.finish();
                    } else {
                        Intent i = new Intent();
                        i.putExtra("infoFlag", userInfo.getInfo_finished_flag());
                        mActivity.setResult(Activity.RESULT_OK, i);
                        mActivity.finish();
                    }
                }
            }
        });
    }

    @Override
    public void gotoRegister() {
        Intent intent = new Intent(mActivity, RegisterActivity.class);
        // Request code 1, the same code used for BasicsActivity after phone login.
        mActivity.startActivityForResult(intent, 1);
    }

    @Override
    public void gotoFindPassword() {
        Intent intent = new Intent(mActivity, FindPasswordActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void onRegistOk() {
        // Finishes with RESULT_OK but no result intent, so no infoFlag is delivered on this path.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * 检查输入参数
     */
    private boolean checkInput(String user, String pwd) {
        // The phone number is checked before the password, so only the first missing field's
        // message is shown.
        if (TextUtils.isEmpty(user)) {
            mView.showMessage("请输入手机号码");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            mView.showMessage("请输入密码");
            return false;
        }
        return true;
    }
}
