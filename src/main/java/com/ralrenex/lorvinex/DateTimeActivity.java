/*
 * Shows another user's free times and lets the viewer pick one to start a date. The "uid" extra is
 * required, and 0 closes the screen. The "sex" extra picks the pronoun in the title and on the
 * buttons. ApiClient.getFreeTimes feeds FreeTimeCallback, and the screen offers addTimeSlots for
 * bitmask slots and addFreeTimeItem for dated intervals. Every date button opens
 * SelectPrivateActivity for this uid, and the chat date message it returns goes back to this
 * screen's caller.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.entity.ChatPrivateDateMsg;
import com.ralrenex.until.FreeTimeUtil;
import com.lorvinex.api.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 约个时间
 */
public class DateTimeActivity extends BaseActivity2 {
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_SEX = "sex";
	
	LinearLayout freeTimeLayout;
	LinearLayout normalFreeTimeLayout;
	View lateView;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd EE", Locale.CHINA); 
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
	
	private int uid;
	int sex;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_date_time;
	}

	@Override
	protected void initialize() {
		final Intent i = getIntent();
		uid = i.getIntExtra(EXTRA_UID, 0);
		if (uid == 0) {
			finish();
		} else {
			freeTimeLayout = (LinearLayout)findViewById(R.id.free_time_layout);
			
			normalFreeTimeLayout = (LinearLayout)findViewById(R.id.normal_free_time_layout);
			
			// A sex of 1 reads as male. The default 2, and any other value, reads as female.
			sex = i.getIntExtra(EXTRA_SEX, 2);
			updateTitle();
			progressDialog.showLoading().setMessage("请稍后");
			ApiClient.getInstance().getFreeTimes(uid, new FreeTimeCallback(this));
		}
	}
	
	final void updateTitle() {
		final TextView tv = (TextView)findViewById(R.id.titleText); 
		tv.setText(sex == 1 ? "他的约会时间" : "她的约会时间");
	}
	
	@Override
	protected void initView() {
		lateView = findViewById(R.id.tv_of_late);
		lateView.setVisibility(View.GONE);
	}

	// each set bit of the mask is one regular free time slot
	final void addTimeSlots(int ts) {
		if ((ts & 1) == 1)
			addNormalTimeItem(ts, 1);
		if ((ts & 2) == 2)
			addNormalTimeItem(ts, 2);
		if ((ts & 4) == 4)
			addNormalTimeItem(ts, 4);
		if ((ts & 8) == 8)
			addNormalTimeItem(ts, 8);
		if ((ts & 16) == 16)
			addNormalTimeItem(ts, 16);
	}
	
	private void addNormalTimeItem(int ts, int field) {
		final View v = getLayoutView(R.layout.item_ta_time_normal);
		
		((TextView) v.findViewById(R.id.freeTimeDate)).setText(FreeTimeUtil.flag2text.get(field));
		final Button b = (Button)v.findViewById(R.id.dateHerBtn);
		b.setText(sex == 1 ? "约他" : "约她");
		b.setOnClickListener(new DateHerListener());
		
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_free_time_normal_height));
		// A 1-pixel bottom margin leaves a thin gap between stacked rows.
		lp.bottomMargin = 1;
		normalFreeTimeLayout.addView(v, lp);
	}
	
	final void addFreeTimeItem(int ts, long start, long end) {
		// start and end are in seconds and are multiplied into milliseconds as long. The date line
		// shows the day and weekday of start, and the time line reads like 19:00-21:00 in the
		// device's time zone.
		final String d = dateFormat.format(new Date(start * 1000));
		final String t = timeFormat.format(new Date(start * 1000)) + "-" + timeFormat.format(new Date(end * 1000));	
		
		final View v = getLayoutView(R.layout.item_ta_time_free);
		((TextView) v.findViewById(R.id.freeTimeDate)).setText(d);
		((TextView) v.findViewById(R.id.freeTimeInterval)).setText(t);
		final Button b = (Button)v.findViewById(R.id.dateHerBtn);
		b.setText(sex == 1 ? "约他" : "约她");
		b.setOnClickListener(new DateHerListener());
		
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_free_time_layout_height));
		lp.bottomMargin = 1;
		freeTimeLayout.addView(v, lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code from SelectPrivateActivity is not checked. Any data for this request is
		// forwarded, with the request code reused as this screen's result code.
		if (data != null && requestCode == SelectPrivateActivity.REQUEST_CHAT_DATE) {
			final ChatPrivateDateMsg m = (ChatPrivateDateMsg) data.getSerializableExtra("chatDateMsg");
			
			Intent i = new Intent();
			i.putExtra("chatDateMsg", m);
			setResult(SelectPrivateActivity.REQUEST_CHAT_DATE, i);
			finish();
		}
	}

	private class DateHerListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(DateTimeActivity.this, SelectPrivateActivity.class);
			i.putExtra("uid", uid);
			startActivityForResult(i, SelectPrivateActivity.REQUEST_CHAT_DATE);
		}
	}
}
