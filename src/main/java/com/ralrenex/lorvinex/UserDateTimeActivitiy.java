/*
 * Shows the free-time settings in two sections. The commonly used section is built from a bitmask:
 * each of the low five bits that is set becomes one row. The recent section gets one row per
 * interval, given as begin and end times in seconds. loadData shows a loading dialog and asks
 * ApiClient for the data, with LoadDataCallback handling the reply. The list screen opened from a
 * commonly used row returns a new mask to onActivityResult, which saves it on the server and
 * rebuilds that section. Tapping a recent row opens a delete/cancel action sheet.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.until.ActionSheet;
import com.ralrenex.until.FreeTimeUtil;
import com.ralrenex.Adapter.OptionListAdapter;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.userData.UserListDataActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserDateTimeActivitiy extends BaseActivity {

	/**
	 * Intent extra key that initialize reads into uid.
	 */
	public static final String EXTRA_UID_KEY = "EXTRA_UID";
	
	LinearLayout commonlyUsedLayout, recentlyLayout;
	ImageView addButton;
	View lateTimeView;
	
	private int uid;
	
	final int commonlyUsedFlag = 1, recentFlag = 2;
	
	/**
	 * Both formats use the Chinese locale. Dates print as year.month.day followed by the short
	 * weekday name, and times in 24-hour hours:minutes.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd EE",Locale.CHINA);
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
	
	@Override
	protected int getLayoutId() {
		return R.layout.acitivity_user_date_time;
	}

	@Override
	protected void initialize() {
		// If the extra is missing, uid stays 0.
		uid = getIntent().getIntExtra(EXTRA_UID_KEY, 0);
	}
	
	@Override
	protected void initView() {
		
		addButton = (ImageView) findViewById(R.id.addDateTime);
				
		addButton.setOnClickListener(new AddDateTimeClickListener(this));
		
		commonlyUsedLayout = (LinearLayout) findViewById(R.id.commonly_used_layout);
		
		recentlyLayout = (LinearLayout) findViewById(R.id.recently_layout);
		
		lateTimeView = findViewById(R.id.tv_of_late);
		
        // Runs only after the containers are looked up, because addRecentItem and
        // addCommonlyUsedItems add their rows into them.
        loadData();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	final void loadData(){
		
		progressDialog.showLoading().setMessage("请稍后");
		// The request uses the user id from LorvinexConfig, and LoadDataCallback receives the
		// reply.
		ApiClient.getInstance().getUserDateTime(LorvinexConfig.getUserId(), new LoadDataCallback(this));
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 2 is the one OpenListClickListener passes to startActivityForResult. The
		// "result" extra is the new bitmask, or 0 if absent. It is sent with setCommonTime, and
		// the old rows are removed before rebuilding so none are left over.
		if(requestCode == 2 && resultCode == UserListDataActivity.NORMAL_FREE_TIME_REQUEST_CODE){
			
		    final int result = data.getIntExtra("result", 0); 
		    
		    ApiClient.getInstance().setCommonTime(result, new ResultCallback());
		    
		    commonlyUsedLayout.removeAllViews();
		    addCommonlyUsedItems(result);
		    
		}else if(requestCode == 1 && resultCode == RESULT_OK){
			 // A return with request code 1 and RESULT_OK reloads everything from the server.
			 loadData();
		}
		
	}
	
	/**
	 * Tests bits 1 to 16 in ascending order, so rows appear in that order. For example, a mask of
	 * 5 (binary 101) adds rows for 1 and 4. Bits above 16 are ignored, and a mask of 0 adds
	 * nothing.
	 */
	final void addCommonlyUsedItems(final int timeFlag){
		    		
		if((timeFlag & 1) == 1)
			addCommonlyUsedItem(timeFlag, 1);
		if((timeFlag & 2) == 2)
			addCommonlyUsedItem(timeFlag, 2);
		if((timeFlag & 4) == 4)
			addCommonlyUsedItem(timeFlag, 4);
		if((timeFlag & 8)== 8)
			addCommonlyUsedItem(timeFlag, 8);
		if((timeFlag & 16) == 16)
			addCommonlyUsedItem(timeFlag, 16);
	}
	
	final void addRecentItem(final int timeFlag, final long begin, final long end){
				 		
		// begin and end arrive in seconds and are turned into milliseconds for Date. The long
		// literal keeps the multiplication in long arithmetic.
		final long bTime = begin * 1000l; 
		final String dateStr = dateFormat.format(new Date(bTime));
		final String intervalStr = timeFormat.format(new Date(bTime)) + "-" + timeFormat.format(new Date(end * 1000));
		
		final long today = System.currentTimeMillis();
		
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(bTime);
		cal2.clear(Calendar.HOUR_OF_DAY);
		cal2.clear(Calendar.MINUTE);
				
		// Dividing milliseconds by 86400000 (the milliseconds in a day) gives day numbers counted
		// from the epoch in UTC. A begin time on the same day as now gives 0, shown as "第1天". One
		// day earlier gives -1, shown as "第2天". Three days ahead gives 3, shown as "还有3天".
		final long day = (int)(bTime / 86400000l) - (int)(today / 86400000l);
		
		// 要显示后的天数
		String freeDays;
		 
		// 要显示已过的天数
		if(day <= 0){
			freeDays = "第" + (Math.abs(day) + 1) + "天";
		}else{  
		// 显示剩余天数
			freeDays = "还有" + day + "天";
		}
		
		final RelativeLayout container = new RelativeLayout(this);
		
		final int itemPaddingLeft = getResources().getDimensionPixelSize(R.dimen.item_free_time_layout_padding_left);
		container.setPadding(itemPaddingLeft, 0, 0, 0);
		// The whole row is clickable and opens the options sheet, carrying this row's timeFlag.
		container.setOnClickListener(new OptionsClickListener(timeFlag));
		
		final int containerBg = getResources().getColor(R.color.white);
		final int dateColor = getResources().getColor(R.color.text_deep_content);
		final int intervalColor = getResources().getColor(R.color.text_shallow_content);
		final int drawablePadding = getResources().getDimensionPixelSize(R.dimen.item_free_time_drawable_padding);
		
		container.setBackgroundColor(containerBg);
		// 添加日期部分
		RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The top margin reuses the left-padding dimension.
		dateParams.topMargin = itemPaddingLeft;
		
		final TextView tv_date = new TextView(this);
		// The id lets the interval text be placed below the date through the BELOW rule.
		tv_date.setId(R.id.freeTimeDate);
		tv_date.setText(dateStr);
		tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_date.setTextColor(dateColor);
		tv_date.setCompoundDrawablePadding(drawablePadding);
		tv_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_point, 0, 0, 0);
		
		container.addView(tv_date, dateParams);
		
		// 添加时间间隔部分
		RelativeLayout.LayoutParams intervalParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		final TextView tv_interval = new TextView(this);
		tv_interval.setId(R.id.freeTimeInterval);
		tv_interval.setText(intervalStr);
		tv_interval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_interval.setTextColor(intervalColor);
		
		final int freeTimeIntervalLeftMargin = getResources().getDimensionPixelSize(R.dimen.item_free_time_interval_margin_left);
		final int freeTimeIntervalTopMargin = getResources().getDimensionPixelSize(R.dimen.item_free_time_interval_margin_top);
		
		intervalParams.addRule(RelativeLayout.BELOW, R.id.freeTimeDate);
		intervalParams.leftMargin = freeTimeIntervalLeftMargin;
		intervalParams.topMargin = freeTimeIntervalTopMargin;
		
		container.addView(tv_interval, intervalParams);
		
		
		final int freeTimedayColor = getResources().getColor(R.color.xiang_yue_bg);
		
		// 添加xx天
		final TextView freeTimeDays = new TextView(this);
		
		freeTimeDays.setText(freeDays);
		freeTimeDays.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		freeTimeDays.setTextColor(intervalColor);
		
		freeTimeDays.setBackgroundColor(freeTimedayColor);
		freeTimeDays.setGravity(Gravity.CENTER);
		// 添加xx天布局参数
		final int freeTimeDaysWidth = getResources().getDimensionPixelSize(R.dimen.item_free_time_day_text_width);
		final int freeTimeDaysHeight = getResources().getDimensionPixelSize(R.dimen.item_free_time_day_text_height);
		
		RelativeLayout.LayoutParams daysParams = new RelativeLayout.LayoutParams(freeTimeDaysWidth, freeTimeDaysHeight);
		// Pins the day badge to the row's right edge, centred vertically.
		daysParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		daysParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		container.addView(freeTimeDays, daysParams);
				
		
		final int itemLayoutHeight = getResources().getDimensionPixelSize(R.dimen.item_free_time_layout_height);
		
        // 在LinearLayout中添加生成的时间item
		final LinearLayout.LayoutParams contanierParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemLayoutHeight);
		// The one-pixel bottom margin leaves a gap between rows, so the parent's background shows
		// through as a divider.
		contanierParams.bottomMargin = 1;
		
		recentlyLayout.addView(container, contanierParams);
		
	}
	
	private void addCommonlyUsedItem(final int timeFlag, final int itemFlag) {
		
		final int tvTextColor = getResources().getColor(R.color.text_deep_content);
		final int tvBg = getResources().getColor(R.color.white);
		final int itemPaddingLeft = getResources().getDimensionPixelSize(R.dimen.date_time_cu_tv_padding_left);
		
		TextView lateTime = new TextView(this);
		lateTime.setPadding(itemPaddingLeft, 0, itemPaddingLeft, 0);
		lateTime.setBackgroundColor(tvBg);
		
		lateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		lateTime.setTextColor(tvTextColor);
		final int drawablePadding = getResources().getDimensionPixelSize(R.dimen.item_free_time_drawable_padding);
		lateTime.setCompoundDrawablePadding(drawablePadding);
		lateTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_point, 0, 0, 0);
		lateTime.setGravity(Gravity.CENTER_VERTICAL);
		
		// The label is looked up by the single bit, not by the whole mask.
		lateTime.setText(FreeTimeUtil.flag2text.get(itemFlag));
		
				
		// The listener gets the whole mask, so the list screen receives the full current selection
		// as "selectIndex".
		lateTime.setOnClickListener(new OpenListClickListener(timeFlag));
		
		final int itemHeight = getResources().getDimensionPixelSize(R.dimen.item_free_time_normal_height);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		params.bottomMargin = 1;
		
		commonlyUsedLayout.addView(lateTime, params);
		
	}
	
	/**
	 * Opens an action sheet with delete and cancel for one recent row. itemId holds that row's
	 * timeFlag.
	 */
	class OptionsClickListener implements OnClickListener {

		int itemId;
		
		private OptionsClickListener(int itemId){
			this.itemId = itemId;
		}
		
		@Override
		public void onClick(View v) {
		    ActionSheet dg = new ActionSheet(UserDateTimeActivitiy.this);
			dg.setTitle("操作");
			// OptionSelectListener gets this listener, for its itemId, and the sheet itself.
			dg.setOnItemClickListener(new OptionSelectListener(this, dg));
			dg.setAdapter(new OptionListAdapter(UserDateTimeActivitiy.this, new String[]{"删除", "取消"}));
			dg.build();
			dg.show();
		}
	}

	private class OpenListClickListener implements OnClickListener {

		private int selectIndex;
		
		public OpenListClickListener(int timeFlag) {
			selectIndex = timeFlag;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserDateTimeActivitiy.this, UserListDataActivity.class);
			// The "flag" extra is the same constant that onActivityResult expects back as the
			// result code.
			intent.putExtra("flag", UserListDataActivity.NORMAL_FREE_TIME_REQUEST_CODE);
			intent.putExtra("selectIndex", selectIndex);
			startActivityForResult(intent, 2);
			UserDateTimeActivitiy.this.overridePendingTransition(R.anim.push_right_in,
					R.anim.anim_nochange);
		}
	}
	
	/**
	 * Handles the reply to setCommonTime. Network loss and errors do nothing, and a success reply
	 * only produces a message when its status is not 1.
	 */
	private class ResultCallback implements ResponseCallback2 {

		@Override
		public void onNetDisconnect() {
						
		}
		
		@Override
		public void onError(String errorMessage) {
			
		}
		
		@Override
		public void onSucces(Object result) {
					
			final BaseEntity baseEntity = (BaseEntity) result;
			
			if(baseEntity.getS() != 1){
				// A status other than 1 is mapped to text through ErrorMessages and shown to the
				// user.
				showMsg(ErrorMessages.getMessages().get(baseEntity.getS()));
			}
		}
	}
	
}
