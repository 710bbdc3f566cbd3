/*
 * Lets a signed-in user change their password. Three fields (old, new and repeat) share one text
 * watcher. It enables the submit button only when the old password is non-empty and both new
 * entries are at least 6 characters after trimming. On click, the repeat entry must equal the new
 * one. If it does, the old and new values go to UserHttpManage.updatePassword; if not, a mismatch
 * message is shown. A response status of 1 logs the user out, closes the account-security and
 * settings screens if they are open, and hands over to the login screen.
 */
package com.ralrenex.lorvinex.security;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.login_register.LoginActivity;
import com.ralrenex.lorvinex.setting.SettingActivity;

public class UpdatePasswordActivity extends LorvinexBaseActivity {
	private EditText mLodPassword;
	private EditText mNewPassword;
	private Button mUpdatePassword;
	/**
	 * A single watcher instance is attached to all three fields, so an edit in any field re-checks
	 * the button against every field.
	 */
	private SimpleTextWatch watcher = new SimpleTextWatch(); 
	private UserHttpManage mHttpManage;
	private EditText repetpassword;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_updatepassword;
	}

	@Override
	protected void initialize() {
	     // Obtained once here and used later by the click listener to send the request.
	     mHttpManage = UserHttpManage.getInstance();

	}

	@Override
	protected void initView() {
		mLodPassword = (EditText) findViewById(R.id.et_oldpassword);
		mNewPassword = (EditText) findViewById(R.id.et_mnewpassword);
		mUpdatePassword = (Button) findViewById(R.id.btn_updatepasword);
		repetpassword = (EditText) findViewById(R.id.et_repetpassword);
		// Starts disabled so an empty form cannot be submitted until the watcher sees valid input.
		mUpdatePassword.setEnabled(false);
		mLodPassword.addTextChangedListener(watcher);
		mNewPassword.addTextChangedListener(watcher);
		repetpassword.addTextChangedListener(watcher);
		mUpdatePassword.setOnClickListener(onclicklistener);
	}
	 
	private View.OnClickListener onclicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both sides are trimmed before comparing, so "abc123 " and "abc123" count as a match.
			if(repetpassword.getText().toString().trim().equals(mNewPassword.getText().toString().trim())){

			// Only the old and new values are sent; the repeat field is used solely for the local
			// check above.
			mHttpManage.updatePassword(mLodPassword.getText().toString().trim(),
					mNewPassword.getText().toString().trim(),
					new OnHttpResponseListener() {

						@Override
						public void onSucces(Object response,boolean flag) {
							BaseEntity checkCode = (BaseEntity) response;
							// A status of 1 means success; any other value shows the error string
							// returned with the response.
							final int status = checkCode.getS();
							if (status != 1) {
								showMsg(checkCode.getErr_str());
							} else if (status == 1) {
								resCheckCodeSucceed();
							}
						}

						// Logs out locally first, so the user must sign in again with the new
						// password.
						private void resCheckCodeSucceed() {
							//修改密码后重新登陆
							UserHelper.loginOut() ;
							showMsg("修改成功");
							// The screens are looked up by simple class name in the application's
							// activity map, and each one found is finished so that back navigation
							// from login does not return to them.
							if (application.getActivityMap().get(AccountSecurityActivity.class.getSimpleName()) != null) {
								Activity activity = application.getActivityMap().get(AccountSecurityActivity.class.getSimpleName());
								activity.finish();
							}
							if (application.getActivityMap().get(SettingActivity.class.getSimpleName()) != null) {
								Activity activity = application.getActivityMap().get(SettingActivity.class.getSimpleName());
								activity.finish();
							}
							application.setMenuId(R.id.indexRadio);
							startActivity(new Intent(UpdatePasswordActivity.this, LoginActivity.class));
							finish();
						}

						@Override
						public void onError(String error) {
						}

						@Override
						public void onNetDisconnect() {
						}
			});
		}else{
			showMsg("两次密码输入不一致");
		}
			 
		}
	};

	private class SimpleTextWatch implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshRegisterBtnState();
		}
		private void refreshRegisterBtnState() {
			// Example: old "a", new "12345" and repeat "123456" keep the button disabled, because
			// the new entry has only 5 characters after trimming.
			if (!TextUtils.isEmpty(mLodPassword.getText().toString().trim())
					&& !TextUtils.isEmpty(mNewPassword.getText().toString()
							.trim())
							&&mNewPassword.getText().toString()
							.trim().length()>=6
							&&!TextUtils.isEmpty(repetpassword.getText().toString().trim())
							&&repetpassword.getText().toString()
							.trim().length()>=6

					) {
				mUpdatePassword.setEnabled(true);
			} else {
				mUpdatePassword.setEnabled(false);
			}
		}

	}
}
