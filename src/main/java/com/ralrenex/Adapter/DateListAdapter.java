package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.lorvinex.config.DateConfig;
import com.ralrenex.entity.Date;
import java.util.List;

/**
 * 约会列表：类型、说明、地点
 */
public class DateListAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<Date.DateData> items;

	public DateListAdapter(LorvinexBaseActivity activity, List<Date.DateData> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutView(R.layout.item_date_list);
		}
		Date.DateData item = items.get(position);
		((TextView) view.findViewById(R.id.dateListType)).setText(DateConfig.getDateTitle(item.getCate()));
		((TextView) view.findViewById(R.id.dateListRemark)).setText(item.getRemark());
		((TextView) view.findViewById(R.id.dateListPlace)).setText(item.getBus_name());
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
