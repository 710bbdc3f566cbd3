/*
 * Builds an hour picker with up to three day headers in one row. Each header owns a hidden
 * four-column grid of hour slots, filled from the day list at the same index in timeListData.
 * Tapping a header shows its grid and highlights it. Tapping a selectable slot clears the
 * selection in every grid, marks the slot and reports (day index, slot index) to the listener.
 * setAngelFreeTime must run before initView, because with no data nothing is built. curHour is
 * read in initialize and used as an hour index into the first day's list.
 */
package com.ralrenex.lorvinex.time;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.SelectTime;
import com.ralrenex.myview.GridViewForScrollView;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeView extends BaseFragment{

	/**
	 * One slot list per day, in the same order as the dates from ComputingTime.getSelectTime; the
	 * first list is indexed by curHour and curHour+1, so it is read as one slot per hour of the
	 * day.
	 */
	List<List<AngelTimeItem>> timeListData;
	LinearLayout timeTitleLayout;
	RelativeLayout timeGridLayout;
	
	/**
	 * Only stores the reference; the grids are built from it later in initView.
	 */
	public void setAngelFreeTime(List<List<AngelTimeItem>> timeListData) {
		this.timeListData = timeListData;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_select_time;
	}

	@Override
	protected void initialize() {
		parseCurHour();
	}

	@Override
	protected void initView() {
		// With no data, neither layout is looked up and no items are built, so both layout fields
		// stay null.
		if(timeListData != null){
			timeTitleLayout =(LinearLayout) id(R.id.timeTitleLayout);
			timeGridLayout =(RelativeLayout) id(R.id.timeGridLayout);
			createTimeItem();
		}
	}
	
	/**
	 * Hour of day, 0 to 23, taken from the current time; it stays 0 until parseCurHour succeeds.
	 */
	int curHour;
	public void parseCurHour(){
		try {
			String confromY ="HH";
			// The current time is passed in seconds, as an int, and formatted with the pattern
			// "HH"; at 14:30 the result is "14", so curHour becomes 14.
			String t = ComputingTime.getInitTime(confromY, (int) (System.currentTimeMillis()/1000));
			curHour = Integer.parseInt(t);
				
		} catch (Exception e) {
		}
		
	}
	
	public void createTimeItem(){
		// Both layouts are emptied first, so a repeat call rebuilds the picker rather than adding
		// a second set of headers and grids.
		timeTitleLayout.removeAllViews();
		timeGridLayout.removeAllViews();
		ArrayList<SelectTime> timeList =ComputingTime.getSelectTime();
		
		// Entries after the third date get no header or grid.
		for(int i=0;i<timeList.size();i++){
			//分三组
			if(i < 3 ){
				View itemView =baseActivity.getLayoutView(R.layout.item_select_time_layout);
				// A width of 0 with weight 1 splits the header row evenly among the headers.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.weight =1;
				itemView.setLayoutParams(ll);
				TextView timeTitle =(TextView) itemView.findViewById(R.id.timeTitle);
				TextView timeText =(TextView) itemView.findViewById(R.id.timeText);
				timeTitle.setText(timeList.get(i).getTitle().replace("星期", "周"));
				timeText.setText(timeList.get(i).getDate());
				itemView.setBackgroundColor(getResources().getColor(R.color.white));
				
				GridViewForScrollView gridView =new GridViewForScrollView(baseActivity);
				gridView.setNumColumns(4);
				gridView.setHorizontalSpacing(1);
				gridView.setSelector(R.color.transparent);
				gridView.setVerticalSpacing(1);
				
				// Every grid starts hidden; only the first one is made visible further down.
				gridView.setVisibility(View.GONE);
				
				// Each grid gets its own adapter over the day list at the same index, so
				// timeListData needs at least as many lists as headers are built.
				final TimeAdapter adapter =new TimeAdapter(baseActivity, timeListData.get(i));
				gridView.setAdapter(adapter);
				if(i == 0){
					if(timeListData.get(i).get(curHour).getIsCanSelect() ==1){
					}
				}
				// The final copy of the day index lets the listener report it as the column.
				final int tempPostion =i;
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						AngelTimeItem angelTimeItem = adapter.getItem(position);
						
						// Slots with isCanSelect 0 or isNextOur 1 ignore taps; only the remaining
						// case changes the selection.
						if(angelTimeItem.getIsCanSelect() ==0){
							
						}else if(angelTimeItem.getIsNextOur() ==1){
							
						}else{
							
							// The marks in all grids are cleared first, so only one slot across
							// all days stays marked.
							for(int i=0;i<timeGridLayout.getChildCount();i++){
								GridView obj =(GridView) timeGridLayout.getChildAt(i);
								TimeAdapter adpter =(TimeAdapter) obj.getAdapter();
								adpter.setSelectIndex(-1);
							}
							adapter.setSelectIndex(position);
							//接口对外的回调
							if(mOnChoiceChangeListener != null)
								mOnChoiceChangeListener.onChoice(tempPostion,position);
						}
						
					}
				});
				
				
				// The header keeps its grid in its tag so the click handler can reach it; a grid
				// tag of 1 marks the grid that is shown.
				itemView.setTag(gridView);
				if(i == 0){
					gridView.setTag(1);
					gridView.setVisibility(View.VISIBLE);
					itemView.setBackgroundColor(getResources().getColor(R.color.home_tab_selected));
					timeTitle.setTextColor(getResources().getColor(R.color.white));
					timeText.setTextColor(getResources().getColor(R.color.white));
				}
				
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						View gridView =(View) v.getTag();
						// A null tag counts as 0, so a header whose grid is already shown (tag 1)
						// does nothing when tapped.
						int isGone =gridView.getTag() == null ?0 :(Integer)gridView.getTag();
						if(isGone == 1){
							
						}else{
							
							//点击隔壁的时候需要重置背景
							for(int i=0;i<timeTitleLayout.getChildCount();i++){
								// Header i and grid i are reset together, which relies on both
								// layouts getting their children at the same indices.
								timeTitleLayout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
								TextView timeTitle =(TextView)timeTitleLayout.getChildAt(i).findViewById(R.id.timeTitle);
								TextView timeText =(TextView)timeTitleLayout.getChildAt(i).findViewById(R.id.timeText);
								timeTitle.setTextColor(getResources().getColor(R.color.text_shallow_content));
								timeText.setTextColor(getResources().getColor(R.color.text_shallow_content));
								timeGridLayout.getChildAt(i).setTag(0);
								timeGridLayout.getChildAt(i).setVisibility(View.GONE);
							}
							//重新设置当前选中的项的颜色
							v.setBackgroundColor(getResources().getColor(R.color.home_tab_selected));
							TextView timeTitle =(TextView)v.findViewById(R.id.timeTitle);
							TextView timeText =(TextView)v.findViewById(R.id.timeText);
							timeTitle.setTextColor(getResources().getColor(R.color.white));
							timeText.setTextColor(getResources().getColor(R.color.white));
							// The tapped header's grid becomes the only shown grid, with tag 1.
							gridView.setTag(1);
							gridView.setVisibility(View.VISIBLE);
							
						}
						
					}
				});
				// The header and its grid are added in the same pass to keep their indices paired.
				timeTitleLayout.addView(itemView);
				timeGridLayout.addView(gridView);
			}
		}
	}
	
	
	/**
	 * column is the day index and position is the slot index within that day's list.
	 */
	public interface OnChoiceChangeListener{
		void onChoice(int column,int position);
	}
	
	public void setOnChoiceChangeListener(OnChoiceChangeListener mOnChoiceChangeListener) {
		this.mOnChoiceChangeListener = mOnChoiceChangeListener;
	}
	
	OnChoiceChangeListener mOnChoiceChangeListener;
	
	
	/**
	 * The marks are cleared in every grid without calling the listener; if the grids were never
	 * built, the resulting exception is caught and printed.
	 */
	public void clearSelction(){
		try {
			for(int i=0;i<timeGridLayout.getChildCount();i++){
				GridView obj =(GridView) timeGridLayout.getChildAt(i);
				TimeAdapter adpter =(TimeAdapter) obj.getAdapter();
				adpter.setSelectIndex(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks a slot in the first day's grid only, and does not call the listener.
	 */
	public void setTimeSelect(int position) {
		try {
			GridView obj =(GridView) timeGridLayout.getChildAt(0);
			TimeAdapter adpter =(TimeAdapter) obj.getAdapter();
			adpter.setSelectIndex(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 2 picks a slot in the first day. If the slot at curHour is not selectable, the method
	 * scans forward for the first selectable slot. For example, with curHour 14, slot 14 and slot
	 * 15 not selectable and slot 16 selectable, slot 16 is marked and (0, 16) is reported.
	 * Otherwise the method marks curHour+1. Any other type only redraws.
	 */
	public void updateTimeAdapter(int type) {
		try {
			GridView obj =(GridView) timeGridLayout.getChildAt(0);
			TimeAdapter adapter =(TimeAdapter) obj.getAdapter();
			if(type == 2){
				
				if(timeListData.get(0).get(curHour).getIsCanSelect() != 1){
					for(int i=curHour+1;i<timeListData.get(0).size();i++){
						if(timeListData.get(0).get(i).getIsCanSelect() ==1){
							adapter.setSelectIndex(i);
							debugError("else 选中 ----  "+i);
							if(mOnChoiceChangeListener != null)
								mOnChoiceChangeListener.onChoice(0, i);
							break;
						}
					}		
				}else{
					// At hour 23 there is no later slot in the day, so the selection is cleared
					// instead.
					if(curHour <23){
						debugError("if 选中 ----  "+(curHour+1));
						adapter.setSelectIndex(curHour+1);
						if(mOnChoiceChangeListener != null)
							mOnChoiceChangeListener.onChoice(0, curHour+1);
					}else{
						adapter.setSelectIndex(-1);
					}
				}
			}
			// Runs for every type.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
