/*
 * Shows account-security entries and whether a payment password is set. Each onResume calls
 * reqIsSet, which clears zIsResponse and queries WalletHttpManage.myWallet; the answer updates
 * zPayPwdStatus and zIssetPayPwd. A click made while waiting is stored in zClickViewId and
 * replayed by onSuccess, so the choice between the tip dialog and set mode always uses a fresh
 * status.
 */
package com.ralrenex.lorvinex.security;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class AccountSecurityActivity extends LorvinexBaseActivity implements
        OnClickListener {
	
	private UnsetTipDialog zTipDialog;
	/**
	 * Assumed true in initialize until the wallet query answers.
	 */
	private boolean zIssetPayPwd;
	/**
	 * False from each request until any response arrives; onClick refuses to act while it is
	 * false.
	 */
	private boolean zIsResponse;
	/**
	 * Id of a click made while waiting, or 0 when there is none; only the latest click is kept.
	 */
	private int zClickViewId;
	
	private TextView zPayPwdStatus;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_security;
	}

	@Override
	protected void initialize() {
		zTipDialog = new UnsetTipDialog(this);
		zIssetPayPwd = true;
	}

	@Override
	protected void initView() {
		// A user who is not logged in never gets listeners or a status row, because the activity
		// closes.
		if (!UserHelper.isLogin(this)) {
			finish();
		} else {
			View ma_phoneLayout = findViewById(R.id.changePhoneLayout);
			ma_phoneLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goTargetActivity(ChangePhoneActivity.class);
				}
			});
			View mod_pwd_layout = findViewById(R.id.mod_pwd_layout);
			mod_pwd_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goTargetActivity(UpdatePasswordActivity.class);
				}
			});
			
			zPayPwdStatus = (TextView) findViewById(R.id.pay_pwd_status);
			zPayPwdStatus.setText("正在查询");
		}
	}

	@Override
	public void onClick(View v) {
		if (!zIsResponse) {
			zClickViewId = v.getId();
			showMsg("网络延迟请稍等");
			return;
		}
		zClickViewId = 0;
		switch (v.getId()) {
		case R.id.mod_pay_pwd_layout:
			// If a password is already set, control goes to the tip dialog; otherwise
			// AccPaypwdActivity opens in set mode.
			if (zIssetPayPwd) {
				zTipDialog.toAccPaypwdActivity();
			} else {
				Intent intent= new Intent(this, AccPaypwdActivity.class);
				intent.setAction(AccPaypwdActivity.ACTION_SET_PWD);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reqIsSet();
	}

	private void reqIsSet() {
		zIsResponse = false;
		WalletHttpManage walletHttp = WalletHttpManage.getInstance();
		walletHttp.myWallet(zOnCheckPayPwdResponse);
	}

	private OnHttpResponseListener zOnCheckPayPwdResponse = new OnHttpResponseListener() {

		@Override
		public void onSucces(Object response, boolean isCache) {
			WalletInfo checkPayPwd = (WalletInfo) response;
			if (checkPayPwd.getS() == 1) {
				com.ralrenex.entity.wallet.WalletInfo.WalletMoneyD d = checkPayPwd.getD();
				if (d != null) {
					// A value of 1 means set; any other value counts as unset.
					zIssetPayPwd = d.getIs_set_password() == 1;
					if (zIssetPayPwd) {
						zPayPwdStatus.setText("已设置");
					} else {
						zPayPwdStatus.setText("未设置");
					}
					zIsResponse = true;
					onSuccess();
				} else {
					// A success with no data goes to onError, which allows clicks again but does
					// not replay a stored one.
					onError("");
				}
			} else {
				zIsResponse = true;
				showMsg(checkPayPwd.getErr_str());
			}
		}

		@Override
		public void onNetDisconnect() {
			zIsResponse = true;
			showMsg(getString(R.string.response_disconnect));
		}

		@Override
		public void onError(String error) {
			zIsResponse = true;
			showMsg(getString(R.string.system_error));
		}
	};

	private void onSuccess() {
		// The replay happens only after a good status, and onClick resets zClickViewId to 0 so it
		// runs once.
		if (zClickViewId != 0) {
			View v = findViewById(zClickViewId);
			onClick(v);
		}
	}
}
