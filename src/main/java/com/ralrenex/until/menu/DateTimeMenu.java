/*
 * Lets the user pick a date and time on three wheels: four consecutive days from the opening time,
 * 24 hours, and minutes in steps of ten. One Calendar holds the chosen moment. The date and hour
 * listeners add the difference between the old and new index, and the minute listener sets the
 * minute directly. A generic listener reports the calendar's millis to the change listener. show
 * rounds the current time up to the next ten-minute mark, then resets the calendar and wheels
 * together before reattaching listeners. Confirm formats the result as a relative day label plus
 * HH:mm and hands it to the selection listener.
 */
package com.ralrenex.until.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.until.BottomBaseMenu;
import com.ralrenex.lorvinex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class DateTimeMenu extends BottomBaseMenu {

	private final int VISIBLE_NUM = 4;// wheel的可见数量

	private Context ctx;
	private int cConfirmTextColor;// 确认textview的字体颜色
	/**
	 * The selected moment. show sets it together with the wheel positions; after that, the step
	 * listeners keep it in line with the wheels by applying the same changes the wheels make.
	 */
	private Calendar calendar;
	/**
	 * Read once in the constructor and added to UTC millis in simpleTimeFormat, so day numbers
	 * count local days; for example, UTC+8 gives 28,800,000.
	 */
	private int zone_offset; // 时区偏移(毫秒)
	private HourArrayAdapter cHourAdapter;
	private MinuteArrayAdapter cMinuteAdapter;
	private SimpleDateFormat cDateFormat = new SimpleDateFormat("MM月dd日",
			Locale.getDefault());

	private WheelView cWheDate;
	private WheelView cWheHour;
	private WheelView cWheMinute;

	// 时分是否有限制
	private boolean cHourLimitApply;
	private int cHourLimitStart;
	private int cHourLimitEnd;
	private boolean cMinuteLimitApply;
	private int cMinuteLimitStart;
	private int cMinuteLimitEnd;

	private OnSelectedDateTimeListener cSelDatTimLis;
	private OnDateTimeChangedListener cDatTimChaLis;

	public interface OnSelectedDateTimeListener {
		/**
		 * 返回true会自动关闭此对话框
		 */
		public boolean onSelectedDateTime(long timeMillis, String timeText);
	}

	public interface OnDateTimeChangedListener {
		public void onDateTimeChanged(long timeMillis);
	}

	public void setOnSelectedDateTimeListener(
			OnSelectedDateTimeListener onSelectedDateTimeListener) {
		cSelDatTimLis = onSelectedDateTimeListener;
	}

	public void setOnDateChangedListener(
			OnDateTimeChangedListener onDateChangedListener) {
		cDatTimChaLis = onDateChangedListener;
	}

	/**
	 * Zero means unset. The value is read only in getView, so it must be set before the view is
	 * built to take effect.
	 */
	public void setConfirmTextColor(int confirmTextColor) {
		cConfirmTextColor = confirmTextColor;
	}

	@Override
	protected View getView() {
		// The wheels are assigned here, so show cannot run before getView. The date wheel gets its
		// adapter only in show, since its labels depend on the moment the menu opens.
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.wheel_date_time_layout, null);
		TextView confirmText = (TextView) view
				.findViewById(R.id.select_confirm);
		confirmText.setOnClickListener(cOnConfirmLis);
		if (cConfirmTextColor != 0) {// 使用外部设定字体颜色
			confirmText.setTextColor(cConfirmTextColor);
		}
		cWheDate = (WheelView) view.findViewById(R.id.select_date);
		cWheHour = (WheelView) view.findViewById(R.id.select_hour);
		cWheMinute = (WheelView) view.findViewById(R.id.select_minute);

		setWheelParams(cWheDate);
		setWheelParams(cWheHour);
		setWheelParams(cWheMinute);

		cWheHour.setViewAdapter(cHourAdapter);
		cWheMinute.setViewAdapter(cMinuteAdapter);
		return view;
	}

	public DateTimeMenu(Context context) {
		super(context);
		ctx = context;
		calendar = Calendar.getInstance();
		zone_offset = calendar.get(Calendar.ZONE_OFFSET);// 向东偏移量(毫秒)
		cMinuteAdapter = new MinuteArrayAdapter(context);
		cHourAdapter = new HourArrayAdapter(context);

	}

	@Override
	protected int getInAnimation() {
		return R.anim.roll_out;
	}

	@Override
	protected int getOutAnimation() {
		return R.anim.top_out;
	}

	@Override
	public void show() {
		Calendar newCalendar = Calendar.getInstance();
		// Rounds the minute up to a multiple of ten: 23 gives index 3 (minute 30) and 40 stays
		// index 4. Minutes 51 to 59 give 6, which has no wheel slot, so the hour advances and the
		// minute becomes 0.
		int mIndex = newCalendar.get(Calendar.MINUTE);
		if (mIndex % 10 == 0) {
			mIndex = mIndex / 10;
		} else {
			mIndex = mIndex / 10 + 1;
		}
		if (mIndex > 5) {
			newCalendar.add(Calendar.HOUR_OF_DAY, 1);
			newCalendar.set(Calendar.MINUTE, 0);
			mIndex = 0;
		} else {
			newCalendar.set(Calendar.MINUTE, mIndex * 10);
		}

		// Step listeners are detached while positions are reset; otherwise setCurrentItem would
		// apply the wheel's old-to-new change on top of the freshly set calendar.
		cWheDate.removeChangingListener(cOnDateChangedListener);
		cWheHour.removeChangingListener(cOnHourChangedListener);
		cWheMinute.removeChangingListener(cOnMinuteChangedListener);

		calendar.setTimeInMillis(newCalendar.getTimeInMillis());

		// Labels start at the rounded time, so at 23:55 the first date entry reads 明天: rounding
		// crossed midnight while the label is compared against now.
		DateArrayAdapter mdateAdapter = new DateArrayAdapter(getContext(),
				newCalendar.getTimeInMillis());
		cWheDate.setViewAdapter(mdateAdapter);
		cWheDate.setCurrentItem(0);
		// The hour index equals the hour of day, matching the 0 to 23 items of HourArrayAdapter.
		cWheHour.setCurrentItem(newCalendar.get(Calendar.HOUR_OF_DAY));
		cWheMinute.setCurrentItem(mIndex);

		cWheDate.addChangingListener(cOnDateChangedListener);
		cWheHour.addChangingListener(cOnHourChangedListener);
		cWheMinute.addChangingListener(cOnMinuteChangedListener);

		// The generic listener is moved behind the step listeners so it reports the updated calendar.
		cWheDate.removeChangingListener(cOnAnyChangedListener);
		cWheHour.removeChangingListener(cOnAnyChangedListener);
		cWheMinute.removeChangingListener(cOnAnyChangedListener);
		cWheDate.addChangingListener(cOnAnyChangedListener);
		cWheHour.addChangingListener(cOnAnyChangedListener);
		cWheMinute.addChangingListener(cOnAnyChangedListener);

		super.show();
	}

	private void setWheelParams(WheelView wheelView) {
		wheelView.setVisibleItems(VISIBLE_NUM);// 默认显示的数量
		wheelView.setWheelBackground(R.drawable.wheel_white_bg);// 设置wheel背景
		wheelView.setWheelForeground(R.drawable.wheel_center_bg);// 设置wheel前景
		wheelView.setCyclic(false);// 不循环
		wheelView.setShadowColor(ctx.getResources().getColor(R.color.start),
				ctx.getResources().getColor(R.color.center), ctx
						.getResources().getColor(R.color.end));

		// Tapping an item makes it current with animation, so a choice can be made by tap as well
		// as by scrolling.
		wheelView.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});
		wheelView.addChangingListener(cOnAnyChangedListener);
	}

	private OnWheelChangedListener cOnAnyChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// This generic listener stays attached through show, so it also fires while show
			// resets positions; show re-adds it after the step listeners so it reports calendar
			// after their update.
			if (cDatTimChaLis != null) {
				cDatTimChaLis.onDateTimeChanged(calendar
						.getTimeInMillis());
			}
		}
	};

	public void setHourLimit(int start, int end) {
		cHourLimitStart = start;
		cHourLimitEnd = end;
		cHourLimitApply = true;
	}

	public void setHourLimitInvalid() {
		cHourLimitApply = false;
	}

	public void setMinuteLimit(int start, int end) {
		cMinuteLimitStart = start;
		cMinuteLimitEnd = end;
		cMinuteLimitApply = true;
	}

	public void setMinuteLimitInvalid() {
		cMinuteLimitApply = false;
	}

	private int getDayTotal(long timeMillis) {
		// Whole days since the epoch, truncated; the divisor 86,400,000 is computed in int and
		// fits without overflow.
		return (int) (timeMillis / (1000 * 60 * 60 * 24));
	}

	private String simpleTimeFormat(long nowTime, long afterTime) {
		// Both times are shifted by the zone offset, so the comparison is by local day. 23:30
		// today and 00:10 the next day differ by one and read 明天, though they are only 40 minutes
		// apart. A negative difference or one of three or more falls through to the MM月dd日 format.
		int todTot = getDayTotal(nowTime + zone_offset);
		int dayTotal = getDayTotal(afterTime + zone_offset);
		String dateTimeText;
		int diffDays = dayTotal - todTot;
		if (diffDays == 0) {
			dateTimeText = "今天";
		} else if (diffDays == 1) {
			dateTimeText = "明天";
		} else if (diffDays == 2) {
			dateTimeText = "后天";
		} else {
			dateTimeText = cDateFormat.format(afterTime);
		}
		return dateTimeText;
	}

	private void notifyOnSelectedDateTime() {
		// Now is taken at confirm time, so the day label is relative to the moment of confirming,
		// not to when the menu opened.
		long nowTime = Calendar.getInstance().getTimeInMillis();

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		long after = calendar.getTimeInMillis();
		String s = simpleTimeFormat(nowTime, after);
		// Example: 9:30 tomorrow gives s = 明天 and s1 = " 09:30", so the listener receives "明天
		// 09:30".
		String s1 = String.format(" %1$02d:%2$02d", hour, minute);

		boolean pass = cSelDatTimLis
				.onSelectedDateTime(after, s + s1);
		// The menu closes only on a true return; false leaves it open.
		if (pass) {
			dismiss();
		}
	}

	private View.OnClickListener cOnConfirmLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no selection listener, confirm simply closes the menu.
			if (cSelDatTimLis == null) {
				dismiss();
			} else {
				notifyOnSelectedDateTime();
			}
		}
	};

	private OnWheelChangedListener cOnDateChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Adds the index difference in days: moving from index 0 to 2 adds two days, and
			// moving back to 1 subtracts one.
			calendar.add(Calendar.DAY_OF_MONTH, -oldValue + newValue);
		}
	};

	private OnWheelChangedListener cOnHourChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The same delta rule for hours: moving from 9 to 14 adds five hours.
			calendar.add(Calendar.HOUR_OF_DAY, -oldValue + newValue);
		}
	};

	private OnWheelChangedListener cOnMinuteChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Sets rather than adds, so index 3 always means minute 30 whatever the previous value
			// was.
			calendar.set(Calendar.MINUTE, newValue * 10);
		}
	};

	private class HourArrayAdapter extends AbstractWheelTextAdapter {

		protected HourArrayAdapter(Context context) {
			super(context, R.layout.wheel_pop_item_layout, R.id.wheelItemText);
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The index is the hour itself, zero-padded, so 7 shows "07".
			return String.format("%1$02d", index);
		}

		@Override
		public int getItemsCount() {
			return 24;
		}
	}

	private class MinuteArrayAdapter extends AbstractWheelTextAdapter {

		protected MinuteArrayAdapter(Context context) {
			super(context, R.layout.wheel_pop_item_layout, R.id.wheelItemText);
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Index 3 shows "30"; the six items cover 00 to 50.
			return String.format("%1$02d", index * 10);
		}

		@Override
		public int getItemsCount() {
			return 6;
		}

	}

	private class DateArrayAdapter extends AbstractWheelTextAdapter {
		private final int DAY_COUNT = 4; // 显示天数
		/**
		 * Filled once per adapter. show builds a new adapter each time, so the labels stay fixed
		 * while the menu is open.
		 */
		private final String[] cDateArray = new String[DAY_COUNT];

		/**
		 * A private copy advanced one day per slot, so filling the labels never moves the shared
		 * calendar.
		 */
		private Calendar cal = Calendar.getInstance();

		protected DateArrayAdapter(Context context, long time) {
			super(context, R.layout.wheel_pop_item_layout, R.id.wheelItemText);
			fillDateArray(time);
		}

		public void fillDateArray(long time) {
			cal.setTimeInMillis(time);
			fillDateArray();
		}

		private void fillDateArray() {
			long nowTime = Calendar.getInstance().getTimeInMillis();
			for (int i = 0; i < cDateArray.length; i++) {
				// Each slot is labelled against the same now, and then the copy moves one day
				// ahead.
				cDateArray[i] = simpleTimeFormat(nowTime, cal.getTimeInMillis());
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		@Override
		protected CharSequence getItemText(int index) {
			return cDateArray[index];
		}

		@Override
		public int getItemsCount() {
			return DAY_COUNT;
		}
	}
}
