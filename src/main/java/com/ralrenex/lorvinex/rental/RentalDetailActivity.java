/*
 * Shows one rental listing: it reads the listing id from the launching intent, fetches the listing
 * through RentalHttpManage, fills the profile, tag and price views, and builds a picture carousel
 * that scrolls by itself. Control runs from initialize (read the id, build the report menu) to
 * initView (find views, requestEmit(false), setListener), then to the response callback, then to
 * initData, which calls initPage and initMenu. The loaded rentalInfo is shared by every click
 * handler, and each one waits for it. The touch listener and a background Timer share isAutoSroll
 * and isNextTime, and the page listener and mHandler share timerIndex. The caller gets RESULT_CODE
 * when the listing is taken down, or EDIT_RESULT_CODE with the refreshed listing after an edit.
 */
package com.ralrenex.lorvinex.rental;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.RentalDetail;
import com.ralrenex.entity.RentalInfo;
import com.ralrenex.entity.RentalList;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.RentalHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.AutoChangeLayout;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.auth.AuthenticationActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.report.ReportUtil;
import com.ralrenex.lorvinex.report.XyReportActivity;
import com.ralrenex.lorvinex.time.SelectTimeActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
public class RentalDetailActivity extends LorvinexBaseActivity {

	ViewPager rentalPager;
	List<View> pageViews;
	RentalPagerAdapter pageAdapter;
	ImageView nearItemImage, nearImageIdAut,nearItemSex, mGuideCurSelect;
	TextView nearUserName, nearItemAge, qqVipText,typeText,priceText,priceTitleText,rentalDescText;
	ImageView[] mGuideImageViews;
	ImageView neatItemCarAut;
	ImageLoader loader;
	TextView menuAction1,menuAction2;
	ImageButton rightMenuBtn;
	DisplayImageOptions options;
	ViewGroup viewGroup;
	RatingBar rentalRatingBar;
	AutoChangeLayout rentalTagLayout,rentalSkillLayout;
	/**
	 * Position within the real picture list, from 0 to the picture count minus one, not within the
	 * repeated pager pages; it picks which guide dot is highlighted.
	 */
	int currentIndex = 0;
	ScreenMenu menu;
	/**
	 * Stays 0 when the intent has no RENTAL_ID extra; initialize and initView both treat 0 as an
	 * error.
	 */
	int rentalId = 0;
	/**
	 * 用户住所、工作、情感、星座
	 */
	TextView userArea, userJob, userEmotion,userAstro
	/**
	 * 用户信息的身高、体重
	 * */
	,userHeight,userWeight;
	LinearLayout nearAgeLayout;
	/**
	 * View tag values read by menuClick. A tag of 0, or no tag at all, matches no case, so the
	 * button does nothing.
	 */
	public static final int DELETE = 1;
	public static final int EDIT = 2;
	public static final int RECORD = 3;
	public static final int CHAT = 4;
	
	public static final String RENTAL_ID = "rentalId";
	/**
	 * Result code sent back after a takedown, with the listing id under the "rentalId" extra.
	 */
	public static final int RESULT_CODE = 30868;
	
	View.OnClickListener menuClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A button that initMenu never tagged counts as 0 and falls to default.
			int tag = v.getTag() == null ? 0:(Integer)v.getTag();
			switch (tag){
			case DELETE:
				alertCancel();
				break;
			case EDIT:
				edit();
				break;
			case RECORD:
				intentRecord();
				break;
			case CHAT:
				intentIm();
				break;
				default:break;
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_rental_detail;
	}
	Timer timer;
	/**
	 * Pager position that the next auto-scroll tick moves on from; onPageSelected keeps it in step
	 * with manual swipes.
	 */
	int timerIndex = 0;
	/**
	 * Cleared while a finger is down or moving on the pager, so the timer does not fight the
	 * user's swipe.
	 */
	boolean isAutoSroll = true;
	/**
	 * Set when the finger lifts, so the next timer tick is skipped and the page the user just
	 * chose stays at least one more period.
	 */
	boolean isNextTime = false;
	@Override
	protected void initialize() {
		pageViews = new ArrayList<View>();
		rentalId = getIntent().getIntExtra(RENTAL_ID,0);
		// With no id, the activity finishes without creating loader or menu, so initView must
		// return early in the same case.
		if(rentalId == 0){
			showMsg("ID错误");
			finish();
		}else{
			loader = ImageLoader.getInstance();
			options = application.imageOption();
	        menu = new ScreenMenu(this);
	        menu.setAdapter(new SelectAdapter(this,new String[]{"举报"},true));
	        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// rentalInfo is null until the first response arrives, so a report tap before
					// then is ignored.
					if(position == 0 && rentalInfo != null){
	                 	Intent intent = new Intent(RentalDetailActivity.this, XyReportActivity.class);
	                	ReportUtil reportUtil = new ReportUtil();
	                	reportUtil.setId(rentalInfo.getId());
	                	reportUtil.setType(4);
	        			intent.putExtra("arguments", reportUtil);
	                	startActivity(intent);
	                }
				}
			});
	        menu.create();
		}
	}

	@Override
	protected void initView() {
		// A user who is not logged in is sent away before any request is made.
		if(!UserHelper.isLogin(this)){
			finish();
		}else{
			if(rentalId == 0){
				return;
			}
			rentalPager = (ViewPager) findViewById(R.id.rentalPager);
			viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
			pageAdapter = new RentalPagerAdapter(pageViews);
			rentalPager.setAdapter(pageAdapter);
			rentalPager.setOnPageChangeListener(new GuidePageChangeListener());
			pagerParentLayout = (RelativeLayout)findViewById(R.id.pagerParentLayout);
		    // Sets the carousel container's height to the screen width, so the picture area is
		    // square.
		    WindowManager wm = getWindowManager();
	        int width = wm.getDefaultDisplay().getWidth();
	        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) pagerParentLayout.getLayoutParams();
	        ll.height = width;
	        pagerParentLayout.setLayoutParams(ll);
	        // Two scrollers are installed on the same pager in turn, the second with an 800 ms
	        // duration.
	        ViewPagerScroller scroller = new ViewPagerScroller(this);  
	        scroller.setScrollDuration(0);    
	        scroller.initViewPagerScroll(rentalPager);  
	        ViewPagerScroller newScroller = new ViewPagerScroller(this);  
	        newScroller.setScrollDuration(800);    
	        newScroller.initViewPagerScroll(rentalPager);
			nearItemImage = (ImageView) findViewById(R.id.nearItemImage);
			nearImageIdAut = (ImageView) findViewById(R.id.nearImageIdAut);
			nearUserName = (TextView) findViewById(R.id.nearUserName);
			nearAgeLayout = (LinearLayout) findViewById(R.id. nearAgeLayout);
			nearItemSex = (ImageView) findViewById(R.id.nearItemSex);
			nearItemAge = (TextView) findViewById(R.id.nearItemAge);
			qqVipText = (TextView) findViewById(R.id.qqVipText);
			neatItemCarAut = (ImageView) findViewById(R.id.neatItemCarAut);
			typeText = (TextView) findViewById(R.id.typeText);
			priceText = (TextView) findViewById(R.id.priceText);
			priceTitleText = (TextView) findViewById(R.id.priceTitleText);
			rentalDescText = (TextView) findViewById(R.id.rentalDescText);
			rentalTagLayout = (AutoChangeLayout) findViewById(R.id.rentalTagLayout);
			rentalSkillLayout = (AutoChangeLayout) findViewById(R.id.rentalSkillLayout);
			userArea = (TextView) findViewById(R.id.tv_area);
			userJob = (TextView) findViewById(R.id.tv_job);
			userEmotion = (TextView) findViewById(R.id.tv_emotion);
			userAstro = (TextView) findViewById(R.id.tv_astro);
			userHeight = (TextView) findViewById(R.id.tv_height);
			userWeight = (TextView) findViewById(R.id.tv_weight);
			menuAction1 = (TextView) findViewById(R.id.menuAction1);
			menuAction2 = (TextView) findViewById(R.id.menuAction2);
			rightMenuBtn = (ImageButton) findViewById(R.id.rightMenuBtn);
			rentalRatingBar = (RatingBar) findViewById(R.id.rentalRatingBar);
			// The views are all found before the request, because the response callback writes
			// into them.
			requestEmit(false);
			setListener();
		}
	}

	/**
	 * Loads the listing. isUpdate is false on first open and true after an edit. With isUpdate
	 * false, both a cached and a network response are rendered. With isUpdate true, cached
	 * responses are skipped so stale data cannot replace the edit. Network failures are ignored
	 * silently.
	 */
	public void requestEmit(final boolean isUpdate){
		RentalHttpManage.getInstance().rentalInfo(rentalId, new OnHttpResponseListener(){

			@Override
			public void onSucces(Object response,boolean isCache) {
				if(!isUpdate||!isCache){
					RentalDetail rentalDetail = (RentalDetail) response;
					// Error text is shown only for network responses, so a cached error is not
					// shown twice. A status of -3 also closes the screen.
					if(rentalDetail.getS() != 1){
						if(!isCache){
							showMsg(rentalDetail.getErr_str());
						}
						if(rentalDetail.getS() == -3){
							finish();
						}
					}else{
						rentalInfo = rentalDetail.getD();
						if(rentalInfo != null){
							// The id is taken from the one requested, not from the response body,
							// because cancel and the report menu read it.
							rentalInfo.setId(rentalId);
							initData();
							// After an edit, the refreshed listing is handed back to the caller
							// with the same code that triggered the refresh.
							if(isUpdate){
								Intent intent = new Intent();
								intent.putExtra("rentalInfo", rentalInfo);
								setResult(EditRentalActivity.EDIT_RESULT_CODE, intent);
							}
						}
					}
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
	RentalInfo rentalInfo;
	/**
	 * Fills every detail view from rentalInfo. It is called after each successful response, so
	 * each view is set in both branches and no state is left over from an earlier load.
	 */
	public void initData(){
		if(rentalInfo != null){
			initPage();
			// The suffix asks the image host for a 200 by 200 variant of the avatar.
			loader.displayImage(rentalInfo.getAvatar()+"@200w_200h_1",
					nearItemImage, application.getRadiusGridOptions());
			VipConfig.initVip(this, qqVipText, nearUserName,
					rentalInfo.getIsvip());
			nearUserName.setText(UserHelper.getFriendGemo(rentalInfo.getUid(), rentalInfo.getNickname()));
			nearItemSex.setImageResource((rentalInfo.getSex() == 1) ? R.drawable.boy
					: R.drawable.girl);
			nearAgeLayout.setBackgroundResource((rentalInfo.getSex() == 1) ? R.drawable.boy_age_bg
					: R.drawable.girl_age_bg);
			nearItemAge
					.setText(ComputingTime.getAge(rentalInfo.getBorn_year())
							+ "");
			// Bits 0 and 1 must both be set for the first icon, and bit 2 for the second. For
			// example, flag 7 shows both icons, flag 4 shows only the second, and flag 2 shows
			// neither.
			if ((rentalInfo.getAuth_flag() & 3) == 3) {
				neatItemCarAut.setVisibility(View.VISIBLE);
			} else {
				neatItemCarAut.setVisibility(View.GONE);
			}
			if ((rentalInfo.getAuth_flag() & 4) == 4) {
				nearImageIdAut.setVisibility(View.VISIBLE);
			} else {
				nearImageIdAut.setVisibility(View.GONE);
			}
			priceTitleText.setTextColor(getResources().getColor(R.color.rental_hour_text_color));
			typeText.setTextColor(getResources().getColor(R.color.rental_hour_text_color));
			priceText.setTextColor(getResources().getColor(R.color.rental_hour_text_color));
			typeText.setText("时薪");
			
			// Integer division turns the stored price into whole units and drops the remainder;
			// for example 12550 is shown as "125".
			priceText.setText((rentalInfo.getPrice() / 100) + "");
			rentalDescText.setText(rentalInfo.getDescription());
			// The score is stored at ten times the star value; for example 45 becomes 4.5 stars.
			float point = ((float) rentalInfo.getPoint())/10;
			rentalRatingBar.setRating(point);
			initTagView(rentalTagLayout,rentalInfo.getTags());
			initTagView(rentalSkillLayout,rentalInfo.getSkills());
			userArea.setText(TextUtils.isEmpty(rentalInfo.getCity())?"未设置":rentalInfo.getCity());
			// Profession and marriage values are used directly as indexes into the config string
			// arrays.
			userJob.setText(LorvinexConfig.JOBS[rentalInfo.getProfession()]);
			userEmotion.setText(LorvinexConfig.MARRIAGE[rentalInfo.getMarriage()]);
			userAstro.setText(ComputingTime.getAstro(
					rentalInfo.getBorn_month(),
					rentalInfo.getBorn_day()));
			// A height or weight of 0 means the user has not set it.
			userHeight.setText(rentalInfo.getHeight()==0?"未设置":(rentalInfo.getHeight()+"cm"));
			userWeight.setText(rentalInfo.getWeight()==0?"未设置":(rentalInfo.getWeight()+"kg"));
			// Runs last because the bottom buttons depend on both owner and status.
			initMenu();
		}
	}
	
	public void setListener(){
		nearItemImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rentalInfo != null){
					Intent mIntent = new Intent(RentalDetailActivity.this, OtherDataActivity.class);
					mIntent.putExtra("userId", rentalInfo.getUid());
					startActivity(mIntent);
				}
			}
		});
		menuAction1.setOnClickListener(menuClick);
		menuAction2.setOnClickListener(menuClick);
		rightMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					menu.show();
			}
		});
		// Returning false lets the pager still handle the swipe; the listener only toggles the
		// auto-scroll flags.
		rentalPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if(event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE){
					 isAutoSroll = false;
				 }else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
					 isAutoSroll = true;
					 isNextTime = true;
				 }
				return false;
			}
		});
	}
	
	
	/**
	 * The owner sees take-down and edit buttons and no report menu. Anyone else sees a single
	 * action chosen by the listing status, with the report button shown.
	 */
	public void initMenu(){
		if(rentalInfo.getUid() == LorvinexConfig.getUserId()){
			menuAction1.setText("下架");
			menuAction2.setText("编辑信息");
			menuAction1.setBackgroundResource(R.drawable.list_selector);
			menuAction2.setBackgroundResource(R.drawable.list_selector);
			menuAction1.setTag(DELETE);
			menuAction2.setTag(EDIT);
			menuAction1.setVisibility(View.VISIBLE);
			menuAction2.setVisibility(View.VISIBLE);
			menuAction1.setTextColor(getResources().getColor(R.color.text_deep_content));
			menuAction2.setTextColor(getResources().getColor(R.color.text_deep_content));
			rightMenuBtn.setVisibility(View.GONE);
		}else{
			rightMenuBtn.setVisibility(View.VISIBLE);
			menuAction2.setVisibility(View.GONE);
			menuAction1.setVisibility(View.VISIBLE);
			menuAction1.setTextColor(getResources().getColor(R.color.white));
			// Statuses -1 and 0 both offer renting, 1 shows a pending label tagged 0 so tapping it
			// does nothing, and 2 opens chat. Any other status leaves the first button's text, tag
			// and background as they were before.
			switch(rentalInfo.getStatus()){
			case -1:
				menuAction1.setText("点击租"+(rentalInfo.getSex() == 1 ? "他":"她"));
				menuAction1.setTag(RECORD);
				menuAction1.setBackgroundResource(R.drawable.rental_detail_zu_bg);
				break;
			case 0:
				menuAction1.setText("点击租"+(rentalInfo.getSex() == 1 ? "他":"她"));
				menuAction1.setTag(RECORD);
				menuAction1.setBackgroundResource(R.drawable.rental_detail_zu_bg);
				break;
			case 1:
				menuAction1.setText("申请中");
				menuAction1.setTag(0);
				menuAction1.setBackgroundResource(R.drawable.rental_detail_record_bg);
				break;
			case 2:
				menuAction1.setText("聊天");
				menuAction1.setTag(CHAT);
				menuAction1.setBackgroundResource(R.drawable.rental_detail_chat_bg);
				break;
			}
		}
	}
	
	public void edit(){
		Intent intent = new Intent(this, EditRentalActivity.class);
		intent.putExtra("rentalInfo", rentalInfo);
		// Request code 1 is also used by intentRecord; onActivityResult tells them apart only by
		// result code.
		startActivityForResult(intent, 1);
	}
	
	public void alertCancel(){
		// The negative button only closes the dialog; only the positive one sends the takedown
		// request.
		LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(this).setTitle("提示").setMessage("您确认要下架么？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		}).create();
		dialog.show();

	}
	
	public void cancel(){
		// The progress dialog is dismissed in all three callbacks, so it cannot stay on screen
		// after a failure.
		progressDialog.DialogCreate().setMessage("请稍后");
		RentalHttpManage.getInstance().cancel(rentalInfo.getId(), new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response,boolean isCache) {
				progressDialog.dismiss();
				BaseEntity baseEntity = (BaseEntity) response;
				if(baseEntity.getS() != 1){
					showMsg(baseEntity.getErr_str());
				}else{
					showMsg("操作成功");
					Intent intent = new Intent();
					intent.putExtra("rentalId", rentalInfo.getId());
					// On success, the caller gets RESULT_CODE and the id, and the screen closes.
					setResult(RESULT_CODE, intent);
					finish();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
			}
			
			@Override
			public void onError(String error) {
				progressDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns EDIT_RESULT_CODE triggers a fresh load that skips the cache,
		// whatever the request code.
		if(resultCode == EditRentalActivity.EDIT_RESULT_CODE){
			requestEmit(true);
		}
	}

	public void intentRecord(){
		// Renting needs bit value 2 in the viewer's own auth flags; otherwise a dialog offers the
		// authentication screen.
		if((LorvinexConfig.getUserInfo().getAuth_flag()&2)==2){
			Intent intent = new Intent(this,SelectTimeActivity.class);
			// The booking screen takes a UserInfo, so one is built from the listing's owner
			// fields. The listing id goes in the nested Rent, and the raw stored price goes in,
			// not the divided one.
			UserInfo userInfo = new UserInfo();
			userInfo.setId(rentalInfo.getUid());
			userInfo.setNickname(rentalInfo.getNickname());
			userInfo.setAvatar(rentalInfo.getAvatar());
			userInfo.setSex(rentalInfo.getSex());
			userInfo.setBorn_year(rentalInfo.getBorn_year());
			userInfo.setIsvip(rentalInfo.getIsvip());
			UserInfo.Rent rent = new UserInfo.Rent();
			rent.setId(rentalInfo.getId());
			userInfo.setRent(rent);
			userInfo.setAngelPrice(rentalInfo.getPrice());
			intent.putExtra("userInfo", userInfo);
			intent.putExtra("type",SelectTimeActivity.RENTAL);
			startActivityForResult(intent, 1);
		}else{
			LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(this).setTitle("提示")
					.setMessage("您还没有进行实名认证，请认证通过后继续操作")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goTargetActivity(AuthenticationActivity.class);
						}
					}).create();
			dialog.show();
		}
	}
	
	public void intentIm(){
		if(rentalInfo != null){
        	Intent intent = new Intent(RentalDetailActivity.this,P2pChatActivity.class);
        	intent.putExtra("USER_ID", rentalInfo.getUid());
            startActivity(intent);
            // The detail screen closes once the chat opens.
            finish();
		}
	}

	/**
	 * The parameter shadows the field of the same name, so the same method fills both the tag and
	 * skill layouts. Old chips are removed first, and each tag becomes a disabled checkbox with a
	 * 10dp left and top margin. Fonts are applied once, after all chips are added.
	 */
	public void initTagView(AutoChangeLayout rentalTagLayout,final List<String> tags){
		rentalTagLayout.removeAllViews();
        for(String tag:tags){
        	View tagView = getLayoutView(R.layout.rental_tag_view);
        	CheckBox tagBox = (CheckBox) tagView.findViewById(R.id.tagBox);
        	LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams) tagBox.getLayoutParams();
        	ll.setMargins((int)BitmapCondense.DIPtoPX(this, 10), (int)BitmapCondense.DIPtoPX(this, 10), 0, 0);
        	tagBox.setLayoutParams(ll);
        	tagBox.setText(tag);
        	tagBox.setEnabled(false);
        	rentalTagLayout.addView(tagView);
        }
		FontManger.changeFonts(rentalTagLayout,this);
	}
	
	    /**
	     * 指引页面更改事件监听器
	     * 当滑动到某条时，设置该事件ID具体图片
	     * 以及设置当前点的位置
	     */
	    class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
	    	
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
			@Override
			public void onPageScrolled(int paramInt1, float paramFloat,
					int paramInt2) {
			}
	
			@Override
			public void onPageSelected(int position) {
				// Keeping timerIndex equal to the shown page lets auto-scroll continue from where
				// a manual swipe stopped.
				timerIndex = position;
				// Maps the repeated page position back to a real picture. For example, with 3
				// pictures, position 151 selects dot 1.
				currentIndex = position % rentalInfo.getPics().size();
				for(int i = 0;i < mGuideImageViews.length;i ++){
					// Each pass marks the current dot, and every other dot is reset, so exactly
					// one dot ends up highlighted.
					mGuideImageViews[currentIndex].setBackgroundResource(R.drawable.guide_select_true);
					if(currentIndex != i){
						mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
					}
				}
			}
	    	
	    }
    
	
    /**
     * Rebuilds the carousel. With more than one picture, the list is repeated 100 times so swiping
     * looks endless. For example, 3 pictures give 300 pages and the pager starts at 150, which is
     * 0 modulo 3 and matches the first dot. A single picture gives one page and no dots, and an
     * empty list gives no pages.
     */
    public void initPage(){
		pageViews.clear();
		viewGroup.removeAllViews();
		currentIndex = 0;
		List<RentalList.RentalPic>tempList = new ArrayList<RentalList.RentalPic>();
		int pagesize = rentalInfo.getPics().size();
		if(pagesize > 1){
			for(int i = 0;i < 100;i ++){
				for(int j = 0;j < rentalInfo.getPics().size();j ++){
					tempList.add(rentalInfo.getPics().get(j));
				}
			}
		}else{
			tempList.addAll(rentalInfo.getPics());
		}
		for (int i = 0; i < tempList.size(); i++) {
			View view = getLayoutView(R.layout.qq_image_item);
			ImageView imageView = (ImageView) view.findViewById(R.id.QQItemImage);
			ImageView typeIcon = (ImageView) view.findViewById(R.id.imageTypeIcon);
			// The carousel loads url_back with a 400 by 400 size suffix, while a video tap plays
			// the separate url.
			loader.displayImage(tempList.get(i).getUrl_back()+"@400w_400h_1",imageView,options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The picture is stored on the icon so that the listener, which is built the same way
			// for every page, can tell which item was tapped.
			typeIcon.setTag(tempList.get(i));
			// Type 3 items show a play icon, and only they open the video player.
			if(tempList.get(i).getType() == 3){
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.medio_icon);
			}else{
				typeIcon.setVisibility(View.GONE);
			}
			typeIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RentalList.RentalPic rentalPic = (RentalList.RentalPic) v.getTag();
					if(rentalPic != null){
						if(rentalPic.getType() == 3){
							Intent intent = new Intent(RentalDetailActivity.this, VideoViewActivity.class);
							intent.putExtra("path", rentalPic.getUrl());
							startActivity(intent);
						}
					}
				}
			});
			pageViews.add(view);
		}
		// One dot per real picture, not per repeated page, with the first one selected to match
		// the starting position.
		mGuideImageViews = new ImageView[rentalInfo.getPics().size()];
		for (int i = 0; i < rentalInfo.getPics().size(); i++) {
			mGuideCurSelect = new ImageView(this);
			mGuideCurSelect.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
			mGuideImageViews[i] = mGuideCurSelect;
			if (i == 0) {
				mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
			}else {
				mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
			}
			viewGroup.addView(mGuideImageViews[i]);
		}
		if(pagesize <= 1){
			viewGroup.setVisibility(View.GONE);
		}else{
			viewGroup.setVisibility(View.VISIBLE);
		}
		pageAdapter.notifyDataSetChanged();
		rentalPager.setCurrentItem(pagesize>1?(pagesize * 50):0);
		// Any earlier timer is cancelled first, so a refresh through requestEmit(true) does not
		// leave two timers running.
		if(pageViews.size()>1){
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				
				@Override
				public void run() {
					// The task runs on the Timer's own thread, so it only posts a message, and
					// mHandler moves the pager on the main thread. It fires every 3 seconds after
					// an initial 3-second delay.
					if(isAutoSroll){
						if(isNextTime){
							isNextTime = false;
						}else{
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			},3000,3000);
		}else{
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}
	}

	RelativeLayout pagerParentLayout;
	
	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps it from posting page changes after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		// Moves the pager forward one page with animation and wraps to 0 past the end; for
		// example, with 300 pages, page 299 goes to page 0.
		public void handleMessage(Message msg) {
			timerIndex++;
			if(timerIndex>=pageViews.size()){
				timerIndex=0;
			}
			rentalPager.setCurrentItem(timerIndex,true);
		};
	};
}
