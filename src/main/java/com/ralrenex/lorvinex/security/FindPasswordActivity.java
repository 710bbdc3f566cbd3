/*
 * Runs phone-based password recovery: the user enters a phone number and taps the code link to
 * have an SMS code sent, then enters the code and taps next so the server checks it. All network
 * work goes through the inner Request object, whose isReturn flag allows only one pending request
 * and is reset by every listener callback. A successful send stores the server's vekey and starts
 * a 60-second countdown on the code link. A successful check passes the returned cekey to
 * ResettingPasswordActivity and closes this screen. Checking before any send has succeeded is
 * refused locally with a prompt to get a code first.
 */
package com.ralrenex.lorvinex.security;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrenex.entity.CheckCode;
import com.ralrenex.entity.Code;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.CheckPhoneNum;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 这里是找回密码界面
 *
 */
@SuppressLint("HandlerLeak")
public class FindPasswordActivity extends LorvinexBaseActivity {

    /**
     * One listener shared by the code link and the next button; it dispatches on the clicked
     * view's id.
     */
    private SimpleClickListener mSimpleClickListener = new SimpleClickListener();

    /**
     * Attached to both the phone field and the code field, but it only ever reads the phone field.
     */
    private TextWatcher mSimpleTextWatch = new SimpleTextWatch();
    //倒计时
    private CountDownTimer mTimer;
    //下一步
    private Button mPasswordNext;
    //验证码输入框
    private EditText mpasswordcode;
    //手机号找回密码
    private EditText mInputFindPhone;
    //清除按钮
    private ImageButton clearPhone;

    /**
     * Built once in initialize, so it keeps the vekey from the send step for the check step and
     * keeps the pending flag across taps.
     */
    private Request mRequest; //请求

    private String mPhoneNum; //手机号码
    private String mCode; //验证码
    private TextView mFindPassword;    //重新获取验证码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }


    @Override
    protected void initialize() {
        mRequest = new Request(application);
    }

    @Override
    protected void initView() {
        mPasswordNext = (Button) findViewById(R.id.btn_register_findpasswordnext);
        mPasswordNext.setOnClickListener(mSimpleClickListener);
        mpasswordcode = (EditText) findViewById(R.id.et_findpassword_code);
        mFindPassword = (TextView) findViewById(R.id.tv_findpassword_code);
        mInputFindPhone = (EditText) findViewById(R.id.et_phone_findpassword);
        mFindPassword.setOnClickListener(mSimpleClickListener);
        clearPhone = (ImageButton) findViewById(R.id.clearPhone);
        // Hidden at start because the phone field starts empty; the watcher shows it once text
        // appears.
        clearPhone.setVisibility(View.GONE);

        clearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the watcher, which hides the button as well; the
                // explicit hide below gives the same result.
                mInputFindPhone.setText("");
                clearPhone.setVisibility(View.GONE);
            }
        });

        mInputFindPhone.addTextChangedListener(mSimpleTextWatch);
        mpasswordcode.addTextChangedListener(mSimpleTextWatch);
    }
    /**
     * 倒計時
     * @param time
     */
    private void refreshTimer(int time) {
        // Clamps negative counts so the link never shows a negative number; for example 59 shows
        // "59s".
        if (time <= 0) {
            time = 0;
        }
        mFindPassword.setText(time + "s");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls from writing to views after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        super.onDestroy();
    }

    /**
     * Cancels any countdown and returns the link to its clickable "get code" text; called after a
     * failed send and before leaving on a successful check.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mFindPassword.setEnabled(true);
        mFindPassword.setText(R.string.get_verification_code);
    }

    private void onClickRegister() {
        // Only the length is checked here: the trimmed code must be exactly 4 characters, so "
        // 1234 " passes as "1234" while "123" or "12 34" are rejected.
        mCode = mpasswordcode.getText().toString().trim();

        if (mCode.length() != 4) {
            showMsg("验证码输入错误");
        } else {
            requestCheckCode();
            // The soft keyboard is hidden from the focused view only after the check request has
            // been issued.
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    private void requestCheckCode() {
        // Goes through Request.request, so the call is dropped while another request is still
        // pending.
        mRequest.request(Request.REQ_TYPE_CHECKCODE, mCode);
    }

    private void onClickGetCode() {
        // Stored in a field because requestGetCode sends this saved value rather than re-reading
        // the field.
        mPhoneNum = mInputFindPhone.getText().toString().trim();

        if (!isCanGetCode(mPhoneNum)) {
            showMsg(getString(R.string.get_phone_validate));
        } else {
            // Request.getCode disables the link once the request is sent, so repeated taps cannot
            // send several SMS requests; the response handlers enable it again on failure.
            requestGetCode();
        }
    }

    /**
     * 刷新注冊按钮状态
     */
    private void refreshRegisterBtnState() {
        // Next is enabled only when both trimmed fields have text; a phone number with an empty
        // code field keeps it disabled.
        if (TextUtils.isEmpty(mInputFindPhone.getText().toString().trim()) ||
                TextUtils.isEmpty(mpasswordcode.getText().toString().trim())) {
            mPasswordNext.setEnabled(false);
        } else {
            mPasswordNext.setEnabled(true);
        }
    }
    /**
     * @param numberPhone 手机号码
     * @return 号码是否可用于获取验证码
     */
    private boolean isCanGetCode(String numberPhone) {
        // The empty check runs first, so CheckPhoneNum.isPhoneNum only ever sees non-empty input.
        return !TextUtils.isEmpty(numberPhone) && CheckPhoneNum.isPhoneNum(numberPhone)? true: false;
    }

    /**
     * Sends the number saved by onClickGetCode, which has already passed isCanGetCode.
     */
    private void requestGetCode() {
        //这里我们调用Requst中的方法
        mRequest.request(Request.REQ_TYPE_GETCODE, mPhoneNum);
    }


    private class SimpleTextWatch implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void afterTextChanged(Editable s) {
            // An edit to either field re-checks the phone field alone: empty hides the clear
            // button, anything else (even spaces) shows it.
            if(mInputFindPhone.getText().toString().equals("")){
                clearPhone.setVisibility(View.GONE);
            }else {
                clearPhone.setVisibility(View.VISIBLE);
            }
        }

    }

    private class SimpleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int viewId = v.getId();
            // Ids other than these three cases fall through and do nothing.
            switch (viewId) {
                case R.id.tv_findpassword_code:
                    onClickGetCode();
                    break;
                case R.id.btn_register_findpasswordnext:
                    onClickRegister();
                    break;

                case R.id.btn_go_back:
                    finish();
                    break;
            }
        }
    }


    /**
     * Wraps the two server calls and the state that links them: mVekey from a successful send is
     * required by the check, and isReturn lets a new request start only after the previous one has
     * been answered.
     */
    private class Request {
        /**
         * 请求类型常量
         */
        /**
         * 没有获取验证码
         */
        public static final int ERROR_NOT_GETCODE = -100;
        /**
         * The two request types that request dispatches on.
         */
        public static final int REQ_TYPE_GETCODE = -1;
        public static final int REQ_TYPE_CHECKCODE = -2;

        /**
         * Set only by a successful check; it is what the next screen needs to reset the password.
         */
        private String mCekey;

        private String mVekey;  //短信验证返回标识

        /**
         * True when no request is pending; it starts true, request sets it false, and each
         * listener callback sets it true again.
         */
        private boolean isReturn; //是否返回
        private UserHttpManage mHttpManage;

        public Request(Application application) {
            isReturn = true;

            mHttpManage = UserHttpManage.getInstance();
        }
        /**
         * 获取验证码通信
         * @param reqType  请求标签
         * @param str      手机号码或验证码
         */
        public void request(int reqType, String str) {
            // A null argument, or any argument while a request is pending, is dropped.
            if (null == str || !isReturn) {
                return;
            }
            isReturn = false;
            switch (reqType) {
                case REQ_TYPE_GETCODE:
                    getCode(str);
                    break;

                case REQ_TYPE_CHECKCODE:
                    checkCode(str);
                    break;

                default:
                    break;
            }
        }

        private void getCode(String numberPhone) {
            // Disabled before sending, so the link stays off until a listener re-enables it or the
            // countdown ends.
            mFindPassword.setEnabled(false);
            requestGetCode(numberPhone);
        }

        private void checkCode( String checkCode) {

            // With no vekey no send has succeeded, so the check is answered locally with
            // ERROR_NOT_GETCODE and the pending flag is released here, because no listener will
            // run.
            if (mVekey == null) {
                resCheckCodeError(ERROR_NOT_GETCODE);
                isReturn = true;
            } else {
                requestCheckCode(mVekey, checkCode);
            }
        }

        private void errorCheckCode(int errorCode) {
            debugInfo("errorCode : " + errorCode);

            // Codes without a case here are only logged.
            switch (errorCode) {
                case ERROR_NOT_GETCODE:
                    showMsg(getApplication().getString(R.string.he_yzm_gain));
                    break;

                case -3:
                    showMsg(getApplication().getString(R.string.he_yzm_overdue));
                    break;

                case -4:
                    showMsg(getApplication().getString(R.string.he_yzm_amiss));
                    break;

            }
        }
        /**
         * 请求获取验证码
         * @param numberPhone 手机号码
         */
        private void requestGetCode(String numberPhone) {
            mHttpManage.requestCode(numberPhone, 3, new GetCodeListener());
        }

        private void resGetCodeSucceed() {
            showMsg(getApplication().getString(R.string.he_yzm_delivery));
        }

        private void resGetCodeError(int errorCode) {
            errorGetCode(errorCode);
        }

        private void resCheckCodeError(int errorCode) {
            errorCheckCode(errorCode);
        }

        private void errorGetCode(int errorCode) {
            debugInfo("errorCode : " + errorCode);

            // Codes without a case are only logged, but stopTimer below still runs for them.
            switch (errorCode) {
                case -3:
                    showMsg(getApplication().getString(R.string.get_phone_validate));
                    break;

                case -6:
                    showMsg(getApplication().getString(R.string.phone_no_register));
                    break;

                case -5:
                    showMsg(getApplication().getString(R.string.he_yzm_often));
                    break;
            }

            // Runs for every error code, so the link always becomes usable again for a new SMS.
            stopTimer();
        }

        private void resSystemError() {
            showMsg("服务器繁忙，请稍后重试");
        }

        private void requestCheckCode(String vekey, String code) {
            mHttpManage.checkCode(vekey, code, 3, new CheckCodeListener());
        }



        private class CheckCodeListener implements OnHttpResponseListener {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                // Released before the result is handled, so a new request can follow whatever the
                // outcome.
                isReturn = true;
                CheckCode checkCode = (CheckCode) obj;
                int s = checkCode.getS();

                // 0 is treated as a server fault, a negative value as a specific error code and 1
                // as success; other values match no branch.
                if (s == 0) {
                    resSystemError();
                } else if (s < 0) {
                    resCheckCodeError(s);
                } else if (s == 1) {

                    // The cekey goes into an inner Bundle under the he_mBundle_name key, and that
                    // Bundle into the intent under he_Bundle_name; ResettingPasswordActivity reads
                    // both keys back.
                    mCekey = checkCode.getD().getCekey();
                    Bundle ble = new Bundle();
                    ble.putString(getApplication().getString(R.string.he_mBundle_name), mCekey);

                    // Stopped before leaving so later ticks do not update this closing screen.
                    stopTimer();
                    Intent intent = new Intent(FindPasswordActivity.this, ResettingPasswordActivity.class);
                    intent.putExtra(getApplication().getString(R.string.he_Bundle_name), ble);   //这里设置标记
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                // A failed check request only releases the pending flag; no message is shown.
                isReturn = true;
            }

            @Override
            public void onNetDisconnect() {
                isReturn = true;
            }
        }

        private class GetCodeListener implements OnHttpResponseListener {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                isReturn = true;
                Code code = (Code) obj;
                int s = code.getS();

                // Each failure branch re-enables the link that getCode disabled.
                if (s == 0) {
                    resSystemError();
                    mFindPassword.setEnabled(true);
                } else if (s < 0) {
                    resGetCodeError(s);
                    mFindPassword.setEnabled(true);
                } else if (s == 1) {

                    //时钟
                    mTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            int time = (int) (millisUntilFinished / 1000);
                            refreshTimer(time);
                        }

                        @Override
                        public void onFinish() {
                            mFindPassword.setEnabled(true);
                            mFindPassword.setText(R.string.get_verification_code);
                        }
                    };

                    mTimer.start();
                    // Keeps the link disabled for the whole countdown; onFinish re-enables it and
                    // restores its text.
                    mFindPassword.setEnabled(false);
                    // Kept for the later check; another successful send replaces it with the newer
                    // vekey.
                    mVekey = code.getD().vekey;
                    resGetCodeSucceed();
                }
            }

            @Override
            public void onError(String error) {
                isReturn = true;
                resSystemError();
                mFindPassword.setEnabled(true);
            }

            @Override
            public void onNetDisconnect() {
                isReturn = true;
                resSystemError();
                mFindPassword.setEnabled(true);
            }
        }
    }
}
