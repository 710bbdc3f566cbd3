/*
 * Lets the user choose a new password after FindPasswordActivity has had the SMS code verified.
 * The cekey from that check arrives inside a Bundle extra, which initialize reads and the save
 * button later sends with the new password through UserHttpManage.findPassword. Each input has a
 * clear button that its own watcher shows only while that field holds non-blank text.
 */
package com.ralrenex.lorvinex.security;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 重新设定密碼的界面
 *
 */
public class ResettingPasswordActivity extends LorvinexBaseActivity {

    /**
     * 这个是标记
     */
    private Bundle bundleExtra;

    private Button mNewPassword; //保存新密碼按钮

    private EditText mNewPasswordText;

    private EditText mRepeatPasswordText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetting_password;
    }

    /**
     * Reads the Bundle that FindPasswordActivity put under the he_Bundle_name key; the cekey
     * inside it sits under he_mBundle_name.
     */
    @Override
    protected void initialize() {
        //这个里面我们拿到那个bundle进行判断
        bundleExtra = getIntent().getBundleExtra(getApplication().getString(R.string.he_Bundle_name));
    }

    @Override
    protected void initView() {
        mNewPassword = (Button) findViewById(R.id.btn_keeppasword);
        mNewPassword.setOnClickListener(monClicklistener);

        mNewPasswordText = (EditText) findViewById(R.id.et_newpassword);
        mRepeatPasswordText = (EditText) findViewById(R.id.et_resetingpassword);

        ImageButton btn_clear_num = (ImageButton) findViewById(R.id.btn_clear_num);
        btn_clear_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewPasswordText.setText("");
            }
        });

        ImageButton btn_clear_pwass = (ImageButton) findViewById(R.id.btn_clear_pwass);
        btn_clear_pwass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepeatPasswordText.setText("");
            }
        });

        // Each watcher gets the clear button of its own field, so the two buttons toggle
        // independently.
        mNewPasswordText.addTextChangedListener(new SimpleTextWatch(btn_clear_num));
        mRepeatPasswordText.addTextChangedListener(new SimpleTextWatch(btn_clear_pwass));
    }

    private View.OnClickListener monClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the new-password field is length-checked; the repeat field then only has to
            // match it.
            int length = mNewPasswordText.getText().toString().trim().length();

            if (length < 6) {
                showMsg("密码长度最少6个字符");
            } else {
                if (decidepassword()) {
                    String cekey= (String) bundleExtra.get(getApplication().getString(R.string.he_mBundle_name));
                    // The progress dialog is dismissed in all three callbacks, so any answer
                    // closes it.
                    progressDialog.DialogCreate().show();
                    // Sends the trimmed repeat text, which at this point equals the trimmed new
                    // password.
                    UserHttpManage.getInstance().findPassword(cekey, mRepeatPasswordText.getText().toString().trim(),
                            new OnHttpResponseListener() {
                                @Override
                                public void onSucces(Object obj, boolean isCache) {
                                    progressDialog.dismiss();
                                    BaseEntity baseEntity = (BaseEntity) obj;
                                    // Any status other than 1 shows the server's own error text
                                    // and keeps the screen open; 1 reports success and closes it.
                                    if (baseEntity.getS() != 1) {
                                        showMsg(baseEntity.getErr_str());
                                    } else {
                                        showMsg("修改成功");
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onNetDisconnect() {
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    showMsg("两次密码不一致");
                }
            }
        }

        //这里检测两次密码是否相同
        private Boolean decidepassword() {
            // Both sides are trimmed, so "123456 " matches "123456".
            return mNewPasswordText.getText().toString().trim().equals(mRepeatPasswordText.getText().toString().trim());
        }
    };

    /**
     * 刷新注冊按钮状态
     */
    private void refreshRegisterBtnState() {
        // Enabled only when both trimmed fields have at least 6 characters; "12345" in either one
        // keeps it disabled.
        if (TextUtils.isEmpty(mNewPasswordText.getText().toString().trim()) ||
                TextUtils.isEmpty(mRepeatPasswordText.getText().toString().trim()) || mNewPasswordText.getText().toString().trim().length() < 6 ||
                mRepeatPasswordText.getText().toString().trim().length() < 6) {
            mNewPassword.setEnabled(false);
        } else {
            mNewPassword.setEnabled(true);
        }
    }

    private class SimpleTextWatch implements TextWatcher {
        private ImageButton tag;

        public SimpleTextWatch(ImageButton sentag) {
            tag = sentag;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //这里判断是显示还是隐藏
            if (TextUtils.isEmpty(s.toString().trim())) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

}
