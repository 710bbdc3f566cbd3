/*
 * Collects a date, a time range and a repeat option for a new appointment, then sends the start
 * and end as Unix seconds to the API. The date defaults to tomorrow and the range to 20:00-23:00.
 * The time range and the repeat index come back from other screens through onActivityResult.
 * submit applies both hour and minute pairs to the one calendar date and passes a callback holding
 * this activity.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.lorvinex.userData.UserListDataActivity;
import com.ralrenex.until.DatePickerDialog;
import com.lorvinex.api.ApiClient;
import com.ralrenex.config.LorvinexConfig;

import java.util.Calendar;
import java.util.Locale;

/**添加约会
 *
 */
public class AddDateTimeActivity extends BaseActivity2 {

	/* U3定义控件，变量 */
	RelativeLayout dateLayout;
	RelativeLayout timeLayout;
	RelativeLayout repeatLayout;

	TextView dateText;
	TextView timeText;
	TextView repeatText;

	TextView createButton;

	/**
	 * Built and shown during initialize; the tap listener on the date row is given this activity.
	 */
	DatePickerDialog datePicker;
	/**
	 * Holds the chosen date. submit overwrites its hour and minute in place, first for the start
	 * and then for the end.
	 */
	Calendar calendar;
	/**
	 * Index into LorvinexConfig.DATE_REPEAT_TIME. It stays 0 until the repeat screen returns a
	 * value.
	 */
	private int repeatIndex;

	int startHour;

	int startMinute;

	int endHour;

	int endMinute;
	/**
	 * Request code that marks results coming back from the time range screen.
	 */
	private final int REQUEST_CODE_TIME = 0x6F;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_user_date_time;
	}

	@Override
	protected void initialize() {
		// Adding a day rolls over month and year, so the 31st of December becomes the 1st of
		// January of the next year.
		calendar = Calendar.getInstance(Locale.CHINA);
		// 默认明天
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// 夜晚20
		startHour = 20;
		startMinute = 0; 
		endHour = 23;
		endMinute = 0;
		
		// The month is made 1-based here and then turned back into a 0-based index for the picker,
		// so March gives 3 and then index 2.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		datePicker = new DatePickerDialog(this);

		// The year bounds run from tomorrow's year to 20 years later, and year index 0 selects the
		// first of them.
		datePicker.setMinYear(year);
		datePicker.setMaxYear(year + 20);

		datePicker.setYearIndex(0);
		datePicker.setMonthIndex(month - 1);
		datePicker.setDayIndex(day - 1);

		datePicker.setOnDateSetListener(new DateSelectedListener(this));

		datePicker.show();

	}

	@Override
	protected void initView() {
		dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
		dateLayout.setOnClickListener(new DateClickListener(this));

		dateText = (TextView) findViewById(R.id.dateText);
		// This relies on initialize having set calendar already, because the date text is
		// formatted from it.
		dateText.setText(DateFormat.format("yyyy-MM-dd", calendar));

		timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);

		timeLayout.setOnClickListener(new TimeClickListener(this));

		timeText = (TextView) findViewById(R.id.timeText);
		// %02d pads each part to two digits, so the defaults show as 20:00-23:00.
		timeText.setText(String.format("%1$02d:%2$02d-%3$02d:%4$02d",
		        startHour, startMinute, endHour, endMinute));

		repeatLayout = (RelativeLayout) findViewById(R.id.repeatLayout);
		repeatLayout.setOnClickListener(new RepeatClickListener(this));

		repeatText = (TextView) findViewById(R.id.repeatText);
		createButton = (TextView) findViewById(R.id.actionCreateBtn);
		createButton.setOnClickListener(new CreateClickListener(this));
	}

	@SuppressLint("DefaultLocale")
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying this request code updates the times. Extras that are missing
		// fall back to 0.
		if (requestCode == REQUEST_CODE_TIME && resultCode == Activity.RESULT_OK) {
			startHour = data.getIntExtra(
					AddDateTimeSetTimeActivity.EXTRA_START_HOUR, 0);
			startMinute = data.getIntExtra(
					AddDateTimeSetTimeActivity.EXTRA_START_MINU, 0);

			endHour = data.getIntExtra(AddDateTimeSetTimeActivity.EXTRA_END_HOUR,
					0);
			endMinute = data.getIntExtra(AddDateTimeSetTimeActivity.EXTRA_END_MINU,
					0);

			timeText.setText(String.format(Locale.CHINA,
					"%1$02d:%2$02d-%3$02d:%4$02d", startHour, startMinute,
					endHour, endMinute));
		} else if (requestCode == UserListDataActivity.REPEAT_TIME_REQUEST_CODE && resultCode == UserListDataActivity.REPEAT_TIME_REQUEST_CODE) {
			// 重复设置页返回
			repeatIndex = data.getIntExtra("result", 0);
			// The repeat screen signals success by sending back its request code as the result
			// code. The returned index must lie within DATE_REPEAT_TIME, or the array access
			// throws.
			String repeatString = LorvinexConfig.DATE_REPEAT_TIME[repeatIndex];
			repeatText.setText(repeatString);
		}
	}

	final void submit(){

		// Both ends use the same date, so 20:00 and 23:00 give endUnix = startUnix + 10800. An end
		// earlier than the start is not moved to another day.
		calendar.set(Calendar.HOUR_OF_DAY, startHour);
		calendar.set(Calendar.MINUTE, startMinute);
	    // Milliseconds divided by 1000 give seconds, and the int cast holds values up to
	    // 2,147,483,647.
	    int startUnix = (int) (calendar.getTimeInMillis() / 1000);

		calendar.set(Calendar.HOUR_OF_DAY, endHour);
		calendar.set(Calendar.MINUTE, endMinute);
	    int endUnix = (int) (calendar.getTimeInMillis() / 1000);

	    ApiClient.getInstance().createDateTime(startUnix, endUnix,
				repeatIndex, new CreateCallback(this));
	}
}
