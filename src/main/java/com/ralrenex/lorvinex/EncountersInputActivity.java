/*
 * Lets the user type a short message and returns it, under the MSG extra, as an OK result to the
 * activity that started this one.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class EncountersInputActivity extends BaseActivity2 {
	public static final String EXTRA_MSG = "MSG";
	
	private EditText messageInput;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_encounter_input;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		messageInput = (EditText) findViewById(R.id.et_input);
	}
	

	public void onClickSend(View v) {
		String msg = messageInput.getText().toString().trim();
		
		// The text is trimmed first, so padding never counts, and any single character is rejected
		// with a toast and no result set.
		if (TextUtils.isEmpty(msg) || msg.length() < 2) {
			showMsg("内容至少2个字符");
			return;
		}
		
		Intent data = new Intent();
		data.putExtra(EXTRA_MSG, msg);
		setResult(RESULT_OK, data);
		finish();
	}
}
