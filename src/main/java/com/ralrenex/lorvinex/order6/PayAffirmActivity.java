/*
 * Lets the user confirm how to pay for an order passed in through a PayBundle extra. The user
 * chooses in a PaySelectView between way 1 (wallet balance, compared against the price), way 2
 * (Alipay) and way 3 (WeixinPay). The wallet balance is fetched on start and again after a
 * recharge, and updatePayMoney enables or disables each way against the amount due. The confirm
 * button asks the server for a pay order for the chosen way. Way 1 finishes at once, while ways 2
 * and 3 hand the returned id to the Alipay or WeixinPay helper, whose PayListener callbacks drive
 * the progress dialog and the final result.
 */
package com.ralrenex.lorvinex.order6;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.PayBundle;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.until.pay.PayOrderId;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.wallet.RechargeActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

/**
 * PayAffirmActivity --订单支付确认支付方式
 */
public class PayAffirmActivity extends LorvinexBaseActivity implements
		PayListener {

	private PaySelectView cPayWay;
	private Button cAffirmButton;
	private OrderHttpManage cHttp;
	private View.OnClickListener cOnAffirmPayListener;
	private PayBundle cBundle;
	private WeixinPay cWeixinPay;
	/**
	 * Amount due in cents, taken from the bundle price; updatePayMoney clamps a negative value to
	 * 0.
	 */
	private int cPayMoney;// 支付的钱
	private TextView cMoney;// 订单价格
	private TextView cMoney2;// 应付钱

	/**
	 * Request code for RechargeActivity; onActivityResult reloads the wallet only for this code
	 * with RESULT_OK.
	 */
	private final int REQUEST_RECHARGE = 2;

	public static final String EXTRA_PAY_BUNDLE = "jfoiasogiagrae";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_affirm6;
	}

	@Override
	protected void initialize() {
		cWeixinPay = new WeixinPay(this, this);
		cHttp = OrderHttpManage.getInstance();
		cAffirmButton = (Button) id(R.id.pay_affirm_button);
		Intent intent = getIntent();
		// Wraps the bundle extra; price, order id, subject and body are all read from it later.
		cBundle = new PayBundle(intent.getBundleExtra(EXTRA_PAY_BUNDLE));
		cOnAffirmPayListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ensurePay();
			}
		};
		cAffirmButton.setOnClickListener(cOnAffirmPayListener);
		cPayMoney = cBundle.getPrice();
	}

	@Override
	protected void initView() {
		cMoney = (TextView) id(R.id.pay_affirm_money);
		cMoney2 = (TextView) id(R.id.pay_affirm_money2);
		cPayWay = (PaySelectView) id(R.id.pay_affirm_way_select);
		int price = cBundle.getPrice();
		// The price is stored in cents, so 1250 is shown as 12.5 through the yuan format.
		cMoney.setText(getString(R.string.money_yuan_format, price / 100f));
		// Runs first with whatever balance the selector holds before the wallet reply, then again
		// from reqWalletMoney once the balance arrives.
		updatePayMoney();
		reqWalletMoney();
	}

	private void updatePayMoney() {
		// Nothing to pay: way 1 stays usable, and ways 2 and 3 are disabled below because
		// cPayMoney is 0.
		if (cPayMoney <= 0) {
			cPayWay.setEnabled(1, true);
			cPayMoney = 0;
		} else {
			// Example: a price of 1250 with a balance of 1000 disables way 1 and makes the
			// recharge link open RechargeActivity; with a balance of 2000, way 1 is enabled and
			// preselected.
			if (cPayWay.getWalletMoney() < cPayMoney) {
				cPayWay.setEnabled(1, false);
				cPayWay.setOnRechargeClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PayAffirmActivity.this, RechargeActivity.class);
						startActivityForResult(intent, REQUEST_RECHARGE);
					}
				});
			} else {
				cPayWay.setEnabled(1, true);
				cPayWay.removeOnRechargeClickListener();
				cPayWay.setSelectedWay(1);
			}
		}
		cPayWay.setEnabled(2, cPayMoney > 0);
		cPayWay.setEnabled(3, cPayMoney > 0);
		cMoney2.setText(PriceUtil.convertToYuan(cPayMoney));
	}

	private void reqWalletMoney() {
		progressDialog.DialogCreate();
		WalletHttpManage http = WalletHttpManage.getInstance();
		http.myWallet(new OnHttpResponseListener() {
			public void onSucces(Object obj, boolean isCache) {
				progressDialog.dismiss();
				WalletInfo wallet = (WalletInfo) obj;
				// Only a reply with s == 1 updates the balance; any other reply leaves the
				// selector as it was.
				if (wallet.s == 1) {
					int money = wallet.getD().getMoney();
					cPayWay.setWalletMoney(money);
					updatePayMoney();
				}
			}

			public void onError(String errStr) {
				progressDialog.dismiss();
			}

			public void onNetDisconnect() {
				progressDialog.dismiss();
			}
		});
	}

	private void ensurePay() {
		PaysuccInfo info = PaysuccInfo.getInstance(this);
		// Resets the shared PaysuccInfo to its defaults before each attempt.
		info.clear();
		info.setDetfault();
		int orderId = cBundle.getOrderId();
		int payWay = cPayWay.getSelectedWay();
		// No wallet password is sent from here; requestPayOrderId turns null into an empty string.
		requestPayOrderId(orderId, payWay, null);
	}

	private void requestPayOrderId(int orderId, int payWay, String walletPwd) {
		progressDialog.show();
		walletPwd = walletPwd == null ? "" : walletPwd;
		// The listener keeps payWay as chosen at click time, so the reply is handled for that way
		// even if the selection changes while the request is pending.
		cHttp.reqPayOrder(orderId, payWay, walletPwd, new OnPayHttpListener(
				payWay));
	}

	private class OnPayHttpListener implements OnHttpResponseListener {

		private final int payWay;

		public OnPayHttpListener(int payWay) {
			this.payWay = payWay;
		}

		public void onSucces(Object obj, boolean isCache) {
			progressDialog.dismiss();
			PayOrderId po = (PayOrderId) obj;
			applyPayOrderId(po, payWay);
		}

		public void onError(String errStr) {
			progressDialog.dismiss();
			showMsg(errStr);
		}

		public void onNetDisconnect() {
			progressDialog.dismiss();
			showMsg(getString(R.string.response_disconnect));
		}

	}

	private void applyPayOrderId(PayOrderId po, int payWay) {
		// Way 1 is settled by the server request itself, while ways 2 and 3 need the returned id
		// to start the outside payment; a way outside 1 to 3 does nothing.
		if (po.s == 1) {
			switch (payWay) {
			case 1:
				showMsg("支付成功");
				onPayFinish();
				break;
			case 2:
				payByAlipay(po.getD().getPay_order_id());
				break;
			case 3:
				payByWeixin(po.getD().getPrepay_id());
				break;
			}
		} else {
			showMsg(po.getErr_str());
		}
	}

	private void payByAlipay(int payOrderId) {
		Alipay alipay = new Alipay(this, this);
		// The amount sent is cPayMoney divided by 100 through money_value_format, for example 1250
		// gives 12.5.
		alipay.pay(cBundle.getSubject(),
				cBundle.getBody(),
				getString(R.string.money_value_format, cPayMoney / 100f),
				payOrderId);
	}

	private void payByWeixin(String prepay_id) {
		// If prepare() returns false, no request is sent and no message is shown here.
		if (cWeixinPay.prepare()) {
			cWeixinPay.sendPayRequest(prepay_id);
		}
	}

	@Override
	public void onPayStart() {
		progressDialog.show();
	}

	@Override
	public void onPayStop(int status, String msg) {
		progressDialog.dismiss();
	}

	@Override
	public void onPayFinish() {
		Intent intent = new Intent();
		// Broadcasts the order id with status value 2, returns the same intent as the RESULT_OK
		// result, and then closes.
		intent.setAction("ON_ORDER_STATUS_CHANGED");
		intent.putExtra("SDGMJIOEWNJDFKDF", cBundle.getOrderId());
		intent.putExtra("ESMKLCVFMDVGFKL", 2);
		sendXyBroadcast(intent);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful recharge the balance is reloaded, which reruns updatePayMoney with
		// the new amount.
		if (requestCode == REQUEST_RECHARGE && resultCode == RESULT_OK) {
			reqWalletMoney();
		}
	}
}
