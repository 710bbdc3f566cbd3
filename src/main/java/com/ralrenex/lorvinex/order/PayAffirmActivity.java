/*
 * Lets the user confirm payment of one order by wallet (way 1), Alipay (way 2) or WeChat (way 3),
 * with amounts in cents taken from the PayBundle passed in the intent. initView shows the price
 * and requests the wallet balance. The reply decides whether wallet pay is enabled and whether a
 * pay password is set. The confirm button runs ensurePay, which asks the server for a pay order.
 * applyPayOrderId then either finishes at once for wallet pay or hands the returned id to the
 * Alipay or WeChat flow, whose PayListener callbacks end in onPayFinish.
 */
package com.ralrenex.lorvinex.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.LorviNexPayDialog;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.PayBundle;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.until.pay.PayOrderId;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.security.AccPaypwdActivity;
import com.ralrenex.lorvinex.security.SetEntry;
import com.ralrenex.lorvinex.security.UnsetTipDialog;
import com.ralrenex.lorvinex.wallet.RechargeActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

/**
 * 用户支付订单时确认支付的Activity.
 * 
 */
public class PayAffirmActivity extends LorvinexBaseActivity implements PayListener {
	
	/**
	 * Key of the Bundle extra that initialize reads with getBundleExtra and wraps in PayBundle.
	 */
	public static final String EXTRA_PAY_BUNDLE = "jfoiasogiagrae";
	
	/**
	 * Request code for the recharge screen; onActivityResult reloads the balance only when this
	 * request returns RESULT_OK.
	 */
	private final int REQUEST_RECHARGE = 2;
	
	private OrderHttpManage cHttp;
	
	/**
	 * Kept as a field so that the retry button of the wrong-password dialog can run the same
	 * confirm logic.
	 */
	private View.OnClickListener cOnAffirmPayListener;
	
	private TextView cMoney, cMoney2;
	
	private PaySelectView cPayWay;
	
	/**
	 * 支付请求时公共的参数
	 */
	private PayBundle cBundle;
	
	/**
	 * The amount due in cents, from PayBundle.getPrice; updatePayMoney turns a negative value into
	 * 0.
	 */
	private int cPayMoney;
	
	private WeixinPay cWeixinPay;
	
	private Button cAffirmButton;
	
	/**
	 * 用户是否有设置支付密码
	 */
	private boolean cIsSetPayPwd;
	
	/**
	 * 标记是否请求得到支付密码
	 */
	private boolean cReqPayPwdOk;
	
	/**
	 * Created the first time it is needed and reused for later prompts.
	 */
	private UnsetTipDialog cPayUnsetDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_affirm;
	}

	@Override
	protected void initialize() {
		this.cWeixinPay = new WeixinPay(this, this);
		this.cHttp = OrderHttpManage.getInstance();
		
		this.cAffirmButton = (Button) id(R.id.pay_affirm_button);
		
		Intent intent = getIntent();
		this.cBundle = new PayBundle(intent.getBundleExtra(EXTRA_PAY_BUNDLE));
		
		this.cOnAffirmPayListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ensurePay();
			}
		};
		
		this.cAffirmButton.setOnClickListener(cOnAffirmPayListener);
		// updatePayMoney reads cPayMoney, so it has to be set before initView calls that method.
		this.cPayMoney = this.cBundle.getPrice();
		
		// When the pay password has been set, the broadcast handled below marks both flags true,
		// so wallet pay can go ahead without fetching the wallet again.
		this.registerXyBroadcast("AccPaypwdActivity.ACTION_SET_PAY_PWD_NOTIFY");
	}
	
	@Override
	protected void onXyReceive(Context context, Intent intent) {
		super.onXyReceive(context, intent);
		if(intent.getAction().equals("AccPaypwdActivity.ACTION_SET_PAY_PWD_NOTIFY")) { //设置支付密码成功
			this.cReqPayPwdOk = true;
			this.cIsSetPayPwd = true;
		}
	}

	@Override
	protected void initView() {
		this.cMoney = (TextView) id(R.id.pay_affirm_money);
		this.cMoney2 = (TextView) id(R.id.pay_affirm_money2);
		this.cPayWay = (PaySelectView) id(R.id.pay_affirm_way_select);
		
		int price = this.cBundle.getPrice();
		// Float division turns cents into yuan, so 1999 becomes 19.99.
		this.cMoney.setText(getString(R.string.money_yuan_format, (float)price/100));
		this.updatePayMoney();
		// The first updatePayMoney call uses whatever balance the PaySelectView holds at that
		// moment; the wallet reply calls it again with the fetched balance.
		this.reqWalletMoney();
	}
	
	private void updatePayMoney() {
		if(this.cPayMoney <= 0) {//若支付的金额为0，则可以直接钱包支付
			this.cPayWay.setEnabled(1, true);
			this.cPayMoney = 0;
		} else if(this.cPayWay.getWalletMoney() < this.cPayMoney) { //如果价格超过钱包钱数，则不能钱包支付
			this.cPayWay.setEnabled(1, false);
			this.cPayWay.setOnRechargeClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//显示充值界面
					Intent intent = new Intent(PayAffirmActivity.this, RechargeActivity.class);
					PayAffirmActivity.this.startActivityForResult(intent, REQUEST_RECHARGE);
				}
			});
		} else {
			this.cPayWay.setEnabled(1, true);
			this.cPayWay.removeOnRechargeClickListener();
			// When the balance covers the amount, the wallet is selected by default.
			this.cPayWay.setSelectedWay(1);
		}
		// Alipay and WeChat are enabled only for a positive amount, so an order costing 0 can only
		// be paid from the wallet.
		this.cPayWay.setEnabled(2, this.cPayMoney > 0);
		this.cPayWay.setEnabled(3, this.cPayMoney > 0);
		this.cMoney2.setText(getString(R.string.money_value_format, (float)this.cPayMoney/100));
	}
	
	/**
	 * 请求用户的钱包信息，主要都拿用户钱包余额
	 */
	private void reqWalletMoney() {
		// Cleared before each request, so ensurePay refuses wallet pay until a reply with s == 1
		// arrives or the pay-password broadcast sets the flag again.
		this.cReqPayPwdOk = false;
		progressDialog.DialogCreate();
		WalletHttpManage http = WalletHttpManage.getInstance();
		http.myWallet(new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				progressDialog.dismiss();
				WalletInfo data = (WalletInfo) response;
				// Only s == 1 counts as success; only then are the balance and the password flag
				// taken from the reply.
				if(data.s == 1) {
					int money = data.getD().getMoney();
					cIsSetPayPwd = (data.getD().getIs_set_password() == 1);
					cReqPayPwdOk = true;
					cPayWay.setWalletMoney(money);
					updatePayMoney();
				} else {
					debugError("获取钱包余额失败，s="+data.s+", "+data.err_str);
				}
			}
			
			@Override
			public void onError(String error) {
				progressDialog.dismiss();
			}
			
			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 钱包支付时，需要输入相约的支付密码，这里显示这个对话框
	 */
	private void showInputPayPwdDialog(LorviNexPayDialog.OnPayComfinClick onPayComfinClick) {
		final LorviNexPayDialog payDialog = new LorviNexPayDialog.Builder(this)
	                .setTitle("请输入相约支付密码")
	                .setMessage(getString(R.string.money_sign_format, (float)this.cPayMoney/100))
	                .setMessageTitle("钱包支付")
	                .setPositiveButton("确定", onPayComfinClick)
	                .create();
		payDialog.show();
	}
	
	/**
	 * 用户确定支付，这里检测支付的方式然后执行不同的代码
	 */
	private void ensurePay() {
		PaysuccInfo succInfo = PaysuccInfo.getInstance(this);
		// The shared PaysuccInfo is cleared and reset to its defaults before each attempt.
		succInfo.clear();
		succInfo.setDetfault();
		final int orderId = this.cBundle.getOrderId();
		final int payWay = this.cPayWay.getSelectedWay();
		if(payWay == 1) { //钱包支付
			// Wallet pay needs the wallet reply to know whether a password is set. With a
			// password, the dialog collects it and sends it with the request. Without one, the
			// set-password prompt is shown instead of paying.
			if(cReqPayPwdOk) {
				if(this.cIsSetPayPwd) { //支付前要输入支付密码
					this.showInputPayPwdDialog(new LorviNexPayDialog.OnPayComfinClick() {
						@Override
						public void onClick(LorviNexPayDialog dialog, String payPwd) {
							requestPayOrderId(orderId, payWay, payPwd);
						}
					});
				} else { //显示填写支付密码的提示
					if(cPayUnsetDialog == null) {
						cPayUnsetDialog = new UnsetTipDialog(this);
					}
					cPayUnsetDialog.show(SetEntry.pay_pwd);
				}
			} else { //未请求到钱包信息，提示重试
				showMsg("没有获取到钱包余额请重试");
			}
		} else { //其他支付
			// Alipay and WeChat send no password, and requestPayOrderId turns that null into an
			// empty string.
			this.requestPayOrderId(orderId, payWay, null);
		}
	}
	
	/**
	 * 获得统一支付订单的id。以便调用界面来获取支付信息开始支付
	 * @param orderId
	 */
	private void requestPayOrderId(int orderId, int payType, String payPwd) {
		this.progressDialog.show();
		if(payPwd == null) {
			payPwd = "";
		}
		// The listener keeps the pay way chosen when the request was made, and the reply is routed
		// by that way.
		this.cHttp.reqPayOrder(orderId, payType, payPwd, new OnPayHttpListener(payType));
	}
	
	/**
	 * 应用服务器给的订单，开始支付
	 * @param payOrder
	 * @param payWay 支付方式
	 */
	private void applyPayOrderId(PayOrderId payOrder, int payWay) {
		// Wallet pay needs nothing more once the server accepts it, so it finishes at once. Alipay
		// needs pay_order_id and WeChat needs prepay_id. s == -30 offers a retry or a password
		// reset, and any other code shows the server's error text.
		if(payOrder.s == 1) {
			switch (payWay) {
			case 2: //支付宝支付
				this.payByAlipay(payOrder.getD().getPay_order_id());
				break;
			case 1: //钱包支付
				this.showMsg("支付成功");
				this.onPayFinish();
				break;
			case 3: //微信支付
				this.payByWeixin(payOrder.getD().getPrepay_id());
				break;
			}
			
		} else if(payOrder.s == -30) { //支付密码错误
			LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
	        builder.setTitle("提示");
	        builder.setMessage("支付密码错误，请重试");
	        
	        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry runs ensurePay again, which reopens the password dialog; the click
					// handler does not read the null view.
					cOnAffirmPayListener.onClick(null);
				}
	        });
	        
	        builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(PayAffirmActivity.this, AccPaypwdActivity.class);
					intent.setAction("action_set_pwd");
					PayAffirmActivity.this.startActivity(intent);
				}
			});
	        builder.create().show();
		} else {
			showMsg(payOrder.getErr_str());
		}
	}
	
	private void payByAlipay(int payOrderId) {
		Alipay alipay = new Alipay(this, this);
		// The amount is given in yuan, turned from cents by float division.
		alipay.pay(this.cBundle.getSubject(), this.cBundle.getBody(), 
				getString(R.string.money_value_format, (float)this.cPayMoney/100), payOrderId);
	}
	
	private void payByWeixin(String prepay_id) {
		// The pay request is sent only when prepare returns true.
		if(this.cWeixinPay.prepare()) {
			this.cWeixinPay.sendPayRequest(prepay_id);
		}
	}

	/**
	 * 支付启动，这里显示进度条，防止用户多次点击
	 */
	@Override
	public void onPayStart() {
		this.progressDialog.show();
	}

	/**
	 * 支付结束，隐藏进度条
	 */
	@Override
	public void onPayStop(int code, String msg) {
		this.progressDialog.dismiss();
	}
	
	/**
	 * 支付成功。
	 */
	@Override
	public void onPayFinish() {
		// Sends the order id and the value 2 in a broadcast on the status-changed action, returns
		// the same intent as a RESULT_OK result, and closes the screen.
		Intent intent = new Intent();
		intent.setAction("ON_ORDER_STATUS_CHANGED");
		intent.putExtra("SDGMJIOEWNJDFKDF", this.cBundle.getOrderId());
		intent.putExtra("ESMKLCVFMDVGFKL", 2);
		this.sendXyBroadcast(intent);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful recharge starts a new balance request, whose reply runs updatePayMoney
		// again with the new balance.
		if(requestCode == this.REQUEST_RECHARGE) {
			if(resultCode == RESULT_OK) {
				this.reqWalletMoney();
			}
		}
	}

	private class OnPayHttpListener implements OnHttpResponseListener {
		

		private final int payWay;

		public OnPayHttpListener(int payWay) {
			this.payWay = payWay;
		}

		@Override
		public void onSucces(Object response, boolean isCache) {
			// Each outcome first dismisses the progress dialog that requestPayOrderId showed.
			progressDialog.dismiss();
			PayOrderId data = (PayOrderId) response;
			PayAffirmActivity.this.applyPayOrderId(data, payWay);
		}


		@Override
		public void onError(String error) {
			progressDialog.dismiss();
			showMsg(error);
		}

		@Override
		public void onNetDisconnect() {
			progressDialog.dismiss();
			showMsg(getString(R.string.response_disconnect));
		}
	}
	
}
