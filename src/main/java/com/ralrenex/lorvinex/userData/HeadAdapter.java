/*
 * Lists the provinces held in the given Area list. Rows show only the name, while getItem returns
 * the whole Area, including its cities.
 */
package com.ralrenex.lorvinex.userData;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

/**
 * 地区选择左侧的省份列表
 */
public class HeadAdapter extends LorviNexAdapter {

	ArrayList<Area> list;
	LorvinexBaseActivity context;

	/**
	 * The list is held, not copied, and must not be null, since getCount reads its size.
	 */
	public HeadAdapter(ArrayList<Area> list, LorvinexBaseActivity context) {
		this.list = list;
		this.context = context;
	}

	/** 第position个省份的名称 */
	public String getArea(int position) {
		return list.get(position).getAreaName();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Area getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return context;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		// Rows use the same item_area layout as the city list and are recycled when a previous row
		// is passed back in view.
		if (view == null) {
			view = context.getLayoutView(R.layout.item_area);
		}
		((TextView) view.findViewById(R.id.areaName)).setText(getArea(position));
		return view;
	}
}
