/*
 * Shows the account tab: the stored profile from LorvinexConfig, per-user badge counts and a grid
 * of entries that open other screens. initialize binds the fixed entries and registers for the
 * login broadcast and EventBus, and initView binds the profile views, sets initFlag and does the
 * first initData. initData then runs again on resume, when the tab becomes visible and when the
 * login broadcast arrives, and does nothing until initFlag is true. PushMessage events of type 3
 * or 6 re-read the badge counters through initUserCount. Most taps open their screen only when
 * UserHelper.isLogin(baseActivity) returns true.
 */
package com.ralrenex.lorvinex.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.UserInfoData;
import com.ralrenex.entity.conversation.PushMessage;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.angle.AngleActivity;
import com.ralrenex.lorvinex.date.MyDateActivity;
import com.ralrenex.lorvinex.emoticon.EmoticonMallActivity;
import com.ralrenex.lorvinex.invite.AngleInviteActivity;
import com.ralrenex.lorvinex.order.OrderListActivity;
import com.ralrenex.lorvinex.order6.MyOrderActivity;
import com.ralrenex.lorvinex.qq.OtherQQActivity;
import com.ralrenex.lorvinex.setting.SettingActivity;
import com.ralrenex.lorvinex.userData.QRcodeActivity;
import com.ralrenex.lorvinex.userData.UserInfoDataAcitivty;
import com.ralrenex.lorvinex.vip6.VipCenterActivity;
import com.ralrenex.lorvinex.wallet.CashActivity;
import com.ralrenex.lorvinex.wallet.WalletActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseMainFragment implements View.OnClickListener{
	/**
	 * Image options from the application, used when initData loads the avatar.
	 */
	DisplayImageOptions options;
	ImageView  userHead;
	TextView userName;
	TextView userId;
	TextView inviteText;
	ScrollView scrollView;
	TextView vipTimeText;
	TextView serviceDesText;
	ImageView userQRCodeBtn;
	View menuServerOrder;

	View userDateLayout;
	TextView attenNum;
	TextView fansNum;
	View userWalletLayout;
	TextView walletStatusText;
	TextView serviceStatusText;
	View userSesstingLayout;
	
	TextView userGiftCardsCircle;
	
	/**
	 * Holds the last profile loaded: the stored one set by initData, replaced by the server copy
	 * when requestUserNumInfo succeeds.
	 */
	UserInfo userInfo;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user;
	}

	@Override
	protected void initialize() {
		// The broadcast arrives in onXyFragmentReceive, which reloads the display through
		// initData.
		registerXyBroadcast("LOGIN_BROADCAST_ACTOION");
		userDateLayout = id(R.id.userDateLayout);
		userWalletLayout = id(R.id.userWalletLayout);
		userSesstingLayout = id(R.id.userSesstingLayout);
		
		scrollView = (ScrollView) id(R.id.scrollView);
		
		userGiftCardsCircle = (TextView) id(R.id.userGiftCardsCircle);

		userQRCodeBtn = (ImageView) id(R.id.userQRCodeBtn);
		
		serviceDesText = (TextView) id(R.id.serviceDesText);
		serviceStatusText = (TextView) id(R.id.serviceStatusText);
		walletStatusText = (TextView) id(R.id.walletStatusText);
		
		attenNum = (TextView) id(R.id.attenNum);
		fansNum = (TextView) id(R.id.fansNum);
		vipTimeText = (TextView) id(R.id.vipTimeText);
		
		userDateLayout.setOnClickListener(this);
		userWalletLayout.setOnClickListener(this);
		userSesstingLayout.setOnClickListener(this);
		id(R.id.angleLayout).setOnClickListener(this);
		id(R.id.vipLayout).setOnClickListener(this);
		id(R.id.userExpressionLayout).setOnClickListener(this);
		id(R.id.userInvitationLayout).setOnClickListener(this);
		id(R.id.rent_chat_layout).setOnClickListener(this);
		id(R.id.userGiftCardsLayout).setOnClickListener(this);
		id(R.id.userInfoLayout).setOnClickListener(this);
		id(R.id.fensLayout).setOnClickListener(this);
		id(R.id.attenLayout).setOnClickListener(this);
		id(R.id.userQQLayout).setOnClickListener(this);
		
		menuServerOrder = id(R.id.menu_server_order);
		// initData keeps this entry GONE in both login branches and only switches its click
		// listener on or off.
		menuServerOrder.setVisibility(View.GONE);
		
		userQRCodeBtn.setOnClickListener(this);
		
		options = application.imageOption();
		// Paired with the unregister in onDestroy; onEvent receives PushMessage posts only between
		// the two.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	
	
	@Override
	protected void onXyFragmentReceive(Context context, Intent intent) {
		super.onXyFragmentReceive(context, intent);
		initData();
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Subscribe
	public void onEvent(PushMessage msg){
		// Types 3 and 6 trigger a badge recount and every other type is ignored; type 6 is also
		// the unread type that the menu_server_order case adjusts.
		if(msg.getPushType() == 3 || msg.getPushType() == 6){
			initUserCount();
		}
	}
	
	
	/**
	 * Reads two counters whose keys are a fixed name plus the user id, so user 42 reads
	 * "DJQ_COUNT42" and "SERVICE_ORDER_COUNT42"; a zero count hides its badge and any other count
	 * is shown as text. Does nothing when not logged in.
	 */
	public void initUserCount(){
		if(UserHelper.isLogin()){
			int djqCount = LorvinexConfig.getIntByKey("DJQ_COUNT" + LorvinexConfig.getUserId());
			if(djqCount==0){
				walletStatusText.setVisibility(View.GONE);
			}else{
				walletStatusText.setText(""+ djqCount);
				walletStatusText.setVisibility(View.VISIBLE);
			}
			
			int serviceCount = LorvinexConfig.getIntByKey("SERVICE_ORDER_COUNT" + LorvinexConfig.getUserId());
			if(serviceCount==0){
				serviceStatusText.setVisibility(View.GONE);
			}else{
				serviceStatusText.setText(""+ serviceCount);
				serviceStatusText.setVisibility(View.VISIBLE);
			}
			
			// This view belongs to the host activity's layout, so it is found through
			// getActivity(); its text becomes the sum, e.g. 2 + 3 gives "5", and both branches
			// leave it GONE.
			TextView userStatusText = (TextView) getActivity().findViewById(R.id.userStatusText);
			if(djqCount + serviceCount>0){
				userStatusText.setVisibility(View.GONE);
				userStatusText.setText("" + (djqCount + serviceCount));
			}else{
				userStatusText.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Set by initView; initData can be reached from onResume, setMenuVisibility or the broadcast,
	 * and this flag makes it skip until userHead, userName and userId are bound.
	 */
	boolean initFlag = false;
	@Override
	protected void initView() {
		userHead = (ImageView)id(R.id.userHead);
		userName = (TextView) id(R.id.userName);
		userId = (TextView) id(R.id.userId);
		
		inviteText = (TextView) id(R.id.inviteText);
		
		userHead.setOnClickListener(this);
		userName.setOnClickListener(this);
		id(R.id.menu_my_order).setOnClickListener(this);		   
		id(R.id.date_my_order).setOnClickListener(this);
		
		initFlag = true;
		initData();
		
		// The invite badge stays visible until the "inviteText" flag is stored as true, which
		// happens when the invitation entry is tapped.
		if(LorvinexConfig.getBooleanByKey("inviteText")){
			inviteText.setVisibility(View.GONE);
		}else{
			inviteText.setVisibility(View.VISIBLE);
		}
	}




	@Override
	public void onDoubleClick() {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar, the name and the info row share one destination.
		case R.id.userHead:
		case R.id.userName:
		case R.id.userInfoLayout:
			if(UserHelper.isLogin(baseActivity))
				baseActivity.goTargetActivity(UserInfoDataAcitivty.class);
			break;
		case R.id.attenLayout:
			if(UserHelper.isLogin(baseActivity))
				baseActivity.goTargetActivity(AttentionActivity.class);
			break;
		case R.id.vipLayout:
			if(UserHelper.isLogin(baseActivity))
				baseActivity.goTargetActivity(VipCenterActivity.class);
			break;
		case R.id.userQRCodeBtn:
			// Checks the field but sends the stored profile from LorvinexConfig, so the field only
			// acts as a marker that data was loaded.
			if(userInfo!=null){
				Intent intent = new Intent(baseActivity,QRcodeActivity.class);
				intent.putExtra("EXTRA_TYPE", 1);
				intent.putExtra("EXTRA_INFO", LorvinexConfig.getUserInfo());
				baseActivity.startActivity(intent);
			}
			break;
		case R.id.fensLayout:
			if(UserHelper.isLogin(baseActivity)){
				Intent intent = new Intent(baseActivity,AttentionActivity.class);
				// Opens the same screen as attenLayout but with type 2; attenLayout passes no
				// extra.
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;
		case R.id.menu_my_order:// 订单
			if(UserHelper.isLogin(baseActivity)){
				Intent intent = new Intent(baseActivity,MyOrderActivity.class);
				// menu_my_order passes 0 and date_my_order passes 1 under the same key to the same
				// screen.
				intent.putExtra("G2NCWNL2",0);
				startActivity(intent);
			}
			break;
		case R.id.date_my_order:
			if(UserHelper.isLogin(baseActivity)){
				Intent intent = new Intent(baseActivity,MyOrderActivity.class);
				intent.putExtra("G2NCWNL2",1);
				startActivity(intent);
			}
			break;
		case R.id.rent_chat_layout://作为约客的订单
			if(UserHelper.isLogin(baseActivity)){
				Intent toCusOrdList = new Intent(baseActivity,OrderListActivity.class);
				toCusOrdList.putExtra("G2NCWNL2",0);
				startActivity(toCusOrdList);
			}
			break;
		case R.id.menu_server_order:// 作为服务者的订单
			// No login check here; the listener is only attached by initData in the logged-in
			// branch when is_server is 1.
			Intent toSerOrdList = new Intent(baseActivity,OrderListActivity.class);
			toSerOrdList.putExtra("G2NCWNL2",1);
			startActivity(toSerOrdList);
			
			
			PushCacheModel pushCacheModel = new PushCacheModel(baseActivity);
			// Removes the stored service-order count from the type 6 unread total, e.g. 5 unread
			// with a stored count of 3 leaves 2, then zeroes the counter and posts two events so
			// other screens recount.
			int count = pushCacheModel.selectUnreadCount(6);
			
			pushCacheModel.updateUnreadCountByType(6, count - LorvinexConfig.getIntByKey("SERVICE_ORDER_COUNT" + LorvinexConfig.getUserId()));
			LorvinexConfig.setIntByKey("SERVICE_ORDER_COUNT" + LorvinexConfig.getUserId(),0);
			EventBus.getDefault().post(new TotleUnreadEventMessage());
			EventBus.getDefault().post(new PublishConversationEventMessage(true));
			
			break;
		case R.id.userQQLayout://QQ
			if(UserHelper.isLogin(baseActivity)){
				Intent qqintent = new Intent(baseActivity, OtherQQActivity.class);
				qqintent.putExtra("userInfo", LorvinexConfig.getUserInfo());
				startActivity(qqintent);
			}
			break;
		case R.id.userDateLayout:
			if(UserHelper.isLogin(baseActivity))
				baseActivity.goTargetActivity(MyDateActivity.class);
			break;
		case R.id.userWalletLayout:
			if(UserHelper.isLogin(baseActivity)){
				baseActivity.goTargetActivity(WalletActivity.class);
				// The wallet counter is zeroed after the screen opens; the badge itself changes on
				// the next initUserCount, for example from onResume on return.
				LorvinexConfig.setIntByKey("DJQ_COUNT" + LorvinexConfig.getUserId(), 0);
			}
			break;
		case R.id.userGiftCardsLayout:
			if(UserHelper.isLogin(baseActivity)){
				Intent intent = new Intent(baseActivity,CashActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.angleLayout:
			if(UserHelper.isLogin(baseActivity))
				baseActivity.goTargetActivity(AngleActivity.class);
			break;
		case R.id.userInvitationLayout:

			if(UserHelper.isLogin(baseActivity)){
				// Hides the badge at once and stores the flag so initView keeps it hidden next
				// time.
				inviteText.setVisibility(View.GONE);
				LorvinexConfig.setBooleanByKey("inviteText", true);
				baseActivity.goTargetActivity(AngleInviteActivity.class);
				
			}
			break;
		case R.id.userExpressionLayout:

			if(UserHelper.isLogin(baseActivity))
				baseActivity.goTargetActivity(EmoticonMallActivity.class);
			break;
		case R.id.userSesstingLayout:
			// Settings opens without a login check.
			baseActivity.goTargetActivity(SettingActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up profile or counter changes made on other screens.
		initData();

	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Reloads only when the tab becomes visible, not when it is hidden.
		if(menuVisible){
			initData();
		}
	}
	
	
	public void requestUserNumInfo(){
		// Asks only for the follow and fan counts; with s == 1, non-null data and bound views it
		// replaces userInfo with the response and shows both counts. Errors and lost connections
		// are ignored, so the previous counts stay.
		UserHttpManage.getInstance().requestUsrInfoData("atten_num,fans_num",new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				UserInfoData userInfoData = (UserInfoData) response;
				if(userInfoData.getS() == 1 && userInfoData.getD() != null && attenNum != null && fansNum != null){
					userInfo = userInfoData.getD();
					attenNum.setText(""+userInfo.getAtten_num());
					fansNum.setText(""+userInfo.getFans_num());
				}
			}
			
			@Override
			public void onNetDisconnect() {
			}
			
			@Override
			public void onError(String error) {
			}
		});
	}
	
	public void initData(){
		try {
			if(initFlag){
				// Read afresh on every call; an empty key means no one is logged in.
				userInfo = LorvinexConfig.getUserInfo();
				if(TextUtils.isEmpty(userInfo.getKey())){
					// Logged-out branch: resets every profile view, badge and label to its
					// default.
					userHead.setImageResource(R.drawable.image_loading_bg);
					userName.setText("点击登录");
					userId.setVisibility(View.GONE);
					 ((TextView)getActivity().findViewById(R.id.userStatusText)).setVisibility(View.GONE);
					userQRCodeBtn.setVisibility(View.GONE);
					 menuServerOrder.setVisibility(View.GONE);
					 menuServerOrder.setOnClickListener(null);
					 walletStatusText.setVisibility(View.GONE);
					 serviceStatusText.setVisibility(View.GONE);
					 serviceDesText.setText("入驻相约");
					 attenNum.setText("0");
					 fansNum.setText("0");
					 vipTimeText.setText("成为会员");
				}else{
					// A fixed suffix is appended to the avatar URL before it is loaded with
					// options.
					baseActivity.imageLoader.displayImage(userInfo.getAvatar()+"@200w_200h_1", userHead,options);
					userName.setText(userInfo.getNickname());
					userId.setText("相约号：" + userInfo.getId());
					userId.setVisibility(View.VISIBLE);
					userQRCodeBtn.setVisibility(View.VISIBLE);
					if(userInfo.getIsvip() > 0){
						// end_time is formatted as yyyy-MM-dd and followed by the expiry label; a
						// non-positive isvip shows the join-membership label instead.
						vipTimeText.setText(ComputingTime.getInitTime("yyyy-MM-dd", userInfo.getEnd_time()) + "到期");
					} else{
						vipTimeText.setText("成为会员");
					}
					 if(LorvinexConfig.getUserInfo().getIs_server()==1){
						 menuServerOrder.setVisibility(View.GONE);
						 menuServerOrder.setOnClickListener(this);
						 serviceDesText.setText("服务管理");
					 }else{
						 menuServerOrder.setVisibility(View.GONE);
						 menuServerOrder.setOnClickListener(null);
						 serviceDesText.setText("入驻相约");
					 }
					// Both calls are asynchronous, so the counts and VIP state update after
					// initData returns.
					requestUserNumInfo();
					UserHelper.requestIsVip();
				}
				// Runs in both branches; initUserCount itself returns early when not logged in.
				initUserCount();
			}
		} catch (Exception e) {
			// Any exception during the update is printed and swallowed, leaving whatever views
			// were already changed.
			e.printStackTrace();
		}

		
	}
}
