/*
 * Form for binding a withdrawal account by name and card number, optionally prefilled through
 * newInstance. Submitting checks the trimmed input: both values present, a name of at least 2
 * characters and a number of 16 to 19 characters. Valid input is sent with
 * WalletHttpManage.reqSetWithDraw. On a response status of 1, the host passes the current field
 * values to onBindSucc; onAttach requires the host to implement OnBindResultListener. Each field
 * has a clear button whose visibility follows edits in the focused field. The forget-password link
 * opens AccPaypwdActivity, and tapping the root layout hides the keyboard.
 */
package com.ralrenex.lorvinex.security.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.security.AccPaypwdActivity;

public class BeforeBindFragment extends BaseFragment implements
		View.OnClickListener {
	public static interface OnBindResultListener {
		void onBindSucc(String name, String number);

		@Deprecated
		void onBindFail(String reason);
	}

	private String cBindName;
	private String cBindNumber;

	private OnBindResultListener zOnBindSuccListener;
	private WalletHttpManage zWalletHttp = WalletHttpManage.getInstance();
	private OnHttpResponseListener onSetWithDrawAccount = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				final BaseEntity data = (BaseEntity) response;
				// The fields are read again when the response arrives, so the values reported are
				// the ones on screen at that moment, not necessarily the ones submitted.
				if (data.getS() == 1) {
					final String bindName = getBindName();
					String bindAccount = getBindAccount();
					zOnBindSuccListener.onBindSucc(bindName,
							bindAccount);
				} else {
					baseActivity.showMsg(data.getErr_str());
				}
			}

			@Override
			public void onNetDisconnect() {
				// A disconnect and any other error each map to a fixed string resource rather than
				// to the error text.
				baseActivity
						.showMsg(baseActivity.getString(R.string.response_disconnect));
			}

			@Override
			public void onError(String error) {
				baseActivity
						.showMsg(baseActivity.getString(R.string.system_error));
			}
		};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnBindResultListener) {
			zOnBindSuccListener = (OnBindResultListener) activity;
		} else {
			// Thrown at attach time so that the response listener can call onBindSucc without a
			// null check.
			throw new ClassCastException("activity 必须实现 OnBindSuccListener");
		}
	}

	/** 不预填内容 */
	public static BeforeBindFragment newInstance() {
		BeforeBindFragment fragment = new BeforeBindFragment();
		return fragment;
	}

	/** 预填姓名和账号 */
	public static BeforeBindFragment newInstance(String bindName,
			String bindNumber) {
		BeforeBindFragment fragment = new BeforeBindFragment();
		// The prefill values are only stored here and are applied to the fields in initView.
		fragment.cBindName = bindName;
		fragment.cBindNumber = bindNumber;
		return fragment;
	}

	private EditText cEditName;
	private EditText cEditNumber;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_withdraw_bind;
	}

	@Override
	protected void initialize() {
		findViewById(R.id.rootLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseActivity.hideInputMethod();// 隐藏键盘
					}
				});
	}

	@Override
	protected void initView() {
		findViewById(R.id.withdraw_bind_imm).setOnClickListener(
				BeforeBindFragment.this);
		findViewById(R.id.forget_pwd).setOnClickListener(BeforeBindFragment.this);

		cEditName = (EditText) findViewById(R.id.alipay_name);
		cEditNumber = (EditText) findViewById(R.id.alipay_account);

		cEditName.setText(cBindName);
		cEditNumber.setText(cBindNumber);

		View.OnClickListener onClearListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.alipay_name_clear:
					// Focus is moved to the field before clearing it, so the shared watcher sees
					// this field as focused and hides its button on the resulting change.
					cEditName.requestFocus();
					cEditName.getText().clear();
					break;
				case R.id.alipay_account_clear:
					cEditNumber.requestFocus();
					cEditNumber.getText().clear();
					break;
				}
			}
		};
		final View clearName = findViewById(R.id.alipay_name_clear);
		clearName.setOnClickListener(onClearListener);
		// Both clear buttons start hidden, even when a field is prefilled, and appear only after
		// an edit in the focused field.
		clearName.setVisibility(View.INVISIBLE);

		final View clearAccount = findViewById(R.id.alipay_account_clear);
		clearAccount.setOnClickListener(onClearListener);
		clearAccount.setVisibility(View.INVISIBLE);

		TextWatcher changedWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The same watcher serves both fields, so the focused view tells it which field
				// changed; a change made while neither field has focus leaves the buttons as they
				// are.
				final View v = baseActivity.getWindow().getCurrentFocus();
				if (v != null && v instanceof EditText) {
					final EditText editText = (EditText) v;
					switch (editText.getId()) {
					case R.id.alipay_name:
						// count is the number of characters inserted by this change, so typing "a"
						// gives 1 and shows the button, while a pure deletion gives 0 and hides
						// it.
						if (count > 0) {
							clearName.setVisibility(View.VISIBLE);
						} else {
							clearName.setVisibility(View.INVISIBLE);
						}
						break;
					case R.id.alipay_account:
						if (count > 0) {
							clearAccount.setVisibility(View.VISIBLE);
						} else {
							clearAccount.setVisibility(View.INVISIBLE);
						}
						break;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		cEditName.addTextChangedListener(changedWatcher);
		cEditNumber.addTextChangedListener(changedWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_bind_imm:
			saveCarInfo();
			break;
		case R.id.forget_pwd:
			final Intent intent = new Intent(baseActivity,
					AccPaypwdActivity.class);
			// The intent carries this action so that the started activity is opened for setting a
			// payment password.
			intent.setAction("action_set_pwd");
			startActivity(intent);
			break;
		}
	}

	private void saveCarInfo() {
		final String name = getBindName();
		final String number = getBindAccount();
		// Checks run on trimmed values in this order. For example, name "A" with a 16-character
		// number fails the name-length check, and name "Li" with number "1234" fails the
		// card-number check; the length is counted in characters, not digits.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
			baseActivity.showMsg("没有填写完整");
		} else {
			if (name.length() < 2) {
				baseActivity.showMsg("姓名长度不能小于2位");
				return;
			}
			if (number.length() < 16 || number.length() > 19) {
				baseActivity.showMsg("银行卡号错误");
				return;
			}
			final String bindName = getBindName();
			final String bindAccount = getBindAccount();

			// Values are re-read from the fields here, and the result is handled by
			// onSetWithDrawAccount.
			zWalletHttp.reqSetWithDraw(bindName,
					bindAccount, null, onSetWithDrawAccount);
		}
	}

	private String getBindName() {
		// Trimmed, so a field holding only spaces counts as empty in the validation.
		return cEditName.getText().toString().trim();
	}

	private String getBindAccount() {
		return cEditNumber.getText().toString().trim();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
