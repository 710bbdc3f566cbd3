/*
 * Lets the user edit a friend's remark. The current remark and the friend's uid arrive in the
 * intent. Confirm copies the text into the gemo field and sends it to the server. Success returns
 * RESULT_GEMO with that text to the caller, and error codes become messages.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.entity.NoticeRespone;
import com.lorvinex.callback.ResponseCallback2;
import com.lorvinex.net.ApiClient;

public class SetGemoActivity extends BaseActivity2 {
    public final static String EXTRA_GEMO = "GEMO";
    public final static String EXTRA_UID = "UID";

    EditText gemoEdit;
    private TextView confirmView;

    int uid;
    String gemo;
    /**
     * True while no save is in flight; taps during a save are dropped until a callback resets it.
     */
    boolean pending = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_gemo;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        // This local remark only prefills the editor; the gemo field is set only when confirm is
        // tapped.
        String gemo = getIntent().getStringExtra(EXTRA_GEMO);
        gemoEdit = (EditText) findViewById(R.id.changeEditText);
        confirmView = (TextView) findViewById(R.id.changeDateConfim);
        if (!TextUtils.isEmpty(gemo)) {
            gemoEdit.setText(gemo);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetGemoActivity.this.gemo = gemoEdit.getText().toString();
                saveGemo(uid, SetGemoActivity.this.gemo);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing uid defaults to 0; it is read here, after the views exist, and used only on
        // confirm.
        uid = getIntent().getIntExtra(EXTRA_UID, 0);
    }

    /**
     * Returns the saved text, possibly empty, under EXTRA_GEMO so the caller can update its label
     * and cache.
     */
    final void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(EXTRA_GEMO, gemo);
        setResult(SetFriendActivity.RESULT_GEMO, data);
        finish();
    }

    /**
     * 保存备注
     */
    public void saveGemo(int uid, String gemo) {
        if (pending) {
            pending = false;
            ApiClient.getInstance().setGemo(uid, gemo, new ResponseCallback2() {
                @Override
                public void onSucces(Object result) {
                    pending = true;
                    NoticeRespone respone = (NoticeRespone) result;
                    int s = respone.s;
                    if (s == 1) {
                        finishWithResult();
                    } else if (s == 0) {
                        showMsg("系统错误");
                    } else if (s < 0) {
                        // The reply's size is the remark length limit, shown for error -4; without
                        // data it is 0.
                        int size = respone.getD() != null ? respone.getD().getSize() : 0;
                        showSaveError(s, size);
                    }
                }

                @Override
                public void onError(String msg) {
                    pending = true;
                }

                @Override
                public void onNetDisconnect() {
                    pending = true;
                }
            });
        }
    }

    /**
     * Codes -4 to -1 each get a message; any other negative code shows nothing.
     */
    private void showSaveError(int s, int maxLength) {
        switch (s) {
            case -4:
                // 备注名长度错误
                showMsg("备注名长度过长，不能超过：" + maxLength + "个字");
                break;
            case -3:
                // 好友不存在
                showMsg("好友不存在");
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                // 没有登录
                showMsg("没有登录");
                break;
        }
    }
}
