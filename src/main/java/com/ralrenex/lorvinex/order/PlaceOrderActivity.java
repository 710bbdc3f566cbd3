/*
 * Drives the order screen: it reads a service's details from the launching Intent and shows its
 * price, the server's profile and the best coupon. The user picks a count, start time, address and
 * coupon, and the screen submits the order. All money values are integers in cents (分). Each
 * change to the count runs updateTimeNum, then findCoupon, then setTotalPrice, while a coupon
 * picked in CashActivity reprices directly in onActivityResult. initView uses the buttons, labels
 * and cExtras that initialize sets, so initialize has to run first. The coupon and server-info
 * requests finish asynchronously and update their labels when they return.
 */
package com.ralrenex.lorvinex.order;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Conpons;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.order.BuyOrder;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.menu.DateTimeMenu;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.address.Address;
import com.ralrenex.lorvinex.order.address.ChoseAddressActivity;
import com.ralrenex.lorvinex.wallet.CashActivity;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单
 */
public class PlaceOrderActivity extends LorvinexBaseActivity implements View.OnClickListener, OnHttpResponseListener{

	/**
	 * 服务id
	 */
	public static final String EXTRA_SERVICE_ID = "66329MDPA1CJWIFE";
	/**
	 * 服务标题
	 */
	public static final String EXTRA_SERVICE_TITLE = "14EQCM4SVIOFE995";
	/**
	 * 服务类型 ,1.上门,2.线上,3邮寄
	 */
	public static final String EXTRA_SERVICE_TYPE = "5RDWFLTBZXIVM5IT";
	/**
	 * 服务logo
	 */
	public static final String EXTRA_SERVICE_LOGO = "LXWTV5LM697FNY7Q";
	/**
	 * 服务描述
	 */
	public static final String EXTRA_SERVICE_DESC = "8ZS8QJB1UP714NUR";
	/**
	 * 折扣,或加价,当100为原价
	 */
	public static final String EXTRA_DISCOUNT = "B9YVM6BJL5RVT0UB";
	/**
	 * 用户id
	 */
	public static final String EXTRA_SERVER_ID = "E1XHHT0MFIFRA25H";
	/**
	 * 单价对应文字
	 */
	public static final String EXTRA_UNIT_LABEL = "H2FTHJVQBXIJUN5F";
	/**
	 * 单价
	 */
	public static final String EXTRA_UNIT_PRICE = "FQSDNBLLS6QOCN3P";
	/**
	 * Service data parsed once from the Intent in parseExtras; every price and visibility decision
	 * reads it.
	 */
	private POExtras cExtras;
	private ImageLoader cImageLoader;
	private DisplayImageOptions cRectOption;
	private DisplayImageOptions cRadiusOption;
	
	/**服务logo图片**/
	private ImageView cImgServiceLogo;
	/**服务价格**/
	private TextView cLabTotalPrice;
	/**服务头像图片**/
	private RoundImageView cImgHead;
	/**服务单价**/
	private TextView cLabUnitPrice;
	/**服务标题**/
	private TextView cLabServiceTitle;
	/**优惠券金额**/
	private TextView cLabConponMoney;
	/**服务类型标记**/
	private TextView cServiceTypeFlag;
	/**时间**/
	private final int MIN_NUM = 1;
	/**
	 * Current unit count shown in cNumLab; the price is always unit price times this value.
	 */
	private int cTimeNum;
	/**服务者昵称**/
	private TextView cLabNickname;
	private View cMenBtn2;
	private View cMenBtn3;
	private View cMenBtn4;
	/*服务性别*/
	private ImageView cImgServerSex;
	/**值代表年龄*/
	private TextView cLabAge;

	//下单相关
	private JSONObject cAddrJSON;
	/**
	 * Id of the coupon applied to the order, or 0 for none; sent as-is in reqPlaceOrder.
	 */
	private int cSelectedConponId;
	/**
	 * Chosen start time in Unix seconds; it stays 0 until a future time is picked, and sendRequest
	 * uses that 0 to detect a missing time.
	 */
	private int cTimeStamp;
	/**
	 * Stays null until the coupon request succeeds; findCoupon treats null as an empty list.
	 */
	private List<Conpons.IItem> cCouponList;
	private OrderHttpManage cHttp;
	//end
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_place_order;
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
		
		cDatTimMen = new DateTimeMenu(PlaceOrderActivity.this);
		cDatTimMen.create();
		//选择时间块监听
		cDatTimMen.setOnSelectedDateTimeListener(cDatTimMenLis);
		
		cHttp = OrderHttpManage.getInstance();
		
		cMenBtn2 = findViewById(R.id.place_order_button2);
		cMenBtn2.setOnClickListener(this);
		cMenBtn3 = findViewById(R.id.place_order_button3);
		cMenBtn3.setOnClickListener(this);
		cMenBtn4 = findViewById(R.id.place_order_button4);
		cMenBtn4.setOnClickListener(this);
		
		cLabNam = (TextView) findViewById(R.id.item_address_label1);
		cLabPho = (TextView) findViewById(R.id.item_address_label2);
		cLabAdd = (TextView) findViewById(R.id.item_address_label3);
		parseExtras(getIntent());
		cRadiusOption = application.getRadiusGridOptions();
		cRectOption = application.imageOption();
		cImageLoader = ImageLoader.getInstance();
	}
	
	private void parseExtras(Intent intent){
		cExtras = new POExtras();
		// Missing extras fall back to 0, or to 100 for the discount. A service type of 0 matches
		// no case in applyExtras, so the type flag stays hidden.
		cExtras.setDiscount(intent.getIntExtra(EXTRA_DISCOUNT,100));
		cExtras.setServiceId(intent.getIntExtra(EXTRA_SERVICE_ID,0));
		cExtras.setServiceLogo(intent.getStringExtra(EXTRA_SERVICE_LOGO));
		cExtras.setServiceTitle(intent.getStringExtra(EXTRA_SERVICE_TITLE));
		cExtras.setUnitPrice(intent.getIntExtra(EXTRA_UNIT_PRICE,0));
		cExtras.setServiceDesc(intent.getStringExtra(EXTRA_SERVICE_DESC));
		cExtras.setServerId(intent.getIntExtra(EXTRA_SERVER_ID,0));
		cExtras.setUnitLabel(intent.getStringExtra(EXTRA_UNIT_LABEL));
		cExtras.setServiceType(intent.getIntExtra(EXTRA_SERVICE_TYPE,0));
	}
	
	private void requestServerInfo(int uid){
		UserCententManager.getMessageManager(this).getUserInfoItem(uid,new UserCententManager.OnUserRequest(){
			@Override
			public void onUser(UserInfo user) {
				if(user!=null){
					cLabNickname.setText(UserHelper.getFriendGemo(user.getId(), user.getNickname()));
					imageLoader.displayImage(user.getAvatar() + "@200w_200h_1",cImgHead, application.imageOption());
				}
			}
		});
	}
	
	@Override
	protected void initView() {
		findViewById(R.id.place_order_button1).setOnClickListener(this);
		findViewById(R.id.confirmBtn).setOnClickListener(this);
		cMenBtn2.setVisibility(View.VISIBLE);
		cMenBtn3.setVisibility(View.GONE);
		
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
		cLabConponMoney = (TextView) findViewById(R.id.label_cash_discount);
		cEditLeaveMsg = (EditText) findViewById(R.id.edit_leave_message);
		cServiceTypeFlag = (TextView) findViewById(R.id.label_service_type_flag);
		cServiceTypeFlag.setVisibility(View.GONE);
		
		//默认刷新一下 
		updateTimeNum(1);
		applyExtras(cExtras);
		requestServerInfo(cExtras.getServerId());
		requestCashCoupon();
	}
	
	private void requestCashCoupon(){
		UserHttpManage http = UserHttpManage.getInstance();
		http.reqMyConpons(1, cExtras.getServerId(), new OnHttpResponseListener(){

			@Override
			public void onSucces(Object obj, boolean isCache) {
				Conpons data = (Conpons) obj;
				// Only status 1 with a data body is treated as success; it reprices with the count
				// current at that moment, not the count when the request was sent.
				if(data.getS() == 1 && data.getD() != null){
					cCouponList = data.getD().getData();
					findCoupon(cTimeNum*cExtras.getUnitPrice());
				}else{
					showMsg(data.getErr_str());
				}
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onNetDisconnect() {
			}
		});
		
	}
	
	/**
	 * Picks the enabled coupon with the largest money whose limit_money the total reaches, then
	 * shows the discounted total. Example: total 7780 with coupons {500, limit 5000} and {1000,
	 * limit 10000} picks the 500 one (the 1000 one needs 10000), showing "-5元" and a total of
	 * 7280. A tie keeps the coupon met first.
	 */
	private void findCoupon(int num){
		int useConId = 0;
		int useCoupMoney = 0;
		if(cCouponList != null){
			for(Conpons.IItem cash : cCouponList){
				if(cash.getStatus() == 1 && num >= cash.getLimit_money()){//优惠券是启用的
					if(cash.getMoney() > useCoupMoney){
						useConId = cash.getId();
						useCoupMoney = cash.getMoney();
					}
				}
			}
		}
		if(useConId == 0){
			cLabConponMoney.setTextColor(un_select_color);
			cLabConponMoney.setText("");
			cSelectedConponId = 0;
		}else{
			cSelectedConponId = useConId;
			cLabConponMoney.setTextColor(getResources().getColor(R.color.orange));
			/*优惠券金额单位是分*/
			cLabConponMoney.setText("-"+ (useCoupMoney/100)+"元");
			// num now holds the payable amount in cents; it can drop below zero if a coupon is
			// worth more than the total.
			num -= useCoupMoney;
		}
		setTotalPrice(num);
	}
	
	private void setTotalPrice(int totalPrice){
		// Whole yuan are shown without decimals: 7200 gives "72元", while 7280 gives "72.80元".
		if((totalPrice % 100) == 0){
			cLabTotalPrice.setText(String.format("%1$d元",totalPrice/100));
		}else{
			cLabTotalPrice.setText(String.format("%1$.2f元",(float)totalPrice/100f));
		}
	}
	
	private void updateTimeNum(int num){
		// Disabling minus at 1 keeps the count from going below the minimum through that button.
		cDelNum.setEnabled(num > 1);
		cTimeNum = num;
		cNumLab.setText(String.format("%1$d",num));
		int total =  cExtras.getUnitPrice() * num;
		findCoupon(total);
	}
	
	private void applyExtras(POExtras extras){
		cImageLoader.displayImage(extras.getServiceLogo(), cImgServiceLogo, cRectOption);
		
		// Converted to float so dividing by 100 keeps the cents: 38900 formats as "389.00元 /"
		// followed by the unit label, and the regex then colours "389.00元" orange.
		float unitPrice = extras.getUnitPrice();
		String finalText = String.format("%1$.2f元 /%2$s",
				unitPrice / 100,extras.getUnitLabel());
		
		SpannableString text = new SpannableString(finalText);
		//建立模式 ,将价格"389.00元"提取出来
		Pattern pattern = Pattern.compile("(\\d+\\u5143)|(\\d+\\.\\d{2}\\u5143)");
		Matcher matcher = pattern.matcher(finalText);
		if(matcher.find()){
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange));
			text.setSpan(span,matcher.start(),matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		cLabUnitPrice.setText(text);
		cLabServiceTitle.setText(extras.getServiceTitle());
		// 1, 2 and 3 are the on-site, online and mail types. Online hides both address buttons,
		// while the other two show the empty address button.
		switch(extras.getServiceType()){
		case 1:
			cMenBtn2.setVisibility(View.VISIBLE);
			cMenBtn3.setVisibility(View.GONE);
			cServiceTypeFlag.setText("上门");
			cServiceTypeFlag.setVisibility(View.VISIBLE);
			break;
		case 2:
			cMenBtn2.setVisibility(View.GONE);
			cMenBtn3.setVisibility(View.GONE);
			cServiceTypeFlag.setText("线上");
			cServiceTypeFlag.setVisibility(View.VISIBLE);
			break;
		case 3:
			cMenBtn2.setVisibility(View.VISIBLE);
			cMenBtn3.setVisibility(View.GONE);
			cServiceTypeFlag.setText("邮寄");
			cServiceTypeFlag.setVisibility(View.VISIBLE);
			break;
		}
		if(extras.needSetTime()){
			findViewById(R.id.place_order_button1).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.place_order_button1).setVisibility(View.GONE);
		}
	}

	private View.OnClickListener cNumDelAddLis = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int time = 0;
			switch(v.getId()){
			case R.id.deleteBtn:
				// With the minus button disabled at 1, this normally yields cTimeNum-1; the 0
				// branch applies only if a click reaches it at the minimum.
				time = (cTimeNum>MIN_NUM) ? (cTimeNum-1):0;
				break;
			case R.id.moreBtn:
				time = 1 + cTimeNum;
				break;
			}
			updateTimeNum(time);
		}
	};
	
	private TextView cSelTimLab;
	private TextView cLabPho;
	private TextView cLabNam;
	private TextView cLabAdd;
	
	//selceted color
	private int selected_color;
	//unselect color
	private int un_select_color;
	private String un_select_time;
	
	private TextView cNumLab;
	private View cDelNum;
	private View cAddNum;
	//************date-time picker
	private DateTimeMenu cDatTimMen;
	private EditText cEditLeaveMsg;
	//end
	private DateTimeMenu.OnSelectedDateTimeListener cDatTimMenLis = new DateTimeMenu.OnSelectedDateTimeListener(){

		@Override
		public boolean onSelectedDateTime(long timeInMilli, String timeText) {
			Calendar cal = Calendar.getInstance();
			long curTimeMilli = cal.getTimeInMillis();
			// Only a time strictly after now is accepted, and the boolean tells the menu whether
			// the choice was taken.
			boolean legal = timeInMilli > curTimeMilli;
			if(legal){				
				// Milliseconds are cut to seconds to fit an int, matching what reqPlaceOrder and
				// RentTimeFormat take.
				cTimeStamp = (int) (timeInMilli / 1000);
				cSelTimLab.setText(timeText);
				cSelTimLab.setTextColor(selected_color);
			}else{
				showMsg("不能早于当前时间");
			}
			return legal;
		}};
		
	@Override
	public void onClick(final View v) {
		switch(v.getId()){
		case R.id.confirmBtn:
			sendRequest();
			break;
		case R.id.place_order_button1:
			pushWheelEnter();
			break;
		case R.id.place_order_button2:
		case R.id.place_order_button3:
			toSelectPlace();
			break;
		case R.id.place_order_button4:
			Intent it = new Intent(this,CashActivity.class);
			it.setAction("MSDGOAGFDGOV");
			// Passes the pre-coupon total in cents and the current coupon id, so the coupon list
			// can check limits against the same amount findCoupon used.
			it.putExtra("DGIODGODOGDCN",cTimeNum*cExtras.getUnitPrice());
			it.putExtra("DFSNKLBFDNBDS",cSelectedConponId);
			//将服务者id传入，用来查询此服务者下的优惠卷。
			it.putExtra("extra_server_uid",cExtras.getServerId());	
			startActivityForResult(it,REQ_SELECT_CASH);
			break;
		}
	}
	
	private void toSelectPlace(){
		Intent intent = new Intent(this,ChoseAddressActivity.class);
		startActivityForResult(intent,REQ_SELECT_PLACE_FROM_LIST);
	}
	
	private void pushWheelEnter(){
		cDatTimMen.show();
	}
	
	private void sendRequest(){
		String strAddr;
		
		// Checks the time, then the address, before building the request; each failure shows a
		// message and sends nothing.
		if(cExtras.needSetTime() && cTimeStamp == 0){
			showMsg("没有选择开始时间");
			return;
		}
		if(cExtras.needAddress() && cAddrJSON == null){
			showMsg("没有选择地址");
			return;
		}
		// Services that need no address send an empty string instead of JSON.
		if(cAddrJSON == null){
			strAddr = "";
		}else {
			strAddr = cAddrJSON.toString();
		}
		String leaveMsg = cEditLeaveMsg.getText().toString().trim();
		cHttp.reqPlaceOrder(cExtras.getServiceId(),cTimeNum,cTimeStamp,strAddr,cSelectedConponId,leaveMsg,this);
	}
	
	private static final int REQ_SELECT_PLACE_FROM_LIST = 1;
	private static final int REQ_SELECT_CASH = 2;
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// A chosen address swaps the empty address button for the filled address block and keeps
		// the address as JSON for sendRequest.
		if(requestCode == REQ_SELECT_PLACE_FROM_LIST && resultCode == RESULT_OK){
			cMenBtn2.setVisibility(View.GONE);
			cMenBtn3.setVisibility(View.VISIBLE);
			Address addr = new Address(data.getExtras());
			cLabNam.setText(addr.getName());
			cLabPho.setText(addr.getPhoneNumber());
			cLabAdd.setText(addr.getAddress());
			cAddrJSON = new JSONObject();
			fillJSONObject(cAddrJSON,addr);
			
		}else if(requestCode == REQ_SELECT_CASH && resultCode==RESULT_OK){
			cSelectedConponId = data.getExtras().getInt("gdfldfhnjhndf",0);
			int money = data.getExtras().getInt("siogaohihgdfklkl",0);
			// A coupon id of 0 means no coupon, so any returned money is ignored.
			if(cSelectedConponId == 0){
				money = 0;
				cLabConponMoney.setTextColor(un_select_color);
				cLabConponMoney.setText("");
			}else{
				cLabConponMoney.setTextColor(getResources().getColor(R.color.orange));
				/*优惠券金额单位是分*/
				cLabConponMoney.setText("-"+ (money/100)+"元");
			}
			// Repriced here without findCoupon; for example, 2 units at 3890 with a returned 1000
			// gives 6780, shown as "67.80元".
			int totalPrice = cExtras.getUnitPrice() * cTimeNum - money;
			setTotalPrice(totalPrice);
		}
	}
	
	/**
	 * Nests the fields under "addr", giving {"addr":{"name":…,"mobile":…,"address":…}}; a JSON
	 * error only prints a stack trace and leaves json without "addr".
	 */
	private void fillJSONObject(JSONObject json,Address addr){
		try {
			JSONObject tmp = new JSONObject();
			tmp.put("name", addr.getName());
			tmp.put("mobile", addr.getPhoneNumber());
			tmp.put("address", addr.getAddress());
			json.put("addr", tmp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void toOrderDetail(BuyOrder order){
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("extra_order_id",order.getD().getOrder_id());
		startActivity(intent);
	}
	
	@Override
	public void onSucces(Object obj, boolean isCache) {
		BuyOrder order = (BuyOrder) obj;
		// On status 1 it opens the order detail with the new order id and closes this screen;
		// otherwise it shows the server's error text.
		if(order.getS() == 1){
			toOrderDetail(order);
			finish();
		}else{
			showMsg(order.getErr_str());
		}
	}
	@Override
	public void onError(String error) {
		showMsg("下单失败");
	}
	@Override
	public void onNetDisconnect() {
	}
}
