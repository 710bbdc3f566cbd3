/*
 * Lets the user pick a duration of 10 to 120 minutes, shows the total price for it, checks with
 * the server whether the other user is free, and places a chat order. initialize reads the
 * UserInfo extra and builds the minute wheel. initView reads that userInfo, so it expects
 * initialize to have run first. It then binds views, fills the profile, prices the default
 * duration and requests the busy status. SelectMinute is shared state: the wheel listener writes
 * it, and initPrice and charOrder read it. A successful order opens OrderDetailActivity and closes
 * this screen.
 */
package com.ralrenex.lorvinex.time;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.Order;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.WheelPopwindow;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.OrderDetailActivity;

import java.text.DecimalFormat;

/**
 * 选择分钟数
 */
public class SelectMinuteActivity extends LorvinexBaseActivity {

	/**
	 * Key of the Serializable UserInfo extra read in initialize.
	 */
	public static final String USER_INFO = "userInfo";
	
	public static final String TYPE = "type";
	
	/**私聊*/
	public static final int CHAT = 1;
	/**租赁*/
	public static final int RENTAL = 2;
	
	WheelPopwindow timeMenu;

	TextView priceText;

	ImageView angleImageHead, sexImage;

	TextView angleName, ageText ;

	LinearLayout ageLayout ;
	
	UserInfo userInfo;

	View minuteLayout ;
	TextView minuteText ,allPriceText,discountText;
	
	String[] minuteArr ;
	
	Button confirmBtn;
	
	int type ;

	/**
	 * Total in hundredths of the shown yuan amount, since initPrice divides it by 100 for display.
	 */
	int allPrice;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_minute;
	}

	@Override
	protected void initialize() {
		userInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO) ;
		if (userInfo != null) {
			// Index p holds p+10 minutes, so the 111 entries cover 10 to 120. For example, index 5
			// is "15分钟".
			minuteArr = new String[111] ;
			for (int i = 0; i <= 110; i++) {
				minuteArr[i] = (i + 10) + "分钟" ;
			}
			timeMenu = new WheelPopwindow.Builder(this)
			.setCurItem(0)
			.setLists(minuteArr)
			.setVisibleNum(5)
			.setOnSelectListener(new WheelPopwindow.OnSelectListener() {
				@Override
				public void onSelect(int position) {
					minuteText.setText(minuteArr[position]);
					// The +10 must match the offset used to fill minuteArr, or the price and order
					// would use the wrong minutes.
					initPrice(position+10);
					SelectMinute = position + 10;
				}
			}).create();
		}
	}
	
	/**
	 * Formats to three decimals, then drops the last character, so the result shows two. For
	 * example, 12.3456 becomes "12.346" and then "12.34". Zero or a negative price returns "0.00".
	 */
	public static String formatMoney(double price) {
		if (price <= 0) {
			return "0.00";
		} else {
			DecimalFormat df = new DecimalFormat("0.000");
			String str = df.format(price);
			return str.substring(0, str.length() - 1);
		}
	}

	@Override
	protected void initView() {
		// finish() does not return, so the else-if chain is what keeps views unbound when there is
		// no network or no user info.
		if (!checkNetState()) {
			showMsg("当前网络无连接");
			finish() ;
		} else if (userInfo == null) {
			showMsg("用户资料错误");
			finish() ;
		} else {
			angleImageHead = id(R.id.angleImageHead) ;
			angleName = id(R.id.angleName) ;
			ageLayout = id(R.id.ageLayout) ;
			ageText = id(R.id.ageText) ;
			priceText = id(R.id.priceText) ;
			allPriceText = id(R.id.allPriceText);
			sexImage = id(R.id.sexImage);
			confirmBtn = id(R.id.confirmBtn);
			minuteLayout = id(R.id.minuteLayout) ;
			minuteText = id(R.id.minuteText);
			discountText = id(R.id.discountText);
			initUserData() ;
			minuteLayout.setOnClickListener(onClick); 
			confirmBtn.setOnClickListener(onClick);
			// Uses the default of 10 minutes, which matches wheel item 0.
			initPrice(SelectMinute);
			AngelHttpManage.getInstance().isAngelBusy(userInfo.getId(),new AbstractHttpRepsonse() {
				@Override
				public void onSucces(Object obj, boolean isCache) {
					NoticeRespone temp = (NoticeRespone) obj;
					// An s other than 1 means the request failed. On success, status 1 (busy) and
					// status 2 (outside service hours) disable the button, and any other status
					// enables it.
					if (temp.getS() != 1) {
						showMsg(temp.getErr_str());
					} else {
						int status =  temp.getD().getStatus();
						if (status == 1) {
							confirmBtn.setEnabled(false);
							confirmBtn.setText("对方当前正忙,请稍后下单");
						}else if (status == 2) {
							confirmBtn.setEnabled(false);
							confirmBtn.setText("天使用户不在服务时间");
						}else {
							confirmBtn.setEnabled(true);
							confirmBtn.setText("确认选择");
						}
					}
				}
			});
		}
	}
	
	/**
	 * Starts at 10 so it agrees with the wheel's initial item 0.
	 */
	int SelectMinute = 10 ;
	
	/**
	 * Every callback dismisses the progress dialog. A reply with s other than 1 shows the error
	 * and keeps the screen open.
	 */
	public void charOrder() {
		progressDialog.DialogCreate().show();
		ChatHttpManage.getInstance().chatOrder(1,userInfo.getId(), SelectMinute, new OnHttpResponseListener() {
					@Override
					public void onSucces(Object obj, boolean isCache) {
						progressDialog.dismiss() ;
						Order temp = (Order) obj ;
						if (temp.getS() != 1) {
							showMsg(temp.getErr_str()) ;
						}else {
							Intent intent = new Intent(SelectMinuteActivity.this, OrderDetailActivity.class);
			            	intent.putExtra("extra_order_id", temp.getD().getParent_order_id());
			            	startActivity(intent);
			            	finish();
						}
					}
					@Override
					public void onNetDisconnect() {
						progressDialog.dismiss() ;
					}
					@Override
					public void onError(String error) {
						progressDialog.dismiss() ;
					}
				});
	}
	
	/**
	 * discount is a percentage, and the discount label is hidden only when it is 100 or more and
	 * the user has no SVIP level. For example, a price of 100, 10 minutes and a discount of 80
	 * give 800. SVIP level 1 gives 760, which is shown as "7.60元". Level 2 or higher multiplies by
	 * 0.9 instead. The cast to int truncates the result.
	 */
	public void initPrice(int min){
		int discount = userInfo.getAngel_discount() ;
		int isVip = LorvinexConfig.getUserInfo().getIsSvip(); 
		if (discount >= 100 && isVip <= 0) {
			discountText.setVisibility(View.GONE);
		}else {
			discountText.setVisibility(View.VISIBLE);
		}
		float temp = userInfo.getAngelPrice() * min * (discount / 100f);
		if(isVip == 1){
			temp = temp * 0.95f;
		}else if(isVip >= 2){
			temp = temp * 0.9f;
		}
		allPrice = (int) (temp);
		allPriceText.setText(formatMoney(allPrice /100.0) + "元");
	}
	
	public void initUserData() {
		if (userInfo != null) {
			priceText.setText(PriceUtil.getCutMoney(userInfo.getAngelPrice(),userInfo.getAngel_discount()) + "元/分钟");
			angleName.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
			imageLoader.displayImage(userInfo.getAvatar(), angleImageHead,application.getNumRadiusOptions(5));
			// A sex value other than 1 or 2 leaves the badge container as it was.
			switch (userInfo.getSex()) {
				case 1: // 男生
					((ViewGroup) sexImage.getParent()).setVisibility(View.VISIBLE) ;
					sexImage.setImageResource(R.drawable.boy) ;
					((ViewGroup) sexImage.getParent()).setBackgroundResource(R.drawable.boy_age_bg); ;
					break;
				case 2: // 女生
					((ViewGroup) sexImage.getParent()).setVisibility(View.VISIBLE) ;
					sexImage.setImageResource(R.drawable.girl) ;
					((ViewGroup) sexImage.getParent()).setBackgroundResource(R.drawable.girl_age_bg);
					break ;
			}
			int age = -1 ;
			// age stays -1 when there is no positive birth year, and the error branch below then
			// only logs.
			if(userInfo.getBorn_year() > 0){
				age = ComputingTime.getAge(userInfo.getBorn_year());
			}
			if (age != -1) {
				((ViewGroup) sexImage.getParent()).setVisibility(View.VISIBLE);
				ageText.setText(age + "");
			}else{
				debugError("年龄错误 ： " + age);
			}
		}
	}

	/**
	 * One listener for both clickable views, dispatched by id: the minute row opens the wheel and
	 * the confirm button places the order.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.minuteLayout:
				timeMenu.show();
				break;
			case R.id.confirmBtn:
				charOrder();
				break;
			default:
				break;
			}
		}
	};

}
