/*
 * Shows the withdrawal account currently bound to the wallet. In onAttach it requires the host
 * activity to implement OnChangeBindListener, and it forwards clicks on the change button to that
 * listener. Once the views are set up, it requests wallet info with itself as the response
 * listener. On success it fills in the name, card number and bank from the returned WalletMoneyD.
 * A response with no payload leaves the views as they were.
 */
package com.ralrenex.lorvinex.security.withdraw;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

public class AfterBindFragment extends BaseFragment implements
		OnHttpResponseListener {

	public static interface OnChangeBindListener {
		void onChangeBind();
	}

	private TextView cTvName;
	private TextView cTvNumber;
	private TextView cTvBName;
	private WalletHttpManage cHttp;

	private OnChangeBindListener zOnChangeBindListener;// 更改绑定账号事件监听器

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Checked at attach time so that the click handler can call the listener without a null
		// check.
		if (activity instanceof OnChangeBindListener) {
			zOnChangeBindListener = (OnChangeBindListener) activity;
		} else {
			throw new ClassCastException(
					"activity 必须实现 AfterBindFragment.OnChangeBindListener");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_withdraw_bind_result;
	}

	@Override
	protected void initialize() {
		cHttp = WalletHttpManage.getInstance();
	}

	@Override
	protected void initView() {
		cTvName = (TextView) findViewById(R.id.bind_result_name);
		cTvNumber = (TextView) findViewById(R.id.bind_result_number);
		cTvBName = (TextView) findViewById(R.id.bind_result_bank_name);

		// 更改绑定账号按钮
		findViewById(R.id.change_bind).setOnClickListener(onChangeBindListener);
		
		// 请求钱包信息以显示已绑定的卡
		cHttp.myWallet(this);
	}

	/** 更新卡状态 */
	private void updateCardStatus(WalletInfo.WalletMoneyD cardInfo) {
		cTvName.setText(cardInfo.getAccount_name());
		cTvNumber.setText(cardInfo.getBank_card());
		cTvBName.setText(cardInfo.getBank());
	}

	/** 更改绑定按钮监听器 */
	private View.OnClickListener onChangeBindListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			zOnChangeBindListener.onChangeBind();
		}
	};

	@Override
	public void onSucces(Object response, boolean isCache) {
		// The cast assumes myWallet delivers a WalletInfo to this listener.
		final WalletInfo info = (WalletInfo) response;
		final WalletInfo.WalletMoneyD wd = info.getD();
		// A null payload skips the update, leaving whatever the text views already show.
		if (wd != null) {
			/** 更新卡 */
			updateCardStatus(wd);
		}
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onNetDisconnect() {
	}
}
