/*
 * Shows a popup with year, month and day wheels plus two side wheels, and reports the chosen birth
 * date. Setters set the year range and the starting positions, then show() builds the popup on
 * first use and reshows it afterwards. Any change on a date wheel recomputes the length of the
 * selected month, rebuilds the day wheel and calls onBornChange. A tap on the confirm text or the
 * popup view reports an age and the 1-based date, then dismisses. The context must be an Activity,
 * because the popup is placed on its window's decor view.
 */
package com.ralrenex.until;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class XyBornMenu {

	private Context context;
	PopupWindow popWindow;
	/**
	 * Two empty strings shown by the left and right wheels, which share one adapter over this
	 * array.
	 */
	private String lists[] ={"",""};
	private int visibleNum=5;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * monthNum and dayNum are 0-based wheel indices; yearNum is an index into the year wheel, not
	 * a year, and -1 means the middle of the range.
	 */
	private int monthNum=0;
	private int dayNum=0;
	private int yearNum=-1;
	private int minYear=1970;
	/**
	 * The bound is exclusive: the year wheel lists minYear through maxYear minus one, so by
	 * default the range ends at the current year.
	 */
	private int maxYear=Calendar.getInstance(Locale.US).get(Calendar.YEAR)+1;
	private OnBornDateChangeListener mOnBornDateChangeListener;

	public XyBornMenu(Context context) {
		this.context=context;
	}
	
	/**
	 * Like the other setters, this only takes effect before the first show, since later shows
	 * reuse the built popup.
	 */
	public XyBornMenu setVisibleNum(int visibleNum) {
		this.visibleNum = visibleNum;
		return this;
	}

	public  void setOnBornDateChangeListener(
			OnBornDateChangeListener onBornDateChangeListener) {
		this.mOnBornDateChangeListener = onBornDateChangeListener;
	}

	public  XyBornMenu setMinYear(int minYear) {
		this.minYear = minYear;
		return this;
	}

	public  XyBornMenu setMaxYear(int maxYear) {
		this.maxYear = maxYear;
		return this;
	}

	public XyBornMenu setMonthNum(int monthNum) {
		this.monthNum = monthNum;
		return this;
	}
	public XyBornMenu setDayNum(int dayNum) {
		this.dayNum = dayNum;
		return this;
	}
	public XyBornMenu setYearNum(int yearNum) {
		this.yearNum = yearNum;
		return this;
	}

	public void create(){
		
	}

	/**
	 * Cleared on confirm so that changes after the tap are not sent to onBornChange; show() sets
	 * it back before each display.
	 */
	private boolean isCanScrolling=true;
	public void getView(){
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_layout, null);
		// Once the popup exists it is shown again as is: the view just inflated is dropped.
		if(popWindow!=null){
			popWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
			return ;
		}
		year = (WheelView) view.findViewById(R.id.dateYear);
		month = (WheelView) view.findViewById(R.id.dateMonth);
		day = (WheelView) view.findViewById(R.id.dateDay);
		final WheelView left = (WheelView) view.findViewById(R.id.dateLeft);
		final WheelView right = (WheelView) view.findViewById(R.id.dateRight);
		TextView wheelConfirm = (TextView) view.findViewById(R.id.wheelConfirm);
		List<WheelView>viewLists=new ArrayList<WheelView>();
		viewLists.add(year);viewLists.add(month);viewLists.add(day);viewLists.add(left);viewLists.add(right);
		
		// Same styling for all five wheels: cyclic scrolling, shared backgrounds and shadow
		// colours, and a click listener that makes the tapped item current with animation.
		for (WheelView wheelView : viewLists) {
			//每个wheelview 可见item
			wheelView.setVisibleItems(visibleNum);
			//背景
			wheelView.setWheelBackground(R.drawable.wheel_white_bg);
			wheelView.setWheelForeground(R.drawable.wheel_center_bg);
			//可循环滚动
			wheelView.setCyclic(true);
			wheelView.setShadowColor(context.getResources().getColor(R.color.start),context.getResources().getColor(R.color.center),context.getResources().getColor(R.color.end));
			wheelView.addClickingListener(new OnWheelClickedListener() {
				
				@Override
				public void onItemClicked(WheelView wheel, int itemIndex) {
					wheel.setCurrentItem(itemIndex, true);
				}
			});
		}
		
		ArrayWheelAdapter<String> wheelAdpter = new ArrayWheelAdapter<String>(context, lists);
		wheelAdpter.setItemResource(R.layout.wheel_pop_item_layout);
		wheelAdpter.setItemTextResource(R.id.wheelItemText);
		left.setViewAdapter(wheelAdpter);
		right.setViewAdapter(wheelAdpter);
		
		final YearArrayAdapter yearAdapter=new YearArrayAdapter(context, minYear, maxYear);
		year.setViewAdapter(yearAdapter);
		// With minYear 1970 and maxYear 1980 the wheel has 10 items, so the default index is 5,
		// which shows 1975.
		if(yearNum<0)
			yearNum=yearAdapter.getItemsCount()/2;
		year.setCurrentItem(yearNum);
		MonthArrayAdapter monthAdapter=new MonthArrayAdapter(context);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(monthNum);
		
		// One listener serves all three date wheels, so a day change also goes through updateTime
		// and reports the date.
		OnWheelChangedListener listener=new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateTime(yearAdapter.getItemNum(year.getCurrentItem()), month.getCurrentItem());
			}
		};
		// Starts at 31 days whatever the month; the count is only corrected after the first change
		// event on a date wheel.
		DayArrayAdapter dayAdapter=new DayArrayAdapter(context, 31);
		day.setViewAdapter(dayAdapter);
		day.setCurrentItem(dayNum);
		
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		day.addChangingListener(listener);
		
		
		View.OnClickListener clickListener=new View.OnClickListener() {
			
			
			// Age from ComputingTime.getAge is raised to 1 when it is zero or negative; month and
			// day are sent 1-based, so indices 0 and 0 become month 1, day 1. The popup is
			// dismissed even with no listener set.
			@Override
			public void onClick(View v) {
				isCanScrolling=false;
				if(mOnBornDateChangeListener!=null){
					int selectYear=yearAdapter.getItemNum(year.getCurrentItem());
					int selectMonth=month.getCurrentItem();
					int selectDay=day.getCurrentItem();
					int age=ComputingTime.getAge(selectYear);
					if(age<=0)age=1;
					mOnBornDateChangeListener.onConfimAge(age ,selectYear, selectMonth+1, selectDay+1);
				}
				popWindow.dismiss();
			}
		};
		wheelConfirm.setOnClickListener(clickListener);
		view.setOnClickListener(clickListener);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setAnimationStyle(R.style.popupwindowStyle);
		popWindow.update();
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A non-null background lets the PopupWindow handle outside touches, so they can dismiss
		// it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
	}
	
	
	/**
	 * Finds the month length by setting day 1 of the chosen month, adding one month and stepping
	 * back one day: in a non-leap year month index 1 gives 28, and index 3 gives 30.
	 */
	private void updateTime(int year, int month) {
		Calendar calendar=Calendar.getInstance(Locale.US);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		int days=calendar.get(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day when it fits and clamps it otherwise: index 30, the 31st, in a
		// 30-day month becomes the 30th, index 29.
		int curDay=Math.min(day.getCurrentItem()+1, days);
		day.setViewAdapter(new DayArrayAdapter(context, days));
		day.setCurrentItem(curDay-1,true);
		if(mOnBornDateChangeListener!=null&&isCanScrolling){
			mOnBornDateChangeListener.onBornChange(year, 1+month, curDay);
		}
	}

	/**
	 * Item labels are minYear plus the index; getItemNum turns a wheel index back into that year,
	 * and currentYear holds the exclusive maxYear.
	 */
	private class YearArrayAdapter extends AbstractWheelTextAdapter{
		int minYear=1970;
		int currentYear;
		protected YearArrayAdapter(final Context context,int minYear,int maxYear) {
			super(context, R.layout.wheel_pop_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelItemText);
			this.minYear=minYear;
			this.currentYear=maxYear;
		}

		@Override
		public int getItemsCount() {
			return currentYear-minYear;
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			TextView year = (TextView) view.findViewById(R.id.wheelItemText);
			year.setText(minYear+index+"年");
			return view;
		}
		protected int getItemNum(int index){
			return minYear+index;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return (minYear+index)+"年";
		}
		
	}
	
	private class MonthArrayAdapter extends AbstractWheelTextAdapter{

		protected MonthArrayAdapter(Context context) {
			super(context, R.layout.wheel_pop_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelItemText);
		}

		@Override
		public int getItemsCount() {
			return 12;
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			TextView month = (TextView) view.findViewById(R.id.wheelItemText);
			month.setText(index+1+"月");
			return view;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return (index+1)+"月";
		}
		
	}
	
	/**
	 * counts sets how many days the wheel shows, labelled from 1.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter{

		int counts;
		protected DayArrayAdapter(Context context,int counts) {
			super(context, R.layout.wheel_pop_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelItemText);
			this.counts=counts;
		}

		@Override
		public int getItemsCount() {
			return counts;
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			TextView day = (TextView) view.findViewById(R.id.wheelItemText);
			day.setText((index+1)+"日");
			return view;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return (index+1)+"日";
		}
		
	}

	/**
	 * onBornChange gets a 1-based month and day on each wheel change while reports are enabled;
	 * onConfimAge gets the same plus an age of at least 1 on confirm.
	 */
	public interface OnBornDateChangeListener {
		void onBornChange(int year,int month, int day);
		void onConfimAge(int age ,int year,int month, int day);
	}
	
	/**
	 * Turns change reports back on, then builds or reshows the popup.
	 */
	public void show(){
		isCanScrolling=true;
		getView();
	}

}
