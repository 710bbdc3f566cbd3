/*
 * Lets the user change the password by entering the old one, a new one and a repeat. A shared
 * TextWatcher on the old and new fields enables the submit button only while both are non-blank
 * and the trimmed new password has at least 6 characters. The click listener then checks the old
 * password against the locally stored one and the repeat against the new one before calling
 * updatePassword, and the activity finishes only when the server answers with errorNo 0.
 */
package com.ralrenex.lorvinex;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvinex.api.ApiClient;
import com.lorvinex.config.LorvinexConfig;

/**
 * 更新密码
 *
 */
public class UpdatePasswordActivity extends BaseActivity2 {
	

	EditText oldPasswordEdit, newPasswordEdit, repeatPasswordEdit;
	private Button submitButton;
	ApiClient userApi;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_updatepassword;
	}

	@Override
	protected void initialize() {
		userApi = ApiClient.getInstance();
	}

	@Override
	protected void initView() {
		oldPasswordEdit = (EditText) findViewById(R.id.et_oldpassword);
		newPasswordEdit = (EditText) findViewById(R.id.et_mnewpassword);
		submitButton = (Button) findViewById(R.id.btn_updatepasword);
		repeatPasswordEdit = (EditText) findViewById(R.id.et_repetpassword);
		submitButton.setEnabled(false);
		// The repeat field has no watcher, so it does not affect whether the button is enabled;
		// its match is checked only on click.
		oldPasswordEdit.addTextChangedListener(inputWatcher);
		newPasswordEdit.addTextChangedListener(inputWatcher);
		submitButton.setOnClickListener(clickListener);
	}

	private class PasswordTextWatcher implements TextWatcher {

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
			updateSubmitState();
		}

		private void updateSubmitState() {
			// Lengths count after trim: "  abc123 " counts as 6 and enables the button, while
			// "abc12" does not.
			if (!TextUtils.isEmpty(oldPasswordEdit.getText().toString().trim())
					&& !TextUtils.isEmpty(newPasswordEdit.getText().toString()
							.trim())
					&& newPasswordEdit.getText().toString().trim().length() >= 6) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		}
	}

	/**
	 * Initialized with the other fields at construction, before initView runs, so it exists when
	 * attached.
	 */
	private PasswordTextWatcher inputWatcher = new PasswordTextWatcher();

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				//修改密码
			case R.id.btn_updatepasword:
				// Checks run in order and stop at the first failure; the old password is compared
				// locally with LorvinexConfig.getSelfCurrentPW, so a mismatch or an unmatched
				// repeat never reaches the server.
				if (TextUtils
						.isEmpty(oldPasswordEdit.getText().toString().trim())) {
					//旧密码不能为空
					showMsg("旧密码不能为空");
				} else if (!oldPasswordEdit.getText().toString().trim()
						.equals(LorvinexConfig.getSelfCurrentPW())) {
					//旧密码输入错误
					showMsg("旧密码输入错误");
				} else if (!newPasswordEdit
						.getText()
						.toString()
						.trim()
						.equals(repeatPasswordEdit.getText().toString().trim())) {
					//确认密码和原始密码不一致
					showMsg("确认密码和原始密码不一致");
				} else {
					ResponseCallback back = new ResponseCallback() {
						@Override
						public void onSuccess(ResultItem result) {
							// A non-zero errorNo leaves the screen open with no message; onFinish
							// still closes the dialog.
							if (result.getErrorNo() == 0) {
								showMsg("修改成功");
								finish();
							}
						}

						@Override
						public void onStart() {
							progressDialog.getDialog().showMessage("请稍后");//进度条对话框显示
						}

						@Override
						public void onFailure(Throwable error, String content) {

						}

						@Override
						public void onFinish() {
							progressDialog.getDialog().dismiss();//取消进度条对话框显示
						}
					};
					
					// Both values are sent trimmed, the same form the checks above compared.
					userApi.updatePassword(oldPasswordEdit.getText().toString()
							.trim(), newPasswordEdit.getText().toString()
							.trim(), back);
				}
				break;
			}
		}
	};

}
