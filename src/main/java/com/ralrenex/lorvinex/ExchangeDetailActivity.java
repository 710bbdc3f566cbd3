/*
 * Shows one points-exchange record: the views are looked up in initialize, then initView fetches
 * the record by the id from the starting intent and the success callback fills them in.
 */
package com.ralrenex.lorvinex;

import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.ExchangeDetail;

public class ExchangeDetailActivity extends BaseActivity2 {
	public static String EXTRA_ID = "idname";
	
	private int exchangeId;
	TextView typeView, timeView, nameView, addressView, exchangeNameView, amountView, quantityView
	,totalView;
	ImageView imageView;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_exchange_detail;
	}

	@Override
	protected void initialize() {
		typeView = (TextView) findViewById(R.id.exchang_type);
		timeView = (TextView) findViewById(R.id.exchang_time);
		nameView = (TextView) findViewById(R.id.exchang_name);
		addressView = (TextView) findViewById(R.id.exchang_addr);
		exchangeNameView = (TextView) findViewById(R.id.exchange_name);
		amountView = (TextView) findViewById(R.id.exchange_amountInventory);
		quantityView = (TextView) findViewById(R.id.exchange_x_nubmer);
		totalView = (TextView) findViewById(R.id.total_number);
		imageView = (ImageView) findViewById(R.id.exchange_image);
		
		// -1 when the intent carries no id; the request is still made with it.
		exchangeId = getIntent().getIntExtra(EXTRA_ID, -1);
	}

	@Override
	protected void initView() {
		loadDetail();
	}
	
	private void loadDetail() {
		// A success fills the views from the record; an error leaves them as they are, and only a
		// lost connection is reported to the user.
		ApiClient.getInstance().getExchangeDetail(exchangeId, new ResponseCallback2() {
			
			@Override
			public void onSucces(Object obj) {
				ExchangeDetail.ExchangeInfo info = ((ExchangeDetail) obj).getD();
				// A response without a record body leaves every view unchanged.
				if (info == null) {
					return;
				}
				// Type 1 gets the physical-gift label; every other value gets the virtual-gift
				// label.
				typeView.setText(info.getType() == 1 ? "实物礼品" : "虚拟礼品");
				// The record time is in seconds; multiplying by a long keeps the millisecond value
				// from overflowing int, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
				timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", info.getTime() * 1000L));
				nameView.setText(info.getContact());
				addressView.setText(info.getAddress());
				exchangeNameView.setText(info.getName());
				amountView.setText(info.getPrice() + "积分");
				quantityView.setText("x" + info.getNum());
				// price 是这次兑换共花掉的积分
				totalView.setText(info.getPrice() + "积分");
			}
			
			@Override
			public void onNetDisconnect() {
				showMsg("网络连接错误");
			}
			
			@Override
			public void onError(String error) {
				
			}
		});
	}
}
