/*
 * Lets the signed-in user set or change a payment password, choosing the mode from the launching
 * intent's action. ACTION_SET_PWD needs an SMS code and ACTION_MOD_PWD needs the current one; any
 * other action finishes at once. In set mode, reqCode asks UserHttpManage for a code, onSucces
 * stores the returned vekey and a timestamp under per-user keys and starts a 60-second countdown
 * on zTimer. reqSetPayPwd then has the code checked, and OnCheckCodeResponse passes the returned
 * cekey to WalletHttpManage.setPayPwd, whose success sets PASSWORD_SET_SUCC, sends a local
 * broadcast and finishes. In change mode, reqUpdatePayPwd calls updatePayPwd directly.
 */
package com.ralrenex.lorvinex.security;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.CheckCode;
import com.ralrenex.entity.Code;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.widget.TextEmptyWatcher;
import com.ralrenex.myview.widget.TextEmptyWatcher.OnEnabledListener;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AccPaypwdActivity extends LorvinexBaseActivity implements
        OnClickListener, OnHttpResponseListener {

    /**
     * Action of the local broadcast sent by sendBindSuccNotice after a password is set.
     */
    public static final String           ACTION_SET_PAY_PWD_NOTIFY = "AccPaypwdActivity.ACTION_SET_PAY_PWD_NOTIFY";
    public static final String           ACTION_SET_PWD            = "action_set_pwd";
    public static final String           ACTION_MOD_PWD            = "action_mod_pwd";
    /**
     * Result code passed to setResult when setting succeeds.
     */
    public static final int              PASSWORD_SET_SUCC         = 1105;
    /**
     * Sent with both requestCode and checkCode, so the check is made against the same kind of code
     * that was issued.
     */
    private final int                    codeType                  = 5;
    /**
     * Daemon timer that drives the resend countdown; initSetView replaces it when restoring a
     * countdown, and onDestroy cancels it.
     */
    private Timer                        zTimer;

    private View                         zConfirmBtn;
    private TextView                     zXyPwd;
    private TextView                     zGetCode;
    private EditText                     zEditCode;
    private TextView                     zPayPwd;
    private TextView                     zConfirmPwd;
    private TextEmptyWatcher             zEmptyWatcher;
    private static final String          PHONE_CALL_TIP            = "PHONE_CALL_TIP";
    private static final String          PAY_PASSWORD              = "PAY_PASSWORD";
    /**
     * Built in initialize by appending the user id, so one account's stored vekey or call tip is
     * never read for another.
     */
    private String                       key_pay_password;
    private String                       key_phone_call_tip;

    private WalletHttpManage             zWalletHttp;
    /**
     * Verification key from the last code request, or restored from preferences; reqSetPayPwd
     * refuses to continue while it is null.
     */
    private String                       zVeKey;
    private UserHttpManage               cUserHttp;

    private TextView                     zCallTip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paypwd;
    }

    @Override
    protected void initialize() {
        String action = getIntent().getAction();

        key_pay_password = PAY_PASSWORD + LorvinexConfig.getUserId();
        key_phone_call_tip = PHONE_CALL_TIP + LorvinexConfig.getUserId();
        View pay_pwd_back = findViewById(R.id.pay_pwd_back);
        View code_edit_layout = findViewById(R.id.code_edit_layout);
        TextView action_title = (TextView) findViewById(R.id.action_title);
        EditText et_xy_pwd = (EditText) findViewById(R.id.et_xy_pwd);
        EditText et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
        EditText et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);

        zConfirmBtn = findViewById(R.id.btn_confirm);
        zConfirmBtn.setEnabled(false);
        zCallTip = (TextView) findViewById(R.id.tv_call_tip);
        zCallTip.setText(null);
        zCallTip.setVisibility(View.INVISIBLE);

        // The watcher reports through onEnabled whether every watched field is filled, which gates
        // the confirm button; set mode also adds the code field in initSetView.
        zEmptyWatcher = new TextEmptyWatcher();
        zEmptyWatcher.addEditText(et_xy_pwd);
        zEmptyWatcher.addEditText(et_pay_pwd);
        zEmptyWatcher.addEditText(et_confirm_pwd);
        zEmptyWatcher.setEnabledListener(new OnEnabledListener() {

            @Override
            public void onEnabled(boolean enabled) {
                zConfirmBtn.setEnabled(enabled);
            }
        });

        if (ACTION_SET_PWD.equals(action)) {
            pay_pwd_back.setVisibility(View.GONE);
            code_edit_layout.setVisibility(View.VISIBLE);
            action_title.setText(R.string.set_pay_pwd);

            // In set mode the first field takes up to 20 characters of text; in change mode it
            // takes at most 6 digits.
            et_xy_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), });
            et_xy_pwd.setRawInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et_xy_pwd.setHint(R.string.input_xy_pwd);
            et_pay_pwd.setHint(R.string.input_pay_pwd);
            et_confirm_pwd.setHint(R.string.confirm_pay_pwd);
            initSetView();
        } else if (ACTION_MOD_PWD.equals(action)) {
            pay_pwd_back.setVisibility(View.VISIBLE);
            code_edit_layout.setVisibility(View.GONE);
            action_title.setText(R.string.mod_pay_pwd);

            et_xy_pwd.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(6),
                    });
            et_xy_pwd.setRawInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et_xy_pwd.setHint(R.string.input_old_pay_pwd);
            et_pay_pwd.setHint(R.string.input_new_pay_pwd);
            et_confirm_pwd.setHint(R.string.confirm_new_pay_pwd);
            initModView();
        } else {
            // For a missing or unknown action, neither mode is built and the activity closes.
            finish();
        }

        zWalletHttp = WalletHttpManage.getInstance();
        cUserHttp = UserHttpManage.getInstance();
        // Created only when no timer exists yet, so one started by initSetView keeps running.
        if (null == zTimer)
            zTimer = new Timer(true);
    }

    @Override
    protected void initView() {
        // Does nothing once the activity is finishing, as it is after initialize meets an unknown
        // action.
        if (isFinishing())
            return;
        // Keeps the three fields so reqSetPayPwd and reqUpdatePayPwd can read them.
        zXyPwd = (TextView) findViewById(R.id.et_xy_pwd);
        zPayPwd = (TextView) findViewById(R.id.et_pay_pwd);
        zConfirmPwd = (TextView) findViewById(R.id.et_confirm_pwd);

    }

    private void initSetView() {
        zGetCode = (TextView) findViewById(R.id.tv_get_code);
        zGetCode.setOnClickListener(this);

        zEditCode = (EditText) findViewById(R.id.et_code);
        zEditCode.requestFocus();
        zEmptyWatcher.addEditText(zEditCode);
        zConfirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reqSetPayPwd();
            }
        });

        // 检查是否在短信有效时间
        long lastTime = LorvinexConfig.getLongByKey("passwordTime");
        long curTime = System.currentTimeMillis();
        long time = curTime - lastTime;
        // Restores an unexpired countdown with the stored vekey and tip. For example, if 25,400 ms
        // have elapsed, time/1000 is 25 and the countdown resumes at 35.
        if (time <= 60 * 1000) {// 在有效时间内
            // A fresh timer is made so any countdown scheduled earlier stops running.
            if (null != zTimer)
                zTimer.cancel();
            zTimer = new Timer(true);
            zGetCode.setEnabled(false);
            zVeKey = LorvinexConfig.getStringByKey(key_pay_password);
            String callTip = LorvinexConfig.getStringByKey(key_phone_call_tip);
            if (null != callTip && !callTip.isEmpty()) {
                zCallTip.setVisibility(View.VISIBLE);
                zCallTip.setText(SpannableBuilder.createHasPhone(callTip));
            }
            onCodeRequested(60 - (int) (time / 1000));
        }
    }

    private void initModView() {
        View pay_pwd_back = findViewById(R.id.pay_pwd_back);
        // The back button only exists in change mode; onClick uses it to switch to set mode.
        pay_pwd_back.setOnClickListener(this);
        zConfirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reqUpdatePayPwd();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_get_code:
            reqCode();
            break;
        case R.id.pay_pwd_back:
            hideInputMethod();
            // Rewrites the intent action and reruns initialize, which rebuilds the screen in set
            // mode with a new watcher and shows the code row; the existing timer is kept.
            getIntent().setAction(ACTION_SET_PWD);
            initialize();
            break;
        default:
            break;
        }
    }

    private void reqCode() {
        String phone = LorvinexConfig.getStringByKey("loginName");
        // Disabled before sending so the request can't be fired twice. onCodeRequestFail
        // re-enables it, while a success leaves it disabled until the countdown ends.
        onGetCodeEnabled(false);
        cUserHttp.requestCode(phone, codeType, this);
    }

    private void reqSetPayPwd() {
        // The code and first field are trimmed, but the new password and its confirmation are
        // compared exactly as typed.
        String code = zEditCode.getText().toString().trim();
        String xypwd = zXyPwd.getText().toString().trim();
        String paypwd = zPayPwd.getText().toString();
        String conpwd = zConfirmPwd.getText().toString();

        // Checks run in order and only the first failure is shown. Length is tested after
        // equality, so entering 12345 twice fails on length.
        if (null == zVeKey) {
            showErrorDialog("请先获取验证码");
        } else if (code.isEmpty()) {
            showErrorDialog("未输入验证码");
        } else if (xypwd.isEmpty() || paypwd.isEmpty() || conpwd.isEmpty()) {
            showErrorDialog("未填写完整");
        } else if (!paypwd.equals(conpwd)) {
            showErrorDialog("两次输入的支付密码不同！");
        } else if (paypwd.length() < 6) {
            showErrorDialog("密码不能少于6位");
        } else {
            // The passwords travel in the listener so the set call can follow once the server
            // accepts the code.
            cUserHttp.checkCode(zVeKey, code, codeType, new OnCheckCodeResponse(xypwd, paypwd));
        }

    }

    private void reqUpdatePayPwd() {
        String xypwd = zXyPwd.getText().toString().trim();
        // Unlike set mode, all three fields are trimmed here.
        String paypwd = zPayPwd.getText().toString().trim();
        String conpwd = zConfirmPwd.getText().toString().trim();

        if (xypwd.isEmpty() || paypwd.isEmpty() || conpwd.isEmpty()) {
            showErrorDialog("未填写完整");
        } else if (!paypwd.equals(conpwd)) {
            showErrorDialog("两次输入的支付密码不同！");
        } else if (paypwd.length() < 6) {
            showErrorDialog("密码不能少于6位");
        } else {
            zWalletHttp.updatePayPwd(xypwd, paypwd, getOnUpdatePayPwdListener());
        }

    }

    @Override
    public void onSucces(Object response, boolean isCache) {
        // Only code requests report here, since reqCode is the one call that passes this activity
        // as its listener.
        Code code = (Code) response;
        if (code.getS() == 1) {
            zVeKey = code.getD().getVekey();
            String callTip = code.getErr_str();
            // The stored vekey, time and tip let initSetView restore the countdown if the screen
            // is reopened within 60 s.
            LorvinexConfig.setStringByKey(key_pay_password, zVeKey);
            LorvinexConfig.setLongByKey("passwordTime", System.currentTimeMillis());
            LorvinexConfig.setStringByKey(key_phone_call_tip, callTip);
            zCallTip.setVisibility(View.VISIBLE);
            zCallTip.setText(SpannableBuilder.createHasPhone(callTip));

            onCodeRequested(60);
        } else {
            showMsg(code.getErr_str());
            onCodeRequestFail();
        }
    }

    @Override
    public void onError(String error) {
        // A failed code request only re-enables the get-code button; no countdown starts.
        onCodeRequestFail();
    }

    @Override
    public void onNetDisconnect() {
        onCodeRequestFail();
    }

    private void onCodeRequested(int time) {
        // Each timer tick only posts a message. The text changes in the Handler, which is bound to
        // the looper of the thread that calls onCodeRequested, not the timer thread.
        TimerTask timerTask = new TimerTask() {

            private int     surplus = time;

            @SuppressLint("HandlerLeak")
            private Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Starting from 60, the label counts 60 down to 1 over 60 ticks. The 61st tick
                    // resets the label, hides the tip, re-enables the button and cancels this
                    // task, since cancel() here is the enclosing TimerTask's.
                    if (surplus == 0) {
                        zGetCode.setText("重新发送");
                        zCallTip.setVisibility(View.INVISIBLE);
                        onGetCodeEnabled(true);
                        cancel();
                    } else {
                        zGetCode.setText(surplus + "S后重发");
                        surplus--;
                    }
                }
            };

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };

        try {
            // The first tick runs immediately, then one every 1000 ms.
            zTimer.schedule(timerTask, 0, 1000);
        } catch (IllegalStateException e) {
            // The timer was cancelled in onDestroy; no countdown is shown then.
        }
    }

    private void onCodeRequestFail() {
        onGetCodeEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending countdown; any later schedule call throws
        // IllegalStateException, which onCodeRequested catches.
        zTimer.cancel();
    }

    private void showErrorDialog(String message) {
        LorvinexTextDialog.Builder dialogBuilder = new LorvinexTextDialog.Builder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialogBuilder.setMessage(message);
        LorvinexTextDialog dialog = dialogBuilder.create();

        dialog.show();
    }

    /**
     * Change-mode listener: on success it shows a toast and closes, a server rejection shows its
     * error text in a dialog, and transport failures show generic strings.
     */
    private OnHttpResponseListener getOnUpdatePayPwdListener() {
        return new OnHttpResponseListener() {

            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() == 1) {
                    showMsg("支付密码已修改");
                    finish();
                } else {
                    showErrorDialog(entity.getErr_str());
                }
            }

            @Override
            public void onError(String error) {
                showMsg(getString(R.string.system_error));
            }

            @Override
            public void onNetDisconnect() {
                showMsg(getString(R.string.response_disconnect));
            }
        };
    }

    /**
     * Second step of set mode; it holds the passwords between checkCode and setPayPwd.
     */
    private class OnCheckCodeResponse implements OnHttpResponseListener {

        private String  xypwd;
        private String  paypwd;

        private OnCheckCodeResponse(String xypwd, String paypwd) {
            super();
            this.xypwd = xypwd;
            this.paypwd = paypwd;
        }

        @Override
        public void onSucces(Object response, boolean isCache) {
            CheckCode checkCode = (CheckCode) response;
            if (checkCode.getS() == 1) {
                CheckCode.CheckCodeInfo checkCodeInfo = checkCode.getD();
                // A success status with no data body is routed to onError with an empty message.
                if (null == checkCodeInfo) {
                    onError("");
                } else {
                    // The cekey from the checked code is what authorizes the set call.
                    zWalletHttp.setPayPwd(checkCodeInfo.getCekey(), xypwd, paypwd,
                            zOnSetPayPwdResponse);
                }
            } else {
                showMsg(checkCode.getErr_str());
            }
        }

        @Override
        public void onError(String error) {
            showMsg(error);
        }

        @Override
        public void onNetDisconnect() {
            showMsg(getString(R.string.response_disconnect));
        }
    }

    private void onGetCodeEnabled(boolean enabled) {
        zGetCode.setEnabled(enabled);
    }

    /**
     * Final step of set mode. A non-empty err_str is shown as a toast on success or in a dialog on
     * failure; otherwise success shows a default toast.
     */
    private OnHttpResponseListener zOnSetPayPwdResponse = new OnHttpResponseListener() {

        @Override
        public void onSucces(Object response, boolean isCache) {
            BaseEntity entity = (BaseEntity) response;
            if (entity.getErr_str() != null && !entity.getErr_str().isEmpty()) {
                String message = entity.getErr_str();
                if (entity.getS() == 1) {
                    showMsg(message);
                } else {
                    showErrorDialog(message);
                }
            } else {
                if (entity.getS() == 1) {
                    showMsg("支付密码设置完成");
                } else {
                    showErrorDialog(entity.getErr_str());
                }
            }

            // Only on success: setResult must run before finish for the caller to receive
            // PASSWORD_SET_SUCC.
            if (entity.getS() == 1) {
                setResult(PASSWORD_SET_SUCC);
                sendBindSuccNotice();
                finish();
            }

        }

        @Override
        public void onNetDisconnect() {
            showMsg(getString(R.string.response_disconnect));
        }

        @Override
        public void onError(String error) {
            showMsg(getString(R.string.system_error));
        }
    };

    private void sendBindSuccNotice() {
        Intent intent = new Intent(ACTION_SET_PAY_PWD_NOTIFY);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);
    }
}
