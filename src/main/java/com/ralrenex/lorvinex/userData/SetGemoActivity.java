/*
 * Lets the user edit the remark shown for one friend, saving it on the server before keeping it
 * locally. initView reads the friend's uid and current remark from the launching intent and
 * prefills the edit box, and the confirm button sends the trimmed text through UserHttpManage.
 * Only a response whose status is 1 or more reaches resSetGemo, which stores the remark through
 * UserHelper, returns it to the caller and closes the screen. Any other response shows the
 * server's error text.
 */
package com.ralrenex.lorvinex.userData;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class SetGemoActivity extends LorvinexBaseActivity {

	private EditText changeEditText;
	private TextView changeDateConfim;
	/**
	 * Friend uid from the USER_ID extra; it is 0 when the extra is absent.
	 */
	private int mUid;
	/**
	 * Trimmed text from the last confirm click, which may be empty; resSetGemo reads it once the
	 * request succeeds, so it is set before reqSetGemo runs.
	 */
	private String mGemo;
	/** 设置备注回调 */
	public static final int RES_CODE_SET_GEMO = 10;
	/** 旧版页面（SetFriendActivity）用的参数名：备注、好友 uid */
	public final static String EXTRA_GEMO = "USER_GEMO";
	public final static String EXTRA_UID = "USER_ID";

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {
		// The literal keys match EXTRA_UID and EXTRA_GEMO, which callers use to pass these values.
		mUid = getIntent().getIntExtra("USER_ID", 0);
		String string = getIntent().getStringExtra("USER_GEMO");
		changeEditText = (EditText) findViewById(R.id.changeEditText);
		changeDateConfim = (TextView) findViewById(R.id.changeDateConfim);
		if (!TextUtils.isEmpty(string)) {
			changeEditText.setText(string);
			changeEditText.setSelection(changeEditText.getText().toString().length());
		}
		changeDateConfim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mGemo = changeEditText.getText().toString().trim();
				reqSetGemo(mUid, mGemo);
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_gemo;
	}

	private void resSetGemo() {
		UserHelper.setFriendGemo(mUid, mGemo);
		Intent intent = new Intent();
		intent.putExtra("USER_GEMO", mGemo);
		// The result code is RES_CODE_SET_GEMO (10), not RESULT_OK, so the caller must check for
		// 10 before reading the USER_GEMO extra.
		setResult(RES_CODE_SET_GEMO, intent);
		finish();
	}

	public void reqSetGemo(int fid, String gemo) {
		// Confirm is disabled while the request is in flight to block repeat sends, and each of
		// the three callbacks turns it back on.
		changeDateConfim.setClickable(false);
		UserHttpManage.getInstance().setFriendGemo(fid, gemo, new OnHttpResponseListener() {

			@Override
			public void onSucces(Object obj, boolean isCache) {
				changeDateConfim.setClickable(true);
				NoticeRespone response = (NoticeRespone) obj;
				if (response.getS() < 1) {
					showMsg(response.getErr_str());
				} else {
					resSetGemo();
				}
			}

			@Override
			public void onError(String str) {
				changeDateConfim.setClickable(true);
			}

			@Override
			public void onNetDisconnect() {
				changeDateConfim.setClickable(true);
			}
		});
	}

}
