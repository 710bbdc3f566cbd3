/*
 * Turns a list of AngleTime entries into hour rows for a list widget. Each row shows its position
 * as an hour label and is styled from the entry's isCanSelect and isSelect flags. Row views are
 * inflated through the activity and reused through a ViewHolder kept in the view tag.
 */
package com.ralrenex.lorvinex.angle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.AngleTime;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class AngleTimeAdapter extends LorviNexAdapter {
	LorvinexBaseActivity activity;
	List<AngleTime> list;

	public AngleTimeAdapter(LorvinexBaseActivity activity, List<AngleTime> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AngleTime entry, so callers that need the entry
		// must index the list directly.
		return position;
	}

	class ViewHolder {
		TextView timeText;
		View selectView;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_select_time);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.selectView = convertView.findViewById(R.id.selectView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The label comes from the position, not from the entry: position 9 shows "9:00", so the
		// list order must match hours counted from 0.
		holder.timeText.setText(position + ":00");

		// When getIsCanSelect() is 1 the row gets a transparent background and the shallow text
		// colour, so a recycled row does not keep the background its previous position had.
		if (list.get(position).getIsCanSelect() == 1) {
			holder.timeText.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
			holder.timeText.setTextColor(activity.getResources().getColor(R.color.text_shallow_content));
		} else {
			// The selected flag is read only when isCanSelect is not 1. A selected row gets the
			// home_tab_selected background with white text. Any other row gets a transparent
			// background with the deep text colour.
			if (list.get(position).getIsSelect() == 1) {
				holder.timeText.setBackgroundColor(activity.getResources().getColor(R.color.home_tab_selected));
				holder.timeText.setTextColor(activity.getResources().getColor(R.color.white));
			} else {
				holder.timeText.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
				holder.timeText.setTextColor(activity.getResources().getColor(R.color.text_deep_content));
			}
		}

		return convertView;
	}
}
