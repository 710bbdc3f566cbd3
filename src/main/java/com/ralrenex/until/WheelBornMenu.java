/*
 * Shows a bottom menu with year, month and day wheels for picking a birth date, framed by two
 * blank filler wheels. getView builds the wheels from the configured year range and starting
 * indices, and any scroll of the three date wheels runs updateTime. updateTime resizes the day
 * wheel to the chosen month and reports the date through onBornChange while isCanScrolling is
 * true. The confirm button computes an age from the year, clears isCanScrolling, reports through
 * onConfimAge and dismisses, and show sets isCanScrolling back to true. The setters take effect
 * when getView next reads the fields.
 */
package com.ralrenex.until;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("InflateParams")
public class WheelBornMenu extends BottomBaseMenu
{
	/**
	 * Kept for inflating layouts and building adapters in getView and updateTime.
	 */
	private Context context;
	private WheelView year;
	private WheelView month;
	private WheelView day;

	private OnBornDateChangeListener mOnBornDateChangeListener;
	/**
	 * Two blank entries shown by the left and right filler wheels, which carry no data.
	 */
	private String[] lists = new String[]{"",""};
	/**
	 * Rows each of the five wheels shows at once.
	 */
	private int visibleNum = 5;

	/**
	 * Zero-based starting indices: month 0 is the first month and day 0 the first day; confirm
	 * adds 1 to both.
	 */
	private int monthNum = 0;
	private int dayNum = 0;
	/**
	 * An index into the year wheel, not a year; -1 makes getView pick the middle of the range and
	 * store it here.
	 */
	private int yearNum = -1;
	/**
	 * The range is half-open: minYear is the first row and maxYear is never shown, because
	 * YearArrayAdapter has maxYear - minYear rows.
	 */
	private int minYear = 1970;
	/**
	 * Current year + 1, so by default the latest selectable year is the current one.
	 */
	private int maxYear = Calendar.getInstance(Locale.US).get(Calendar.YEAR) + 1;
	
	/** 确认后不再回调 onBornChange, 重新显示时恢复 */
	private boolean isCanScrolling = true;

	public WheelBornMenu setVisibleNum(int visibleNum)
	{
		this.visibleNum = visibleNum;
		return this;
	}

	public WheelBornMenu(Context context)
	{
		super(context);
		this.context = context;
	}

	public void setOnBornDateChangeListener(OnBornDateChangeListener listener)
	{
		mOnBornDateChangeListener = listener;
	}

	public WheelBornMenu setMinYear(int minYear)
	{
		this.minYear = minYear;
		return this;
	}

	public WheelBornMenu setMaxYear(int maxYear)
	{
		this.maxYear = maxYear;
		return this;
	}

	public WheelBornMenu setMonthNum(int monthNum)
	{
		this.monthNum = monthNum;
		return this;
	}

	public WheelBornMenu setDayNum(int dayNum)
	{
		this.dayNum = dayNum;
		return this;
	}

	/**
	 * Takes a wheel index, so year Y is index Y - minYear.
	 */
	public WheelBornMenu setYearNum(int yearNum)
	{
		this.yearNum = yearNum;
		return this;
	}

	@Override
	protected View getView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_layout, null);
		year = (WheelView) view.findViewById(R.id.dateYear);
		month = (WheelView) view.findViewById(R.id.dateMonth);
		day = (WheelView) view.findViewById(R.id.dateDay);

		WheelView left = (WheelView) view.findViewById(R.id.dateLeft);
		WheelView right = (WheelView) view.findViewById(R.id.dateRight);
		TextView wheelConfirm = (TextView) view.findViewById(R.id.wheelConfirm);

		ArrayList<WheelView> viewLists = new ArrayList<WheelView>();
		viewLists.add(year);
		viewLists.add(month);
		viewLists.add(day);
		viewLists.add(left);
		viewLists.add(right);

		// Every wheel, fillers included, gets the same row count, backgrounds, shadow colors and
		// cyclic scrolling; tapping a row animates the wheel to it.
		for (WheelView wheelView : viewLists)
		{
			wheelView.setVisibleItems(visibleNum);
			wheelView.setWheelBackground(R.drawable.wheel_white_bg);
			wheelView.setWheelForeground(R.drawable.wheel_center_bg);
			wheelView.setCyclic(true);
			wheelView.setShadowColor(context.getResources().getColor(R.color.start), context.getResources().getColor(R.color.center),
					context.getResources().getColor(R.color.end));

			wheelView.addClickingListener(new OnWheelClickedListener()
			{
				@Override
				public void onItemClicked(WheelView wheel, int itemIndex)
				{
					wheel.setCurrentItem(itemIndex, true);
				}
			});
		}

		// One adapter over the two blank strings is shared by both filler wheels.
		ArrayWheelAdapter<String> wheelAdpter = new ArrayWheelAdapter<String>(context, lists);
		wheelAdpter.setItemResource(R.layout.wheel_pop_item_layout);
		wheelAdpter.setItemTextResource(R.id.wheelItemText);
		
		left.setViewAdapter(wheelAdpter);
		right.setViewAdapter(wheelAdpter);

		final YearArrayAdapter yearAdapter = new YearArrayAdapter(context, minYear, maxYear);
		year.setViewAdapter(yearAdapter);

		// Worked case: minYear 1970 and maxYear 2000 give 30 rows, so yearNum becomes 15 and the
		// wheel starts at 1985; the index is kept for later calls.
		if (yearNum < 0)
		{
			yearNum = yearAdapter.getItemsCount() / 2;
		}
		
		year.setCurrentItem(yearNum);

		final MonthArrayAdapter monthAdapter = new MonthArrayAdapter(context);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(monthNum);

		// Shared by all three date wheels: whichever one moves, the day count is recomputed from
		// the current year and month.
		OnWheelChangedListener listener = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				updateTime(yearAdapter.getItemNum(year.getCurrentItem()), month.getCurrentItem());
			}
		};

		// Starts with 31 days; the count matches the real month length only after a wheel change
		// runs updateTime.
		DayArrayAdapter dayAdapter = new DayArrayAdapter(context, 31);
		day.setViewAdapter(dayAdapter);
		day.setCurrentItem(dayNum);

		// Listeners are added after the starting positions are set, so those setCurrentItem calls
		// cannot trigger updateTime or onBornChange.
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		day.addChangingListener(listener);

		wheelConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isCanScrolling = false;
				if (mOnBornDateChangeListener != null)
				{
					int selectYear = yearAdapter.getItemNum(year.getCurrentItem());
					int selectMonth = month.getCurrentItem();
					int selectDay = day.getCurrentItem();
					// An age of 0 or less is raised to 1; month and day are turned from zero-based
					// wheel indices into 1-based values.
					int age = ComputingTime.getAge(selectYear);
					if (age <= 0)
					{
						age = 1;
					}
					mOnBornDateChangeListener.onConfimAge(age, selectYear, selectMonth + 1, selectDay + 1);
				}
				// Dismisses even when no listener is set.
				dismiss();
			}
		});
		return view;
	}

	@Override
	protected int getInAnimation()
	{
		return R.anim.roll_out;
	}

	@Override
	protected int getOutAnimation()
	{
		return R.anim.top_out;
	}

	/**
	 * onBornChange receives a 1-based month and day on each wheel change before confirm;
	 * onConfimAge receives the clamped age and the confirmed 1-based date.
	 */
	public interface OnBornDateChangeListener
	{
		public void onBornChange(int year, int month, int day);

		public void onConfimAge(int age, int year, int month, int day);
	}

	/**
	 * Year wheel adapter: row i is year minYear + i, and currentYear holds the exclusive upper
	 * bound passed in as maxYear.
	 */
	private class YearArrayAdapter extends AbstractWheelTextAdapter
	{
		int minYear = 1970;
		int currentYear;

		@SuppressWarnings("deprecation")
		protected YearArrayAdapter(Context context, int minYear, int maxYear)
		{
			super(context, R.layout.wheel_pop_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelItemText);
			this.minYear = minYear;
			this.currentYear = maxYear;
		}

		public int getItemsCount()
		{
			// Worked case: 1970 to 2000 gives 30 rows, 1970 through 1999.
			return currentYear - minYear;
		}

		/**
		 * Sets the label on the inflated row directly, using the same text as getItemText.
		 */
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			View view = super.getItem(index, cachedView, parent);
			TextView year = (TextView) view.findViewById(R.id.wheelItemText);
			year.setText(minYear + index + "年");
			return view;
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return (minYear + index) + "年";
		}

		/**
		 * Turns a wheel index back into a year for updateTime and the confirm handler.
		 */
		protected int getItemNum(int index)
		{
			return minYear + index;
		}
	}

	/**
	 * Month wheel with a fixed 12 rows; index i is labelled i + 1, so indices stay zero-based like
	 * Calendar.MONTH.
	 */
	private class MonthArrayAdapter extends AbstractWheelTextAdapter
	{
		@SuppressWarnings("deprecation")
		protected MonthArrayAdapter(Context context)
		{
			super(context, R.layout.wheel_pop_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelItemText);
		}

		public int getItemsCount()
		{
			return 12;
		}

		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			View view = super.getItem(index, cachedView, parent);
			TextView month = (TextView) view.findViewById(R.id.wheelItemText);
			month.setText(index + 1 + "月");
			return view;
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return (index + 1) + "月";
		}
	}

	/**
	 * Day wheel whose row count is fixed per instance; updateTime replaces it with a new instance
	 * sized to the month.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter
	{
		int counts;

		@SuppressWarnings("deprecation")
		protected DayArrayAdapter(Context context, int counts)
		{
			super(context, R.layout.wheel_pop_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelItemText);
			this.counts = counts;
		}

		public int getItemsCount()
		{
			return counts;
		}

		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			View view = super.getItem(index, cachedView, parent);
			TextView day = (TextView) view.findViewById(R.id.wheelItemText);
			day.setText(index + 1 + "日");
			return view;
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return (index + 1) + "日";
		}
	}

	/**
	 * Finds the month length by moving to day 1, adding one month and stepping back a day.
	 * Example: month index 3 gives day 1 of month index 4 minus a day, so days is 30; a day index
	 * of 30 then becomes min(31, 30) = 30 and the wheel moves to index 29.
	 */
	private void updateTime(int year, int month)
	{
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		int days = calendar.get(Calendar.DATE);
		int curDay = Math.min(day.getCurrentItem() + 1, days);
		// A new adapter is installed because DayArrayAdapter's count is fixed at construction.
		day.setViewAdapter(new DayArrayAdapter(context, days));
		day.setCurrentItem(curDay - 1, true);
		
		// Reports a 1-based month and day, and only before confirm.
		if (mOnBornDateChangeListener != null && isCanScrolling)
		{
			mOnBornDateChangeListener.onBornChange(year, month + 1, curDay);
		}
	}

	@Override
	public void show()
	{
		super.show();
		isCanScrolling = true;
	}
}
