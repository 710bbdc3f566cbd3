/*
 * Feeds one day's hour slots to a grid and holds at most one selected index, where -1 means none.
 * Each cell shows the hour as "H:00". A cell is styled as enabled or disabled from its isCanSelect
 * and isNextOur flags, and shows a marker when it is the selected slot. SelectTimeView creates one
 * adapter per day grid and moves the selection through setSelectIndex.
 */
package com.ralrenex.lorvinex.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class TimeAdapter extends LorviNexAdapter{

	LorvinexBaseActivity activity;
	List<AngelTimeItem> lists;
	/**
	 * -1 marks no slot; any index with no matching position also leaves every marker hidden.
	 */
	int selectIndex =-1;
	
	
	public TimeAdapter(LorvinexBaseActivity activity,List<AngelTimeItem> lists) {
		this.activity =activity;
		this.lists =lists;
	}
	
	/**
	 * Redraws at once so the marker moves to the new slot.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}
	
	public int getSelectIndex() {
		return selectIndex;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public AngelTimeItem getItem(int position) {
		return lists.get(position);
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		//0 不可选 1可选
		AngelTimeItem angelTimeItem =lists.get(position);
		ViewHolder holder;
		// A new cell is inflated only when no recycled view is offered; the holder in the tag
		// saves repeated findViewById calls.
		if(convertView == null){
			holder =new ViewHolder();
			convertView =activity.getLayoutView(R.layout.item_select_time);
			holder.timeText =(TextView) convertView.findViewById(R.id.timeText);
			holder.selectView =convertView.findViewById(R.id.selectView);
			holder.bgLayout = convertView.findViewById(R.id.bgLayout);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		// The marker shows only when the position is the selected index and isNextOur is 0, so
		// selecting a slot with isNextOur 1 shows no marker.
		if(selectIndex == position && angelTimeItem.getIsNextOur()==0 )
			holder.selectView.setVisibility(View.VISIBLE);
		else
			holder.selectView.setVisibility(View.GONE);
		
		// The enabled style needs both isCanSelect 1 and isNextOur not 1; every other slot gets
		// shallow text on a plain colour.
		if(angelTimeItem.getIsCanSelect() == 1 && angelTimeItem.getIsNextOur() != 1){
			holder.timeText.setTextColor(activity.getResources().getColor(R.color.text_deep_content));
			holder.bgLayout.setBackgroundResource(R.drawable.list_selector);
		}else{
			holder.timeText.setTextColor(activity.getResources().getColor(R.color.text_shallow_content));
			holder.bgLayout.setBackgroundColor(activity.getResources().getColor(R.color.angel_time_color));
		}
		// Slots with isHaveSelect 1 get the suffix "[满]"; for example, time 9 shows "9:00[满]"
		// instead of "9:00".
		if(angelTimeItem.getIsHaveSelect() == 1){
			holder.timeText.setText(angelTimeItem.getTime() + ":00[满]");
		}else{
			holder.timeText.setText(angelTimeItem.getTime() + ":00");
		}
		return convertView;
	}

	class ViewHolder{
		TextView timeText;
		View selectView;
		View bgLayout;
	}
}
