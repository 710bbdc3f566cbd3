/*
 * Pop-up picker for a day within a 90-day window plus an hour and minute, reporting the choice
 * both as display text and as a time value. The constructor captures the current Calendar and
 * seeds the hour and minute indices with the current time; the setters adjust starting positions,
 * the label format and whether today is listed. The first show builds the wheels and the
 * PopupWindow. The confirm button joins the day label with HH:mm for display and passes the
 * yyyy-MM-dd form to ComputingTime.getTime. DayArrayAdapter supplies both forms per row: formatted
 * labels on render and dates precomputed at construction.
 */
package com.ralrenex.until;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

@SuppressLint({"InflateParams","UseSparseArrays"})
public class WheelTimePopWindow
{
	// Created on the first show and reused afterwards, so options set later do not reach the
	// wheels.
	PopupWindow popWindow;
	
	private OnSelectTimeListener mOnSelectTimeListener;
	private int visibleNum = 5;
	// SimpleDateFormat pattern for the day wheel labels, which are also the text passed to
	// onSelect.
	private String formatStr = "MM月dd日 EEE";

	// Two blank entries for the filler wheels.
	private String[] lists = new String[]{"",""};
	// Captured once at construction; the day wheel counts its days forward from this moment.
	private Calendar calendar;
	private LorvinexBaseActivity context;
	
	// Wheel indices; since the hour wheel runs 0–23 and the minute wheel 0–59, an index equals the
	// hour or minute it shows.
	private int hourIndex = 0;
	private int minsIndex = 0;
	// Index into the day wheel; with isShowToday false, index 0 is tomorrow.
	private int dayIndex = 0;

	private boolean isShowToday = true;
	public WheelTimePopWindow setIsShowToday(boolean isShowToday)
	{
		this.isShowToday = isShowToday;
		return this;
	}
	
	public WheelTimePopWindow setHourCurrentItem(int index)
	{
		this.hourIndex = index;
		return this;
	}
	
	public WheelTimePopWindow setMinsCurrentItem(int index)
	{
		this.minsIndex = index;
		return this;
	}
	
	public WheelTimePopWindow setDayCurrentItem(int index)
	{
		this.dayIndex = index;
		return this;
	}
	
	public WheelTimePopWindow(LorvinexBaseActivity context)
	{
		this.context = context;
		calendar = Calendar.getInstance(Locale.US);
		// Example: at 14:07 the wheels start on 14 and 07 unless the setters override them.
		hourIndex = calendar.get(Calendar.HOUR_OF_DAY);
		minsIndex = calendar.get(Calendar.MINUTE);
	}

	public WheelTimePopWindow setOnSelectTimeListener(OnSelectTimeListener listener)
	{

		this.mOnSelectTimeListener = listener;
		return this;
	}

	public WheelTimePopWindow setVisibleNum(int visibleNum)
	{
		this.visibleNum = visibleNum;
		return this;
	}

	public WheelTimePopWindow setFormatStr(String formatStr)
	{
		this.formatStr = formatStr;
		return this;
	}

	@SuppressWarnings({"UnusedParameters", "unused"})
	public interface OnSelectTimeListener
	{
		// str is the formatted day label plus " HH:mm"; time is what ComputingTime.getTime returns
		// for "yyyy-MM-dd HH:mm:00".
		void onSelect(String str,long time);
	}


	public void show()
	{
		final View view = LayoutInflater.from(context).inflate(R.layout.wheel_time_layout, null);

		// On later calls, the window built the first time is shown again. The activity's decor
		// view is used as the anchor for its window token, and the wheels keep their
		// last positions.
		if (popWindow != null)
		{
			popWindow.showAtLocation(context.getWindow().getDecorView(), 0, 0, 0);
		}
		else
		{
			// Tapping the background dismisses; popWindow is assigned below, before the window is
			// shown and any click can arrive.
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					popWindow.dismiss();
				}
			});
			final WheelView hour = (WheelView) view.findViewById(R.id.hour);
			final WheelView mins = (WheelView) view.findViewById(R.id.mins);
			final WheelView day = (WheelView) view.findViewById(R.id.day);


			WheelView left = (WheelView) view.findViewById(R.id.left);
			WheelView right = (WheelView) view.findViewById(R.id.right);


			ArrayList<WheelView> viewLists = new ArrayList<WheelView>();
			viewLists.add(day);
			viewLists.add(mins);
			viewLists.add(hour);
			viewLists.add(left);
			viewLists.add(right);

			for (WheelView wheelView : viewLists)
			{
				wheelView.setVisibleItems(visibleNum);
				wheelView.setWheelBackground(R.drawable.wheel_white_bg);
				wheelView.setWheelForeground(R.drawable.wheel_center_bg);
				wheelView.setShadowColor(context.getResources().getColor(R.color.start), context.getResources().getColor(R.color.center), context.getResources().getColor(R.color.end));

				wheelView.addClickingListener(new OnWheelClickedListener()
				{
					@Override
					public void onItemClicked(WheelView wheel, int itemIndex)
					{
						wheel.setCurrentItem(itemIndex, true);
					}
				});
			}

			ArrayWheelAdapter<String> wheelAdpter = new ArrayWheelAdapter<String>(context, lists);
			wheelAdpter.setItemResource(R.layout.wheel_pop_item_layout);
			wheelAdpter.setItemTextResource(R.id.wheelItemText);

			left.setViewAdapter(wheelAdpter);
			right.setViewAdapter(wheelAdpter);


			// "%02d" pads to two digits, so hour 8 is shown and reported as 08.
			final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");

			hourAdapter.setItemResource(R.layout.wheel_time_item);
			hourAdapter.setItemTextResource(R.id.wheelTimeItemText);
			hour.setViewAdapter(hourAdapter);
			hour.setCyclic(true);

			final NumericWheelAdapter minsAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
			minsAdapter.setItemResource(R.layout.wheel_time_item);
			minsAdapter.setItemTextResource(R.id.wheelTimeItemText);
			mins.setViewAdapter(minsAdapter);
			mins.setCyclic(true);

			// Reads formatStr and isShowToday now, so both are fixed for this window.
			final DayArrayAdapter adapter = new DayArrayAdapter(context, calendar, formatStr,isShowToday);
			day.setViewAdapter(adapter);
			day.setCurrentItem(dayIndex);
			
			hour.setCurrentItem(hourIndex);
			mins.setCurrentItem(minsIndex);
			TextView confirm = (TextView) view.findViewById(R.id.wheelConfirm);


			confirm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mOnSelectTimeListener != null)
					{
						System.out.println("day.getCurrentItem() = " + adapter.getItemText(day.getCurrentItem()));
						// Example: hour index 8 and minute index 5 give " 08:05"; the time string
						// becomes the row's yyyy-MM-dd date plus " 08:05:00".
						String hourAndMin = " " + hourAdapter.getItemText(hour.getCurrentItem()) + ":" + minsAdapter.getItemText(mins.getCurrentItem());
						// getMapText gives the label stored the first time that row rendered, and
						// null for a row never rendered.
						mOnSelectTimeListener.onSelect(adapter.getMapText(day.getCurrentItem()) + hourAndMin,ComputingTime.getTime(adapter.getItemText(day.getCurrentItem()) + hourAndMin+":00"));
					}
					// Dismisses even without a listener.
					popWindow.dismiss();
				}
			});

			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popWindow.setAnimationStyle(R.style.popupwindowStyle);
			popWindow.update();
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.showAtLocation(context.getWindow().getDecorView(), 0, 0, 0);
		}
	}

	// Day wheel adapter over daysCount consecutive days starting today, or tomorrow when
	// isShowToday is false. It keeps two texts per row: a formatted label stored in timeMap as
	// rows render, and a yyyy-MM-dd date in dateLists computed once at construction.
	@SuppressLint("SimpleDateFormat") 
	private class DayArrayAdapter extends AbstractWheelTextAdapter
	{
		private final int daysCount = 90;
		Calendar calendar;
		ArrayList<String> dateLists;
		HashMap<Integer, String> timeMap ;
		String formatStr;
		boolean isShowToday;

		@SuppressWarnings("deprecation")
		protected DayArrayAdapter(Context context, Calendar calendar, String formatStr,boolean isShowToday)
		{
			super(context, R.layout.wheel_pop_item_layout, NO_RESOURCE);
			this.calendar = calendar;
			setItemTextResource(R.id.wheelItemText);
			dateLists = new ArrayList<String>();
			timeMap = new HashMap<Integer, String>();
			this.formatStr = formatStr;
			this.isShowToday = isShowToday;
			getDateList();
			System.out.println("dateLists = " +dateLists.toString());
		}
		
		public void setIsShowToday(boolean isShowToday)
		{
			this.isShowToday = isShowToday;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			//如果设置不显示今日,那么就减去今天,当天就为第二天的时间了
			int day = index;
			if (!isShowToday)
			{
				day ++;
			}
				
			// The clone leaves the shared calendar unmoved; the day offset is added to the copy
			// only.
			Calendar newCalendar = (Calendar) calendar.clone();
			newCalendar.add(Calendar.DAY_OF_YEAR, day);
			View view = super.getItem(index, cachedView, parent);
			TextView monthday = (TextView) view.findViewById(R.id.wheelItemText);
			try
			{
				// A new formatter per row; the pattern uses the default locale for names such as
				// EEE.
				DateFormat format = new SimpleDateFormat(formatStr);
				String time = format.format(newCalendar.getTime());
				monthday.setText(time);
				monthday.setTextColor(0xbb111111);
				// Only the first label per index is kept.
				if (timeMap.get(index) == null)
				timeMap.put(index, time);
				
				// The today label replaces only the view text; timeMap still holds the formatted
				// date, so onSelect reports that.
				if (isShowToday && day == 0)
				{
					monthday.setText("今天");
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return view;
		}
		
		public ArrayList<String> getDateList()
		{
            // Dates advance in fixed 24-hour steps from the current instant, formatted in the
            // formatter's default time zone.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			long time = new Date().getTime();
            for (int i = 0; i < daysCount; i++)
            {
            	int index = i;
            	if (!isShowToday)
            	{
            		index++;
            	}
            	// 24L makes the product long: for index 89 it is 7,689,600,000 ms, beyond the int
            	// maximum of 2,147,483,647.
            	long dayTime = 24L * 60 * 60 * 1000 * index;
            	dateLists.add(format.format(time + dayTime));
			}
			return dateLists;
		}

		/**
		 * Fixed at 90 rows regardless of isShowToday, which only shifts which day comes first.
		 */
		@Override
		public int getItemsCount()
		{
			return daysCount;
		}

		/**
		 * Returns null for an index whose row has not rendered yet.
		 */
		@SuppressWarnings("null")
		public String getMapText(int index)
		{
			String text = "";
			try
			{
				text = timeMap.get(index);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return text;
		}

		/**
		 * Public so the confirm handler can read the row's yyyy-MM-dd date; valid for indices 0 to
		 * 89.
		 */
		@Override
		public String getItemText(int index)
		{
			return dateLists.get(index);
		}
	}


	
}
