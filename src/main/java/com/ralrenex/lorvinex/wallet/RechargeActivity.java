/*
 * Lets the user pick a top-up amount and a payment method, then starts a wallet recharge. initView
 * builds one selectable row per amount from the dynamic config, keeping the chosen row in
 * cMoneyGroup's tag and each amount in its row's tag. The pay button calls ensurePay, which
 * requests a prepared order from PayHttp and hands it to Alipay or WeixinPay according to the
 * selected way. Those clients report back through the PayListener callbacks, which drive the
 * progress dialog and finish with RESULT_OK on success.
 */
package com.ralrenex.lorvinex.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.Order;
import com.ralrenex.until.pay.PayHttp;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

import java.util.List;

public class RechargeActivity extends LorvinexBaseActivity implements View.OnClickListener, 
PayListener
{
	/**
	 * Both clients receive this activity as their PayListener, so their progress and outcome
	 * arrive at onPayStart, onPayStop and onPayFinish.
	 */
	private Alipay cAlipay;
	private WeixinPay cWeiXin;

	private LinearLayout cMoneyGroup;
	private PaySelectView cPaySelect;

	@Override
	protected int getLayoutId() 
	{
		return R.layout.activity_wallet_recharge;
	}

	@Override
	protected void initialize()
	{
		cAlipay = new Alipay(this, this);
		cWeiXin = new WeixinPay(this, this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView()
	{
		// Amounts are in hundredths; an empty list adds no rows and selects none.
		List<Integer> moneys = LorvinexConfig.getDynamicConfig().getRecharge_limit();
		cMoneyGroup = (LinearLayout) findViewById(R.id.recharge_money_options);
		cMoneyGroup.removeAllViews();
		
		int moneySize = moneys.size();

		// Acts as a radio group by hand: the row kept in cMoneyGroup's tag is deselected, then the
		// clicked row is selected and stored as the new tag.
		View.OnClickListener onClickListener = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (cMoneyGroup.getTag() != null) 
				{
					((View) cMoneyGroup.getTag()).setSelected(false);
				}

				v.setSelected(true);
				cMoneyGroup.setTag(v);
			}
		};

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float itemPaddingF = getResources().getDimension(R.dimen.recharge_container_padding);
		int itemPadding = getResources().getDimensionPixelSize(R.dimen.recharge_container_padding);
		
		float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, dm);
		int radioWidth = getResources().getDimensionPixelSize(R.dimen.pay_radio_btn_width);
		int radioHeight = getResources().getDimensionPixelSize(R.dimen.pay_radio_btn_height);

		for(int i = 0; i < moneySize; i++)
		{
			int money = moneys.get(i);

			// The same generated id is set on the radio image and on the row that contains it.
			int radioLayoutId = LorvinexConfig.generateViewId();
			
			TextView moneyText = new TextView(this);
			// Whole amounts use the integer format, so 500 shows as 5; 550 goes through
			// money_yuan_format as 5.5.
			if (money % 100 == 0) 
			{
				moneyText.setText(getString(R.string.money_yuan_int_format, money / 100));
			}
			else
			{
				moneyText.setText(getString(R.string.money_yuan_format, money / 100F));
			}
			
			moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			moneyText.setTextColor(getResources().getColor(R.color.text_deep_content));

			RelativeLayout.LayoutParams moneyTextParams = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
													RelativeLayout.LayoutParams.WRAP_CONTENT);
			moneyTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

			ImageView moneyRadio = new ImageView(this);
			moneyRadio.setId(radioLayoutId);
			moneyRadio.setImageResource(R.drawable.pay_radio_btn_selector6);
			
			RelativeLayout.LayoutParams moneyRadioParams = 
					new RelativeLayout.LayoutParams(radioWidth, radioHeight);
			moneyRadioParams.addRule(RelativeLayout.CENTER_VERTICAL);
			moneyRadioParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			RelativeLayout optionItemLayout = new RelativeLayout(this);
			optionItemLayout.setId(radioLayoutId);
			optionItemLayout.setBackgroundResource(R.drawable.user_menu_radius_bottom);
			// Row padding truncates the raw dimension; itemPadding, passed to the pay-way list
			// below, uses the rounded pixel size.
			optionItemLayout.setPadding((int)itemPaddingF, 0, (int)itemPaddingF, 0);

			optionItemLayout.addView(moneyText, moneyTextParams);
			optionItemLayout.addView(moneyRadio, moneyRadioParams);

			optionItemLayout.setOnClickListener(onClickListener);
			// The row's tag holds its amount, which ensurePay reads from whichever row is
			// selected.
			optionItemLayout.setTag(money);


			RelativeLayout.LayoutParams optionItemParams = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
													(int) itemHeight);

			cMoneyGroup.addView(optionItemLayout, optionItemParams);

			// The first amount is preselected, so any non-empty config always has a selected row
			// for ensurePay.
			if (i == 0) 
			{
				optionItemLayout.setSelected(true);
				cMoneyGroup.setTag(optionItemLayout);
			}
		}

		cPaySelect = (PaySelectView) findViewById(R.id.recharge_way_select);
		cPaySelect.setHiddenWay(1);
		cPaySelect.setPaddingItem(itemPadding);

		id(R.id.recharge_pay_button).setOnClickListener(this);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		debugInfo("requestCode=" + requestCode + ", resultCode=" + resultCode);
	}

	@Override
	public void onClick(View v)
	{
		// The button goes straight to ensurePay with the currently selected way.
		ensurePay(cPaySelect.getSelectedWay());
	}

	/**
	 * Builds a confirmation dialog whose positive button runs ensurePay with the current way; its
	 * negative button only closes it.
	 */
	private void needDialog()
	{
		LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(RechargeActivity.this)
				.setTitle("提示")
				.setMessage("您本次充值的金额将用于购买应用内服务，充值完成后您钱包内的金额将无法被提现。")
				.setPositiveButton("确认充值",  new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						ensurePay(cPaySelect.getSelectedWay());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				})
				.create();
			dialog.show();
	}

	private void ensurePay(final int payWay)
	{
		// Progress is shown while the order is prepared; each of the three callbacks below
		// dismisses it.
		progressDialog.DialogCreate();

		PaysuccInfo paysuccInfo;
		paysuccInfo = PaysuccInfo.getInstance(this);
		paysuccInfo.setDetfault();

		View checked = (View) cMoneyGroup.getTag();
		// The amount in hundredths is read from the selected row's tag.
		final int money = (Integer) checked.getTag();

		PayHttp http = PayHttp.getInstance();

		// 4: 钱包充值
		int type = 4;
		int operate = 0;

		http.reqPrepare(payWay, type, money, operate, new OnHttpResponseListener() 
		{
			public void onSucces(Object response, boolean isCache) 
			{
				progressDialog.dismiss();

				Order order = (Order) response;
				// Status 1 sends the order on according to payWay; a way other than 2 or 3 does
				// nothing further.
				if (order.s == 1) 
				{
					switch (payWay) 
					{
						// 支付宝
						case 2:
						{
							int orderId = order.getD().getOrderid();
							// For example, 1000 becomes 10.0 through money_value_format, and that
							// string is the amount Alipay receives together with the order id.
							String recharge = getString(R.string.money_value_format, money / 100F);
							cAlipay.pay("充值钱包", "给钱包充值", recharge, orderId);
						}
						break;

						// 微信
						case 3:
						{
							String prepayId = order.getD().getPrepay_id();
							// The prepay id is sent only when prepare() returns true; otherwise
							// nothing more happens here.
							if (cWeiXin.prepare()) 
							{
								cWeiXin.sendPayRequest(prepayId);
							}
						}
						break;
					}
				}
				else
				{
					showMsg(order.getErr_str());
				}
			}

			public void onError(String error) 
			{
				showMsg(getString(R.string.system_error));
				progressDialog.dismiss();

			}

			public void onNetDisconnect() 
			{
				showMsg(getString(R.string.response_disconnect));
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void onPayStart()
	{
		// Shows the same progress dialog again, which was dismissed after the order was prepared.
		progressDialog.show();
	}

	@Override
	public void onPayStop(int code, String msg)
	{
		progressDialog.dismiss();
	}

	@Override
	public void onPayFinish()
	{
		// Success reports RESULT_OK to the caller and closes the screen.
		setResult(RESULT_OK);
		finish();
	}
}
