/*
 * Hosts the withdraw-account binding flow in a single fragment container. It switches between a
 * form fragment and a fragment that displays the bound account. The wallet data comes from the
 * launching intent under EXTRA_WALLET_INFO, and the screen finishes at once if it is absent. If
 * isSetCard reports a bound card, the display fragment is shown; otherwise the form is shown,
 * prefilled with the account name only. A successful bind swaps in the display fragment and sets
 * an OK result with the name and number. A change request swaps in the form, prefilled with both
 * stored values.
 */
package com.ralrenex.lorvinex.security.withdraw;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class AccountWithdrawActivity extends LorvinexBaseActivity implements
		BeforeBindFragment.OnBindResultListener,
		AfterBindFragment.OnChangeBindListener {
	/**
	 * Keys for the result intent built in onBindSucc; callers read the bound name and number with
	 * them.
	 */
	public static String OUT_CARD_NAME = "DSGGADFGDFA";
	public static String OUT_CARD_NUMBER = "VXCZVXZVSDF";
	public static String EXTRA_WALLET_INFO = "extra_wallet_info";

	private WalletInfo.WalletMoneyD cWalletMoney;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void initialize() {
		((TextView) findViewById(R.id.action_bar_title))
				.setText(R.string.edit_withdraw_account);

		Intent intent = getIntent();
		cWalletMoney = (WalletInfo.WalletMoneyD) intent
				.getSerializableExtra(EXTRA_WALLET_INFO);
		if (cWalletMoney == null) {
			finish();
		} else {
			boolean isBind = cWalletMoney.isSetCard();
			Fragment fragment;
			if (isBind) {
				fragment = new AfterBindFragment();
			} else {
				fragment = BeforeBindFragment.newInstance(
						cWalletMoney.getAccount_name(), null);
			}
			FragmentManager fm = getSupportFragmentManager();
			// Adds a fragment only when the container is empty, so a fragment the manager restores
			// after recreation is kept rather than stacked under a new one.
			if (fm.findFragmentById(R.id.fragment_container) == null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.fragment_container, fragment);
				ft.commit();
			}
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onBindSucc(String name, String number) {
		// Updates the local copy so that a later onChangeBind prefills the form with the newly
		// bound values.
		if (cWalletMoney == null) {
			cWalletMoney = new WalletInfo.WalletMoneyD();
		}
		cWalletMoney.setAccount_name(name);
		cWalletMoney.setBank_card(number);

		Fragment fragment = new AfterBindFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Uses replace so the form fragment is removed rather than left underneath.
		ft.replace(R.id.fragment_container, fragment);
		ft.commit();

		Intent intent = new Intent();
		intent.putExtra(OUT_CARD_NAME, name);
		intent.putExtra(OUT_CARD_NUMBER, number);
		// The result is set, but the activity is not finished; it stays on the display fragment
		// until the user leaves.
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBindFail(String reason) {
	}

	@Override
	public void onChangeBind() {
		if (cWalletMoney != null) {
			Fragment fragment = BeforeBindFragment.newInstance(
					cWalletMoney.getAccount_name(),
					cWalletMoney.getBank_card());
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_container, fragment);
			ft.commit();
		}
	}
}
