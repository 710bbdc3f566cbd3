/*
 * Sets a new password for the account identified by a uid and key carried in an intent bundle. Two
 * text watchers keep each field's clear button visible only while the field has non-blank text and
 * re-check the submit button, which needs both trimmed entries to be at least six characters. On
 * submit, both raw entries are checked by Utils.validatePassword and compared, then the trimmed
 * new password goes to AccountService.resetPassword. ResetCallback maps the numeric result to
 * navigation to the start screen or to an error message.
 */
package com.ralrenex.lorvinex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralrenex.service.account.AccountService;
import com.ralrenex.service.ServiceLocator;
import com.lorvinex.api.ErrorMessages;

public class ResettingPasswordActivity extends BaseActivity2{
	
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	
	/**
	 * Bundle from the intent, found under a key taken from a string resource; it supplies the
	 * "uid" int and "hkey" string for the reset request.
	 */
	Bundle extras;
	
	AccountService accountService;
	
	private Button submitButton;
	
	/**
	 * One instance per field: it toggles that field's clear button from the field's own text and
	 * re-evaluates the submit button from both fields after each edit.
	 */
	private class ClearButtonWatcher implements TextWatcher{

		private ImageButton clearButton;
		
		public ClearButtonWatcher(ImageButton button) {
			clearButton = button;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whitespace-only text counts as empty, so the clear button stays hidden for it.
			if(TextUtils.isEmpty(s.toString().trim())){
				clearButton.setVisibility(View.GONE);
			}else{
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so clearing a field with its clear button also disables
			// submit again.
			updateSubmitState();
		}
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_resetting_password;
	}
	
	@Override
	protected void initialize() {
		accountService = (AccountService)ServiceLocator.getInstance(application).getService(AccountService.KEY);
		extras = getIntent().getBundleExtra(getApplication().getString(R.string.he_Bundle_name));
		
	}

	@Override
	protected void initView() {
		submitButton = (Button) findViewById(R.id.btn_keeppasword); // 确定
		// Starts disabled; only updateSubmitState turns it on.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(submitClickListener);
		
		// 两个密码
		newPasswordEdit = (EditText) findViewById(R.id.et_newpassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_resetingpassword);
		
		// 清除
		((ImageButton) findViewById(R.id.btn_clear_num)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newPasswordEdit.getEditableText().clear();
			}
		});
		// 清除
		((ImageButton) findViewById(R.id.btn_clear_pwass)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmPasswordEdit.getEditableText().clear();
			}
		});
		
		newPasswordEdit.addTextChangedListener(new ClearButtonWatcher((ImageButton) findViewById(R.id.btn_clear_num)));
		confirmPasswordEdit.addTextChangedListener(new ClearButtonWatcher((ImageButton) findViewById(R.id.btn_clear_pwass)));
	}
	private void updateSubmitState() {		
		// Enabled only when both trimmed entries are non-empty and at least 6 characters long;
		// e.g. "abc123" and "abcdef" enable it even though they differ, because equality is
		// checked on click.
		if(!TextUtils.isEmpty(newPasswordEdit.getText().toString().trim()) 
	    		&& !TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim()) 
	    		&&newPasswordEdit.getText().toString().trim().length() >= 6 
	    		&&confirmPasswordEdit.getText().toString().trim().length() >= 6) {
	    		submitButton.setEnabled(true);}else{
	    			submitButton.setEnabled(false);
	    		}
	
}
	
	private OnClickListener submitClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 发送
			String newPass = newPasswordEdit.getText().toString();
			String confirmPass = confirmPasswordEdit.getText().toString();
			// 验证密码
			if(!Utils.validatePassword(newPass)){
				showMsg(getApplicationContext().getString(R.string.he_register_hintpassword));
				return;
			}
			if(!Utils.validatePassword(confirmPass)){
				showMsg(getApplicationContext().getString(R.string.he_register_hintpassword));
				return;
			}
			if (!newPass.equals(confirmPass)) {
				showMsg(getApplicationContext().getString(R.string.he_register_notsamepassword));
				return;
			}
			// The uid and hkey come from the intent bundle read in initialize.
			accountService.resetPassword(extras.getInt("uid"),extras.getString("hkey"), newPass.trim(),
					new ResetCallback());
		}
		
	};
	
	/**
	 * Status 1 means success; 0 and -1 to -3 show specific messages, and any other value,
	 * including positives above 1, shows nothing.
	 */
	public class ResetCallback implements AccountService.AccountResultListener{

		@Override
		public void onResult(int s) {
			if (s <= 0)
				showResetError(s);
			else if (s == 1)
				onResetSuccess();
		}

		@Override
		public void getSocketDisconnect(int flag, int code, String msg,
				Object result) {
			
		}		
	
			/**
			 * On success the user goes to StartActivity and this screen closes.
			 */
			private void onResetSuccess() {
				showMsg(getApplicationContext().getString(R.string.he_register_successpassword));
				goTargetAndFinish(StartActivity.class);
			}
		

		private void showResetError(int s) {
			switch (s) {
			case 0:
				// Code 0 uses the shared ErrorMessages table; the other codes use string
				// resources.
				showMsg(ErrorMessages.getMessages().get(0));
				break;
			case -1:
				showMsg(getApplicationContext().getString(R.string.he_register_unlawfulcekey));
				break;
			case -2:
				showMsg(getApplicationContext().getString(R.string.he_register_password));
				break;
			case -3:
				showMsg(getApplicationContext().getString(R.string.he_yzm_oftenpone));
				break;
			default:
				break;
			}
		}

		
	}
}
