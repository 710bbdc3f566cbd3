/*
 * Shows the payment confirmation for a red packet passed in through the intent, then creates that
 * packet on the server once it is paid by wallet, Alipay or WeChat. Each onStart queries the
 * wallet balance, and the answer picks the default pay way and enables the confirm button. pay()
 * either asks the helper to create the packet at once with order id 0, or first requests a prepare
 * order from PayHttp and hands it to the third-party SDK; when that payment finishes, the helper
 * creates the packet with the stored order id. The helper polls while the server answers -15 and,
 * on success, returns the completed BonusInfo as RESULT_OK.
 */
package com.ralrenex.lorvinex.IM;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.BonusInfo;
import com.ralrenex.entity.CreateBonus;
import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.BonusManage;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.IntervalButton;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.Order;
import com.ralrenex.until.pay.PayHttp;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.security.AccPaypwdActivity;
import com.ralrenex.lorvinex.wallet.RechargeActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

import java.text.DecimalFormat;

public class RedpackPayActivity extends LorvinexBaseActivity implements View.OnClickListener, PayListener
{
	private static final String TAG = RedpackPayActivity.class.getSimpleName();

	/** 是否阻塞 */
	private boolean isBlock = false;
	/**
	 * When set, onResume creates the packet.
	 * It is cleared before use so the request fires only once.
	 */
	private boolean isPaySucceed = false;
	/**
	 * Set only after a wallet query returns a usable body; until then changePayBtnState keeps the
	 * confirm button disabled whatever way is chosen.
	 */
	private boolean isCheckedWallet = false;
	
	public static final String EXTRA_ONLY_MASTER = "only_master";
	/**
	 * Read from EXTRA_ONLY_MASTER and sent to createBonus as 1 for true, 0 for false.
	 */
	private boolean isOnlyGroupMaster;

	/** 支付方式 钱包 */
	private static final int PAY_WAY_WALLET = 1;
	/** 支付方式 支付宝 */
	private static final int PAY_WAY_ALI = 2;
	/** 支付方式 微信 */
	private static final int PAY_WAY_WEIXIN = 3;
	
	// 支付方式
	private int mPayWay;
	/**
	 * Created in onCreate only when both extras are present, and shared by wallet payment,
	 * onResume and onPayFinish.
	 */
	private CreateRedpackHelper mHelper;
	/**
	 * Order id from the latest Alipay or WeChat prepare response; wallet payment sends 0 instead.
	 */
	private int mOrderId;
	
	@Bind(R.id.pay_affirm_money) TextView mWalletMoney;
	@Bind(R.id.pay_affirm_way_select) PaySelectView mSelectPayWayView;
	@Bind(R.id.pay_affirm_money2) TextView mAffirmMoney;
	@Bind(R.id.pay_affirm_button) IntervalButton mPayConfirmBtn;
	@Bind(R.id.btn_goback) TextView mCancleBtn;
	@Bind(R.id.pay_totle_money) TextView mPayTotleMoney;
	
	private BonusInfo mBonusInfo;
	/**
	 * Read from the flag extra and passed as the first argument of createBonus.
	 */
	private String mFlag;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_pay_affirm;
	}

	@Override
	protected void initialize()
	{
	}

	@Override
	protected void initView()
	{
		// The bound fields are used by every step below, so binding comes first.
		ButterKnife.bind(this);
		mPayTotleMoney.setText("支付总价");
		// Stays disabled until the wallet check has finished; changePayBtnState enables it later.
		mPayConfirmBtn.setEnabled(false);

		mCancleBtn.setOnClickListener(this);
		mPayConfirmBtn.setOnClickListener(this);
		mPayConfirmBtn.setInterval(1000L);
		
		mSelectPayWayView.setWaySelectListener(new PaySelectView.PayWaySelectedListener()
		{
			@Override
			public void onSelectedWay(int payway)
			{
				// Only the three known ways change mPayWay; any other value keeps the previous way
				// but still refreshes the button.
				if (payway == PAY_WAY_ALI) {
					mPayWay = PAY_WAY_ALI;
				} else if (payway == PAY_WAY_WEIXIN) {
					mPayWay = PAY_WAY_WEIXIN;
				} else if (payway == PAY_WAY_WALLET) {
					mPayWay = PAY_WAY_WALLET;
				}
				
				changePayBtnState();
			}
		});

		mSelectPayWayView.setOnRechargeClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击跳转充值页面
				Intent intent = new Intent(RedpackPayActivity.this, RechargeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_goback:
			onClickCancle();
			break;
		case R.id.pay_affirm_button:
			pay();
			break;
		}
	}

	/**
	 * Asks for confirmation; only the positive button ends the screen with RESULT_CANCELED, and
	 * the negative button's handler does nothing.
	 */
	private void onClickCancle()
	{
		LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
		builder.setMessage("确定放弃此次交易");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
		// The back key is consumed, so leaving by back goes through the same confirmation as the
		// cancel button.
		case KeyEvent.KEYCODE_BACK:
			onClickCancle();
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mBonusInfo = (BonusInfo) getIntent().getSerializableExtra("bonus_info");
		mFlag = getIntent().getStringExtra("flag");
		isOnlyGroupMaster = getIntent().getBooleanExtra(EXTRA_ONLY_MASTER, false);
		
		// Returning here leaves mHelper null, so later lifecycle calls that use it (onResume)
		// depend on both extras being present.
		if (mBonusInfo == null || mFlag == null)
			return;
		
		// Amounts are in hundredths, so 1250 shows as 12.50.
		int money = mBonusInfo.getMoney();
		mAffirmMoney.setText(formatMoney(money));
		mWalletMoney.setText(formatMoney(money) + "元");
		
		mHelper = new CreateRedpackHelper();
	}

	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// If a payment result is pending, the packet is created on return, using
		// the order id from the prepare call.
		if (isPaySucceed) {
			isPaySucceed = false;
			// reset clears the retry count, password and order id; requestCreateRedpack still
			// sends only if no earlier create request is in flight.
			mHelper.reset();
			mHelper.requestCreateRedpack("", mOrderId);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs each time the screen becomes visible again, for example after the recharge screen,
		// so the balance and default pay way are refreshed.
		requestWalletSurplus();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops a queued retry and makes later create responses be ignored; mHelper is null when
		// onCreate returned early.
		if (mHelper != null)
			mHelper.cancle();
	}

	private void showLoading()
	{		
		progressDialog.DialogCreate();
	}
	
	private void hideLoading()
	{
		progressDialog.cancel();
	}
	
	/**
	 * Dispatches on mPayWay; a value of 0 matches no case and sends nothing.
	 */
	private void pay()
	{
		PaysuccInfo.getInstance(application).setToPayInfo(false);
		switch (mPayWay) {
		case PAY_WAY_WALLET:
			mHelper.reset();
			// Wallet payment creates the packet directly with an empty password and order id 0; a
			// -13 answer from the server leads to passwordError.
			mHelper.requestCreateRedpack("", 0);
			break;
		case PAY_WAY_ALI:
			requestAlipayOrderId();
			break;
		case PAY_WAY_WEIXIN:
			WeixinPay pay = new WeixinPay(this);
			// The WeChat order id is requested only when prepare returns true.
			if (pay.prepare())
				requestWeixinpayOrderId();
			break;
		}
		
	}
	
	/**
	 * On a valid answer the balance goes into the pay view and decides the default way; a failure
	 * only shows a message, so on the first load isCheckedWallet stays false and the button stays
	 * disabled.
	 */
	private void requestWalletSurplus()
	{
		isBlock = true;
		showLoading();
		
		WalletHttpManage.getInstance().myWallet(new OnHttpResponseListener()
		{
			@Override
			public void onSucces(Object object, boolean isCache)
			{
				hideLoading();
				if(object == null){
					return;
				}
				
				WalletInfo json = (WalletInfo) object;
				if(json.getS() != 1){
					showMsg(json.getErr_str());
					return;
				}

				WalletInfo.WalletMoneyD d = json.getD();
				if(d == null){
					showMsg("获取钱余额失败");
					return;
				}
				
				isCheckedWallet = true;
				int money = d.getMoney();
				mSelectPayWayView.setWalletMoney(money);
				
				// Equal amounts count as enough: a balance of 500 for a 500 packet selects the
				// wallet.
				if (money < mBonusInfo.getMoney())
					surplusNotEnough();
				else
					surplusEnough();
			}
			
			@Override
			public void onNetDisconnect()
			{
				hideLoading();
				showMsg("获取钱余额失败");
			}
			
			@Override
			public void onError(String error)
			{
				hideLoading();
				showMsg("获取钱余额失败");
			}
		});
	}
	
	private void requestAlipayOrderId()
	{
		showLoading();
		PayHttp.getInstance().reqPrepare(
			PAY_WAY_ALI,							// 支付类型
			3,										// 交易类型
			mBonusInfo.getMoney(),					// 多少钱
			0,
			new OnHttpResponseListener() 
			{
				@Override
				public void onSucces(Object object, boolean isCache) 
				{
					hideLoading();
					Order order = (Order) object;
					if (order == null)
						return;
					
					if (order.getS() != 1) {
						showMsg(order.getErr_str());
						return;
					}
					
					Order.D d = order.getD();
					if (d != null) {		
						// Stored on the activity so the packet creation after payment sends this
						// order id.
						mOrderId = d.getOrderid();
						
						String title = "相约红包";
						String des = "相约红包";
						
						Alipay alipay = new Alipay(RedpackPayActivity.this);
						// The amount is sent as the formatted string, e.g. 12.50 for 1250.
						alipay.pay(title, des, formatMoney(mBonusInfo.getMoney()), mOrderId);
					}
				}
				
				@Override
				public void onNetDisconnect() 
				{
					hideLoading();
				}
				
				@Override
				public void onError(String error) 
				{
					hideLoading();
				}
				
			});
	} 
	
	private void requestWeixinpayOrderId()
	{
		showLoading();
		PayHttp.getInstance().reqPrepare(
			PAY_WAY_WEIXIN,							// 支付类型
			3,										// 交易类型
			mBonusInfo.getMoney(),						// 多少钱
			0,
			new OnHttpResponseListener() 
			{
				@Override
				public void onSucces(Object object, boolean isCache) 
				{
					hideLoading();
					Order order = (Order) object;
					
					if (order.getS() != 1) {
						showMsg(order.getErr_str());
						return;
					}
					
					Order.D d = order.getD();
					if (d != null) {			
						mOrderId = d.getOrderid();
						WeixinPay pay = new WeixinPay(RedpackPayActivity.this);
						// Only the prepay id goes to WeixinPay; mOrderId keeps the order id for
						// the later creation.
						pay.sendPayRequest(d.getPrepay_id());
					}
				}
				
				@Override
				public void onNetDisconnect() 
				{
					hideLoading();
				}
				
				@Override
				public void onError(String error) 
				{
					hideLoading();
				}
			});
	} 
	
	/**
	 * Disables the wallet option and falls back to Alipay; the button is then enabled because
	 * isCheckedWallet was set just before.
	 */
	private void surplusNotEnough()
	{
		mSelectPayWayView.setEnabled(PAY_WAY_WALLET, false);
		mSelectPayWayView.setSelectedWay(PAY_WAY_ALI);
		mPayWay = PAY_WAY_ALI;
		changePayBtnState();
	}
	
	private void surplusEnough()
	{
		mSelectPayWayView.setEnabled(PAY_WAY_WALLET, true);
		mSelectPayWayView.setSelectedWay(PAY_WAY_WALLET);
		mPayWay = PAY_WAY_WALLET;
		changePayBtnState();
	}

	/**
	 * The button is enabled only when the wallet check has succeeded and a way is chosen; mPayWay
	 * is 0 until one is.
	 */
	private void changePayBtnState()
	{
		if (!isCheckedWallet) { // 未检查完钱包
			mPayConfirmBtn.setEnabled(false);
		} else {
			if (mPayWay != 0) {
				mPayConfirmBtn.setEnabled(true);
			} else {
				mPayConfirmBtn.setEnabled(false);
			}
		}
	}
	
	/**
	 * Converts hundredths to a two-decimal string: zero and negatives give 0.00, 5 gives 0.05, and
	 * 1250 gives 12.50.
	 */
	private String formatMoney(int money)
	{
		String yuan;
		if (money <= 0) {
			yuan = "0.00";
		} else {
			float f = money / 100f;
			DecimalFormat println = new DecimalFormat("0.00");
			yuan = println.format(f);
		}
		
		return yuan;
	}

	///////////////////////////////////////////////////////////////////

	@Override
	public void onPayStart()
	{
	}
	
	@Override
	public void onPayStop(int code, String msg)
	{
	}
	
	/**
	 * Uses the order id stored by the Alipay or WeChat prepare callback.
	 */
	@Override
	public void onPayFinish()
	{
		// The packet is created now, whether or not the third-party pay screen is still on top.
		mHelper.reset();
		mHelper.requestCreateRedpack("", mOrderId);
		isPaySucceed = false;
	}
	
	/** 红包创建流程回调 */
	private class CreateRedpackHelper
	{
		/**
		 * A -15 status retries after REQUEST_SPACE milliseconds; since the first request counts as
		 * 1, at most REQUEST_COUNT requests (10) are sent.
		 */
		private static final int REQUEST_SPACE = 1000;
		private static final int REQUEST_COUNT = 10;
		
		private Handler mHandler = new Handler();

		/**
		 * True when no create request is in flight; requestCreateRedpack ignores calls while it is
		 * false, and each final outcome sets it back to true.
		 */
		private boolean isReturn = true;
		/**
		 * Set by cancle so a response arriving afterwards is dropped in createRedpackCallBack.
		 */
		private boolean isCancle;
		/**
		 * The password and order id are kept so the delayed retry can resend them.
		 */
		private String mPassword = "";
		private int mOrderId;
		private int mCurrentReqNum;
		
		/**
		 * Leaves isReturn alone, so it cannot start a second request while one is running; it only
		 * clears the retry state.
		 */
		public void reset()
		{
			mCurrentReqNum = 0;		
			mPassword = null;
			mOrderId = 0;
			isCancle = false;
		}
				
		/**
		 * Removes the queued retry and lets requestCreateRedpack send again; isCancle stays true
		 * until reset or a new request, so a late response is still ignored.
		 */
		public void cancle()
		{
			isCancle = true;
			isReturn = true;
			createCancle();
			mHandler.removeCallbacks(runnable);
		}
		
		public void requestCreateRedpack(String password, int orderId)
		{
			if (isReturn) {
				createStart();
				isReturn = false;
				isCancle = false;
				mPassword = password;
				mOrderId = orderId;
				// The first request counts as 1 before it is sent.
				mCurrentReqNum = 1;
				
				createRedpack(password, orderId);
			}
		}
		
		private void createRedpack(String password, int orderId)
		{
			BonusManage.getInstance().createBonus(
					mFlag, 
					mBonusInfo.getMoney(), 
					mBonusInfo.getNum(), 
					mBonusInfo.getNote(), 
					mBonusInfo.getType(), 
					password, orderId, isOnlyGroupMaster ? 1 : 0,
					new OnHttpResponseListener()
					{
						@Override
						public void onSucces(Object object, boolean isCache)
						{
							// A null body only releases the guard; no message is shown.
							if (object == null) {
								isReturn = true;
								return;
							}
							
							CreateBonus json = (CreateBonus) object;
							createRedpackCallBack(json);
						}
						
						@Override
						public void onNetDisconnect()
						{
							isReturn = true;
							othersError("红包创建失败");
						}
						
						@Override
						public void onError(String error)
						{
							isReturn = true;
							othersError("红包创建失败");
						}
					});
		}
		
		private void createRedpackCallBack(CreateBonus json)
		{
			if (isCancle)
				return ;

			int status = json.getS();
			switch (status) {
			// 1代表成功，-13密码错误，-15需隔一会再次发起（去轮询红包是否生成）
				case 1: {
					isReturn = true;
					BonusInfo data = json.getD();
					if (data != null) {
						createSucceed(data.getReid(), data.getKey());
					} else {
						othersError("红包创建失败");
					}
					break;
				}
					
				case -13:
					isReturn = true;
					passwordError();
					break;
					
				// Trace: the first request is 1; a ninth -15 raises the count to 10, so a tenth
				// request still goes out; the tenth -15 makes it 11 and the creation fails.
				case -15:
					++mCurrentReqNum;
					if (mCurrentReqNum <= REQUEST_COUNT)
						mHandler.postDelayed(runnable, REQUEST_SPACE);
					else {
						isReturn = true;
						othersError("红包创建失败");
					}

					break;
					
				default:
					isReturn = true;
					othersError(json.getErr_str());
					break;
			}
		}
		
		/**
		 * Resends with the stored password and order id; a single instance, so cancle's
		 * removeCallbacks removes exactly this queued retry.
		 */
		private Runnable runnable = new Runnable()
		{
			
			@Override
			public void run()
			{
				createRedpack(mPassword, mOrderId);
			}
		};
	}

	/**
	 * Retry calls pay again, which for the wallet way resets the helper and sends the same empty
	 * password.
	 */
	private void passwordError()
	{
		hideLoading();
		progressDialog.setEnbleBack(false);
		
		LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
		builder.setMessage("支付密码错误，请重试");
		
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener()
		{		
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				pay();
			}
		});
		
		builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 忘记密码，跳转修改密码页面
				Intent intent = new Intent(RedpackPayActivity.this, AccPaypwdActivity.class);
				intent.setAction("action_mod_pwd");
				startActivity(intent);
			}
		});
		builder.create().show();
	}

	private void othersError(String errorString)
	{
		hideLoading();
		progressDialog.setEnbleBack(false);
		showMsg(errorString);
	}

	/**
	 * Allows back on the loading dialog while a request runs; success, every error path and cancel
	 * set it back to false.
	 */
	private void createStart()
	{
		showLoading();
		progressDialog.setEnbleBack(true);
	}
	
	
	/**
	 * Writes the server's reid and key into the BonusInfo that came in and returns it under the
	 * same bonus_info key it arrived with.
	 */
	private void createSucceed(int reid, String key)
	{
		hideLoading();
		progressDialog.setEnbleBack(false);
		
		mBonusInfo.setReid(reid);
		mBonusInfo.setKey(key);
		
		Intent intent = new Intent();
		intent.putExtra("bonus_info", mBonusInfo);
		setResult(RESULT_OK, intent);
		finish();
		
	}

	private void createCancle()
	{
		hideLoading();
		progressDialog.setEnbleBack(false);
	}
}
