/*
 * Confirm-order screen: it reads the service and provider details from the launch intent through
 * Extras. The user picks a start time in a DateTimeMenu and an hour count from 1 to 24. The total
 * price is unit price times hours and is shown in yuan. Prices are integers in hundredths, so they
 * are divided by 100 for display. sendRequest posts the order with the address wrapped in JSON. A
 * success flag of 1 opens the order detail and closes this screen; any other value shows the
 * error. initialize must run before initView, because initView reads cExtras and the colour and
 * text values set in initialize.
 */
package com.ralrenex.lorvinex.order6;

import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.order.BuyOrder;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.menu.DateTimeMenu;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 确认下单
 * */
public class MakeOrderActivity extends LorvinexBaseActivity implements View.OnClickListener, OnHttpResponseListener {
	/**
	 * Key values are arbitrary strings, so callers should fill the intent through Extras or these
	 * constants.
	 */
	public static final String EXTRA_SERVICE_ID = "66329MDPA1CJWIFE";
	public static final String EXTRA_UNIT_PRICE = "FQSDNBLLS6QOCN3P";		//每小时价格
	public static final String EXTRA_SERVICE_LOGO = "LXWTV5LM697FNY7Q";
	public static final String EXTRA_SERVICE_TITLE = "14EQCM4SVIOFE995";
	
	public static final String EXTRA_SERVER_ID = "extra_server_id";
	public static final String EXTRA_SERVER_NICKNAME = "E1XHHT0MFIFRA25H";
	public static final String EXTRA_SERVER_AVATAR = "extra_server_avatar";
	
	/**
	 * Typed view over one Intent: setters write extras into it and getters read them back, with 0
	 * for a missing int and null for a missing string.
	 */
	public static class Extras {
		private Intent cIntent;

		public Extras(Intent intent) {
			cIntent = intent;
		}

		public int getServiceId() {
			return cIntent.getIntExtra(EXTRA_SERVICE_ID, 0);
		}

		public void setServiceId(int serviceId) {
			cIntent.putExtra(EXTRA_SERVICE_ID, serviceId);
		}

		public int getUnitPrice() {
			return cIntent.getIntExtra(EXTRA_UNIT_PRICE, 0);
		}

		public void setUnitPrice(int unitPrice) {
			cIntent.putExtra(EXTRA_UNIT_PRICE, unitPrice);
		}

		/**
		 * The int is a drawable resource id, given straight to setImageResource in applyExtras.
		 */
		public int getServiceLogo() {
			return cIntent.getIntExtra(EXTRA_SERVICE_LOGO, 0);
		}

		public void setServiceLogo(int serviceLogo) {
			cIntent.putExtra(EXTRA_SERVICE_LOGO, serviceLogo);
		}

		public int getServerId() {
			return cIntent.getIntExtra(EXTRA_SERVER_ID, 0);
		}

		public void setServerId(int serverId) {
			cIntent.putExtra(EXTRA_SERVER_ID, serverId);
		}
		
		public String getServerNickname() {
			return cIntent.getStringExtra(EXTRA_SERVER_NICKNAME);
		}
		
		public void setServerNickname(String nickname) {
			cIntent.putExtra(EXTRA_SERVER_NICKNAME, nickname);
		}
		
		public String getServerAvatar() {
			return cIntent.getStringExtra(EXTRA_SERVER_AVATAR);
		}
		
		public void setServerAvatar(String avatar) {
			cIntent.putExtra(EXTRA_SERVER_AVATAR, avatar);
		}

		public String getServiceTitle() {
			return cIntent.getStringExtra(EXTRA_SERVICE_TITLE);
		}

		public void setServiceTitle(String title) {
			cIntent.putExtra(EXTRA_SERVICE_TITLE, title);
		}
	}
	
	private DateTimeMenu cDatTimMen;
	private OrderHttpManage cHttp;
	
	private TextView cLabTotalPrice;
	private RoundImageView cImgHead;
	private ImageView cImgServiceLogo;
	private TextView cLabNickname;
	private TextView cLabUnitPrice;
	private TextView cLabServiceTitle;
	private TextView cSelTimLab;
	private TextView cNumLab;
	private View cDelNum, cAddNum;
	private EditText cEditLeaveMsg, cEditAddress;
	
	private Extras cExtras;
	/**
	 * cTimeNum is the hour count and cTimeStamp the start time in seconds; a cTimeStamp of 0 means
	 * no time has been chosen, and sendRequest checks for that.
	 */
	private int cTimeNum, cTimeStamp;
	
	private final int MIN_NUM = 1;
	private final int MAX_NUM = 24;
	private int selected_color;
	private int un_select_color;
	private String un_select_time;
	
	/**
	 * updateTimeNum disables the minus button at 1, so a minus click normally goes from at least 2
	 * down by one; plus stops at MAX_NUM, so 24 stays 24.
	 */
	private View.OnClickListener cNumDelAddLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = 0;
			switch (v.getId()) {
			case R.id.deleteBtn:
				i = (cTimeNum > 1) ? cTimeNum-1 : 0;
				break;
				
			case R.id.moreBtn:
				i = cTimeNum + 1;
				if (i > MAX_NUM) {
					i = MAX_NUM;
				}
				break;
			}
			updateTimeNum(i);
		}
	};
	
	/**
	 * date is in milliseconds. Only a time later than now is kept, stored as seconds and shown in
	 * the selected colour. The same flag goes back to the menu.
	 */
	private DateTimeMenu.OnSelectedDateTimeListener cDatTimMenLis = new DateTimeMenu.OnSelectedDateTimeListener() {
		@Override
		public boolean onSelectedDateTime(long date, String format) {
			
			Calendar cale = Calendar.getInstance();
			final boolean b = date > cale.getTimeInMillis();
			
			if (b) {
				cTimeStamp = (int) (date/1000);
				cSelTimLab.setText(format);
				cSelTimLab.setTextColor(selected_color);
			} else {
				showMsg("不能早于当前时间");
			}
			
			return b;
		}
	};
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_make_order;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void initialize() {
		Resources res = getResources();
		selected_color = res.getColor(R.color.selected_text_color);
		un_select_color = res.getColor(R.color.text_shallow_content);
		un_select_time = res.getString(R.string.select_time);
		
		cDatTimMen = new DateTimeMenu(this);
		cDatTimMen.create();
		cDatTimMen.setOnSelectedDateTimeListener(cDatTimMenLis);
		
		cHttp = OrderHttpManage.getInstance();
		cExtras = new Extras(getIntent());
	}

	@Override
	protected void initView() {
		findViewById(R.id.place_order_button1).setOnClickListener(this);
		findViewById(R.id.confirmBtn).setOnClickListener(this);
		cSelTimLab = (TextView) findViewById(R.id.place_order_time_start);
		cSelTimLab.setText(un_select_time);
		
		cNumLab = (TextView) findViewById(R.id.selectNumText);
		cDelNum = findViewById(R.id.deleteBtn);
		cAddNum = findViewById(R.id.moreBtn);
		cDelNum.setOnClickListener(cNumDelAddLis);
		cAddNum.setOnClickListener(cNumDelAddLis);
		
		cLabTotalPrice = (TextView) findViewById(R.id.label_total_price);
		cImgHead = (RoundImageView) findViewById(R.id.img_server_head);
		cImgServiceLogo = (ImageView) findViewById(R.id.img_service_logo);
		cLabNickname = (TextView) findViewById(R.id.label_server_nickname);
		cLabUnitPrice = (TextView) findViewById(R.id.label_unit_price);
		cLabServiceTitle = (TextView) findViewById(R.id.label_service_title);
		
		cEditLeaveMsg = (EditText) findViewById(R.id.edit_leave_message);
		cEditAddress = (EditText) findViewById(R.id.edit_address);
		
		// Sets the count to 1 and computes the first total; it must come after cDelNum, cNumLab
		// and cLabTotalPrice are bound.
		updateTimeNum(1);
		applyExtras(cExtras);
	}
	
	/**
	 * Drops the decimals for whole yuan: 3000 shows as "30元" and 1250 as "12.50元".
	 */
	private void setTotalPrice(int totalPrice) {
		
		if (totalPrice % 100 == 0) {
			cLabTotalPrice.setText(String.format("%1$d元", totalPrice/100));
		} else {
			cLabTotalPrice.setText(String.format("%1$.2f元", totalPrice/100.0f));
		}
	}
	
	/**
	 * Updates the button state, label and total together; a unit price of 2550 for 3 hours gives
	 * 7650, shown as "76.50元".
	 */
	private void updateTimeNum(int timeNum) {
		cDelNum.setEnabled(timeNum > MIN_NUM);
		cTimeNum = timeNum;
		cNumLab.setText(String.format("%1$d小时", timeNum));
		setTotalPrice(cExtras.getUnitPrice() * timeNum);
	}

	private void applyExtras(Extras extras) {
		cLabNickname.setText(UserHelper.getFriendGemo(extras.getServerId(), extras.getServerNickname()));
		// A fixed suffix is appended to the avatar string before it goes to the image loader.
		imageLoader.displayImage(extras.getServerAvatar() + "@200w_200h_1", cImgHead, application.imageOption());
		cImgServiceLogo.setImageResource(extras.getServiceLogo());
		// Whole amounts drop the decimals, as in the total, so 1250 shows as "12.50".
		int unitPrice = extras.getUnitPrice();
		cLabUnitPrice.setText(unitPrice % 100 == 0 ? String.valueOf(unitPrice/100) : String.format("%1$.2f", unitPrice/100.0f));
		cLabServiceTitle.setText(extras.getServiceTitle());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.place_order_button1:
			pushWheelEnter();
			break;
			
		case R.id.confirmBtn:
			sendRequest();
			break;
			
		default:
			break;
		}
	}
	
	private void pushWheelEnter() {
		cDatTimMen.show();
	}
	
	/**
	 * Needs a start time and then a non-empty address, in that order; the leave-message may be
	 * empty.
	 */
	private void sendRequest() {
		if (cTimeStamp == 0) {
			showMsg("没有选择开始时间");
			return;
		}
		
		final String addr = cEditAddress.getText().toString().trim();
		if (addr.isEmpty()) {
			showMsg("没有输入地址");
			return;
		}
		// The address is sent as a JSON string, or "ERROR" if building the JSON threw.
		final String address = fillAddress(new JSONObject(), addr);
		
		final String msg = cEditLeaveMsg.getText().toString().trim();
		
		cHttp.reqPlaceOrder(cExtras.getServiceId(), cTimeNum, cTimeStamp, 
				address, 0, msg, this);
	}

	@Override
	public void onSucces(Object response, boolean isCache) {
		BuyOrder order = (BuyOrder) response;
		if (order.getS() == 1) {
			toOrderDetail(order);
			// Finishing means back from the detail screen does not return to this form.
			finish();
		} else {
			showMsg(order.getErr_str());
		}
	}

	@Override
	public void onNetDisconnect() {
		
	}

	@Override
	public void onError(String errorCode) {
		
	}
	
	/**
	 * Wraps the text as {"addr":{"address":...}} inside json; "Room 1" becomes
	 * {"addr":{"address":"Room 1"}}.
	 */
	private String fillAddress(JSONObject json, String address) {
		String value = "ERROR";
		
		try {
			JSONObject addr = new JSONObject();
			addr.put("address", address);
			
			json.put("addr", addr);
			value = json.toString();
		} catch (JSONException e) {}
		return value;
	}
	
	private void toOrderDetail(BuyOrder order) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// The order id goes under the literal key "extra_order_id", which the receiving activity
		// must read with the same string.
		intent.putExtra("extra_order_id", order.getD().getOrder_id());
		startActivity(intent);
	}
	
	
}
