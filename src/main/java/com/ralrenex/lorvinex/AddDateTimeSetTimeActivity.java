/*
 * Edits the start and end hour and minute of an appointment with four wheel pickers and hands the
 * values back in a result intent. Starting values come from the launching intent, defaulting to
 * 20:00 and 23:00. The result is set as RESULT_OK before anything is picked. Tapping one of four
 * labels opens its own picker, whose selection listener is built with this activity.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.until.AmountPickerDialog;

/**
 *	添加一个约会的时间间隔设置界面
 *
 */
public class AddDateTimeSetTimeActivity extends BaseActivity2 implements View.OnClickListener{

	public static final String EXTRA_START_HOUR = "EXTRA_START_HOUR";
	public static final String EXTRA_START_MINU = "EXTRA_START_MINU";
	
	public static final String EXTRA_END_HOUR = "EXTRA_END_HOUR";
	public static final String EXTRA_END_MINU = "EXTRA_END_MINU";

	private AmountPickerDialog startHourPicker;
	private AmountPickerDialog startMinutePicker;
	private AmountPickerDialog endHourPicker;
	private AmountPickerDialog endMinutePicker;
	
	TextView startHourText;
	TextView startMinuteText;
	TextView endHourText;
	TextView endMinuteText;
	
	/**
	 * Value lists for the pickers. Each entry equals its index, so an hour of 20 sits at position
	 * 20.
	 */
	int[] hours;
	int[] minutes;
	
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	
	/**
	 * The single result object. setResult is handed this instance, and it is filled in again with
	 * the chosen values afterwards.
	 */
	final Intent resultIntent = new Intent();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setime;
	}

	@Override
	protected void initialize() {
		
		hours = new int[24];
		for(int i=0; i<hours.length; i++){
			hours[i] = i;
		}
		
		minutes = new int[60];
		for(int i=0; i<minutes.length; i++){
			minutes[i] = i;
		}
		
		Intent intent = getIntent();
		// These defaults match the ones AddDateTimeActivity starts with.
		startHour = intent.getIntExtra(EXTRA_START_HOUR, 20);
		startMinute = intent.getIntExtra(EXTRA_START_MINU, 0);
		endHour = intent.getIntExtra(EXTRA_END_HOUR, 23);
		endMinute = intent.getIntExtra(EXTRA_END_MINU, 0);
		
		// Set at once, so closing the screen without picking anything still returns RESULT_OK with
		// the starting values.
		setResult(Activity.RESULT_OK, resultIntent);
		
		resultIntent.putExtra(EXTRA_START_HOUR, startHour);
		resultIntent.putExtra(EXTRA_START_MINU, startMinute);
		
		resultIntent.putExtra(EXTRA_END_HOUR, endHour);
		resultIntent.putExtra(EXTRA_END_MINU, endMinute);

		// 开始小时
		startHourPicker = new AmountPickerDialog.PickerDialogBuilder(this)
				.setInitialValue(startHour)
				.setLoop(false)
				.setVisibleCount(5)
				.setItems(toStringArray(hours))
				.setOnValueSelectedListener(new StartHourListener(this)).build();
		
		// 开始分钟
		startMinutePicker = new AmountPickerDialog.PickerDialogBuilder(this)
				.setInitialValue(startMinute)
				.setLoop(false)
				.setVisibleCount(5)
				.setItems(toStringArray(minutes))
				.setOnValueSelectedListener(new StartMinuteListener(this)).build();
		
		// 结束小时
		endHourPicker = new AmountPickerDialog.PickerDialogBuilder(this)
				.setInitialValue(endHour)
				.setLoop(false)
				.setItems(toStringArray(hours))
				.setVisibleCount(5)
				.setOnValueSelectedListener(new EndHourListener(this)).build();
		
		// 结束分钟
		endMinutePicker = new AmountPickerDialog.PickerDialogBuilder(this)
				.setInitialValue(endMinute)
				.setLoop(false)
				.setVisibleCount(5)
				.setItems(toStringArray(minutes))
				.setOnValueSelectedListener(new EndMinuteListener(this)).build();
		
	}

	@Override
	protected void initView() {
		startHourText = (TextView) findViewById(R.id.tv_start_time_hour);
		// The label shows the raw number with a unit suffix, with no zero padding, so 5 minutes
		// shows as "5分".
		startHourText.setText(startHour+"时");
		startHourText.setOnClickListener(this);
		
		startMinuteText = (TextView) findViewById(R.id.tv_start_time_minu);
		startMinuteText.setText(startMinute+"分");
		startMinuteText.setOnClickListener(this);
		
		endHourText = (TextView) findViewById(R.id.tv_end_time_hour);
		endHourText.setText(endHour+"时");
		endHourText.setOnClickListener(this);
		
		endMinuteText = (TextView) findViewById(R.id.tv_end_time_minu);
		endMinuteText.setText(endMinute+"分");
		endMinuteText.setOnClickListener(this);

	}
	
	

	@Override
	public void onClick(View view) {
		// Ids other than these four are ignored.
		switch (view.getId()) {
		case R.id.tv_start_time_minu:
			startMinutePicker.show();
			break;

		case R.id.tv_start_time_hour:
			startHourPicker.show();
			break;
			
		case R.id.tv_end_time_minu:
			endMinutePicker.show();
			break;
			
		case R.id.tv_end_time_hour:
			endHourPicker.show();
			break;
		}
	}

	/**
	 * Converts each value to its decimal text, so {0, 1, 2} becomes {"0", "1", "2"}, keeping the
	 * same order and length.
	 */
	private String[] toStringArray(int[] integers){
		String[] strings = new String[integers.length];
		for(int i=0; i<strings.length; i++){
			strings[i] = String.valueOf(integers[i]);
		}
		return strings;
	}
	
}
