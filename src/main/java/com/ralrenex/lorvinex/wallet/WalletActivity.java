/*
 * Shows the user's wallet: balance, coupon total, withdraw-account status and real-name status,
 * all filled in by one myWallet request made when the views are built. cReqStatus tracks that
 * request as REQ_INIT (not loaded, or failed), REQ_DING (in flight) or REQ_SUCC, and the withdraw
 * button acts differently in each state. A successful return from the withdraw or recharge screen
 * reloads the wallet. A successful return from the account-setup screen updates the cached
 * WalletMoneyD and the status label in place. Other buttons open the detail and record lists,
 * real-name verification and a gratuity menu that is built on first use.
 */
package com.ralrenex.lorvinex.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.config.BonusConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.AngleActivity;
import com.ralrenex.lorvinex.security.SetEntry;
import com.ralrenex.lorvinex.security.UnsetTipDialog;
import com.ralrenex.lorvinex.security.withdraw.AccountWithdrawActivity;

/**
 * 我的钱包
 * 
 */
public class WalletActivity extends LorvinexBaseActivity implements
		OnHttpResponseListener {

	/**
	 * The first three values are states for cReqStatus; the REQ_ACT_* values are request codes for
	 * startActivityForResult and only need to differ from each other.
	 */
	private final int REQ_INIT = 1;
	private final int REQ_DING = 5;
	private final int REQ_SUCC = 3;
	private final int REQ_ACT_WITHDRAW = 6;
	private final int REQ_ACT_RECHARGE = 7;
	private final int REQ_ACT_SET_WITH = 8;

	/**
	 * Only onSucces sets REQ_SUCC. Errors, disconnects and a response without getD() data reset it
	 * to REQ_INIT.
	 */
	private int cReqStatus;
	/**
	 * Balance as returned by getMoney(); withdraw refuses to proceed while it is 0.
	 */
	private int cBalance;
	private boolean cIsSetCard;

	private TextView cWalletBalance, cWithdrawBindStatus,
			cCustomerNoWithdraw,
			cCashCount, cLRealNameStatus;

	/**
	 * Wallet data from the last successful load; it is null until then and is passed to the
	 * withdraw and account-setup screens.
	 */
	private WalletInfo.WalletMoneyD cWalletInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mywallet;
	}

	@Override
	protected void initialize() {
		cReqStatus = REQ_INIT;
	}

	@Override
	protected void initView() {
		cWalletBalance = (TextView) findViewById(R.id.wallet_balance);
		cWalletBalance.setText("");
		cCustomerNoWithdraw = (TextView) findViewById(R.id.label_customer_no_withdraw);
		cCustomerNoWithdraw.setVisibility(View.GONE);
		cCashCount = (TextView) findViewById(R.id.label_cash_count);
		cCashCount.setText("");
		cLRealNameStatus = (TextView) findViewById(R.id.label_real_name_status);

		View.OnClickListener onBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_red_packet:
					myGratuity();
					break;
				case R.id.btn_widthdraw:
					withdraw();
					break;
				case R.id.btn_joinPay:
					joinPay();
					break;

				default:
					break;
				}
			}
		};

		cWithdrawBindStatus = (TextView) findViewById(R.id.withdraw_bind_status);
		cWithdrawBindStatus.setText("");

		View tiXian = id(R.id.btn_widthdraw);
		tiXian.setVisibility(View.VISIBLE);
		tiXian.setOnClickListener(onBtnClickListener);
		findViewById(R.id.mod_withdraw_layout).setVisibility(View.VISIBLE);

		// 付款(充值)
		id(R.id.btn_joinPay).setOnClickListener(onBtnClickListener);

		id(R.id.tv_red_packet).setOnClickListener(onBtnClickListener);

		// Loads the wallet as soon as the views exist; the labels stay blank until the response
		// arrives.
		reqMyWallet();
	}

	private void reqMyWallet() {
		// Marked in flight before the call so withdraw() can tell that a request is pending.
		cReqStatus = REQ_DING;
		WalletHttpManage walletHttp = WalletHttpManage.getInstance();
		walletHttp.myWallet(this);
	}

	// onClick

	/**
	 * 收支详情
	 * 
	 * @param view
	 */
	public void onClickDetail(View view) {
		Intent intent = new Intent(this, BudgetWithdrawActivity.class);

		// These action strings match the ones RecordListFragment.reqListData checks.
		intent.setAction("action_budget_details");
		startActivity(intent);
	}

	/**
	 * 提现记录
	 * 
	 * @param view
	 */
	public void onClickRecord(View view) {
		Intent intent = new Intent(this, BudgetWithdrawActivity.class);

		intent.setAction("action_withdraw");
		startActivity(intent);
	}

	/**
	 * 代金券
	 * 
	 * @param view
	 */
	public void onClickCash(View view) {
	}

	/**
	 * 提现帐号设置
	 */
	public void onClickWithdrawSet(View view) {
		// Blocked only while is_auth is 0; the screen's result comes back to onActivityResult
		// under REQ_ACT_SET_WITH.
		if (LorvinexConfig.getUserInfo().getIs_auth() == 0) {
			showMsg("您还没有实名认证，认证后再来设置吧");
		} else {
			Intent intent = new Intent(this, AccountWithdrawActivity.class);
			intent.putExtra(AccountWithdrawActivity.EXTRA_WALLET_INFO,
					cWalletInfo);
			startActivityForResult(intent, REQ_ACT_SET_WITH);
		}
	}

	public void onClickRealName(View view) {
		// Only an is_auth of 1 shows the already-verified message; any other value opens
		// AngleActivity.
		if (LorvinexConfig.getUserInfo().getIs_auth() == 1) {
			showMsg("您已经通过了实名认证");
		} else {
			Intent intent = new Intent(this, AngleActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSucces(Object response, boolean isCache) {
		// The response is cast straight to WalletInfo. A null getD() puts the state back to
		// REQ_INIT, so the next withdraw tap retries the load.
		WalletInfo walletInfo = (WalletInfo) response;
		WalletInfo.WalletMoneyD wd = walletInfo.getD();
		if (wd == null) {
			cReqStatus = REQ_INIT;
		} else {
			cReqStatus = REQ_SUCC;
			cBalance = wd.getMoney();
			cIsSetCard = wd.isSetCard();
			cWalletBalance.setText(BonusConfig.formatMoney(cBalance));
			cWalletInfo = wd;

			cCashCount.setTextColor(getResources().getColor(R.color.orange));
			// The coupon total is divided by 100 as a float before formatting, so 1250 is shown as
			// 12.5 in the money_yuan_format string.
			cCashCount.setText(getString(R.string.money_yuan_format,
					wd.getConpons_total_money() / 100f));

			// 将钱包中提取来的实名认证状态更新到全局XiangyueConfig中
			LorvinexConfig.getUserInfo().setIs_auth(cWalletInfo.getIs_auth());

			// The global auth status has just been overwritten from the wallet, so the label below
			// and later auth checks read the wallet's value.
			this.updateCardStatus();
			int isAuth = LorvinexConfig.getUserInfo().getIs_auth();
			if (isAuth == 1) {
				cLRealNameStatus.setText("已认证");
			} else {
				cLRealNameStatus.setText("去认证");
			}
		}
	}

	@Override
	public void onError(String error) {
		cReqStatus = REQ_INIT;
	}

	@Override
	public void onNetDisconnect() {
		cReqStatus = REQ_INIT;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When withdraw or recharge returns RESULT_OK, a new myWallet request reloads the wallet
		// data.
		if (requestCode == REQ_ACT_WITHDRAW && resultCode == RESULT_OK) {
			reqMyWallet();
		} else if (requestCode == REQ_ACT_RECHARGE && resultCode == RESULT_OK) {
			reqMyWallet();
		} else if (requestCode == REQ_ACT_SET_WITH && resultCode == RESULT_OK) {
			// The new account name and number are copied into the cached wallet data only if it
			// has loaded, and data must be non-null in that case; the card is marked as set either
			// way.
			if (cWalletInfo != null) {
				String name = data
						.getStringExtra(AccountWithdrawActivity.OUT_CARD_NAME);
				String number = data
						.getStringExtra(AccountWithdrawActivity.OUT_CARD_NUMBER);
				cWalletInfo.setAccount_name(name);
				cWalletInfo.setBank_card(number);
			}

			cIsSetCard = true;
			this.updateCardStatus();
		}
	}

	/**
	 * 提现
	 */
	private void withdraw() {
		// Once loaded, withdrawing needs a set card and a non-zero balance. Without a card, an
		// unverified user gets a message and a verified user gets the setup dialog, whose result
		// returns as REQ_ACT_SET_WITH.
		if (cReqStatus == REQ_SUCC) {
			if (cIsSetCard) {
				if (cBalance == 0) {
					showMsg("钱包里没钱~~");
				} else {
					Intent intent = new Intent(this, WithdrawActivity.class);
					intent.putExtra("extra_required", false);
					intent.putExtra("extra_wallet_info",
							cWalletInfo);
					startActivityForResult(intent, REQ_ACT_WITHDRAW);
				}
			} else if (LorvinexConfig.getUserInfo().getIs_auth() == 0) {
				showMsg("您还没有实名认证，认证后再来设置吧");
			} else {
				UnsetTipDialog tipDialog = new UnsetTipDialog(WalletActivity.this, cWalletInfo);
				tipDialog.show(SetEntry.wit_acc, REQ_ACT_SET_WITH);
			}
		} else if (cReqStatus == REQ_DING) {

			// While the load is still in flight, the withdraw screen opens anyway with
			// extra_required true and no wallet info.
			Intent intent = new Intent(this, WithdrawActivity.class);
			intent.putExtra("extra_required", true);
			startActivityForResult(intent, REQ_ACT_WITHDRAW);
		} else if (cReqStatus == REQ_INIT) {
			// After a failed or empty load, a tap only retries the request.
			this.reqMyWallet();
		}
	}

	/**
	 * 付款(充值)
	 */
	private void joinPay() {
		Intent intent = new Intent(this, RechargeActivity.class);
		// The result comes back under REQ_ACT_RECHARGE and reloads the wallet on RESULT_OK.
		this.startActivityForResult(intent, REQ_ACT_RECHARGE);
	}

	// 红包菜单
	private ScreenMenu cGratuityMenu;

	private void myGratuity() {
		// The menu and its adapter are built on first use and reused for later taps.
		if (cGratuityMenu == null) {
			SelectAdapter menuAdapter = new SelectAdapter(this,
					new String[] { getString(R.string.receive_gratuity),
							getString(R.string.give_gratuity) }, true);

			cGratuityMenu = new ScreenMenu(this);
			cGratuityMenu.setAdapter(menuAdapter);
			cGratuityMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(WalletActivity.this,
							GratuitiesActivity.class);

					// Row 0 opens received gratuities and row 1 given ones; any other position
					// only dismisses the menu.
					switch (position) {
					case 0:
						intent.setAction("action_gratuities_receive");
						break;
					case 1:
						intent.setAction("action_gratuities_give");
						break;

					default:
						cGratuityMenu.dismiss();
						return;
					}
					startActivity(intent);
				}
			});
			cGratuityMenu.create();
		}
		cGratuityMenu.show();
	}

	/**
	 * 更新提现帐号的设置状态
	 */
	private void updateCardStatus() {
		// The text follows cIsSetCard, which onSucces and a successful account-setup return
		// update.
		if (cIsSetCard) {
			cWithdrawBindStatus.setText("已设置");
		} else {
			cWithdrawBindStatus.setText("未设置");
		}
	}

}
