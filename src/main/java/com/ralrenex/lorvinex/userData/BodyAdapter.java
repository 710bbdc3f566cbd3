/*
 * Shows the cities of the chosen province: setList swaps in a province's city names and the list
 * redraws from them.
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
 * 地区选择右侧的城市列表，随所点的省份更换
 */
public class BodyAdapter extends LorviNexAdapter {

	ArrayList<String> list = new ArrayList<String>();
	LorvinexBaseActivity context;

	public BodyAdapter(LorvinexBaseActivity context) {
		this.context = context;
	}

	/**
	 * The given list is kept, not copied. A later change to it needs another notifyDataSetChanged,
	 * and a null list would make getCount fail.
	 */
	public void setList(ArrayList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 第position个城市的名称 */
	public String getArea(int position) {
		// ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to size-1.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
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
		// A recycled row is reused as it is and only its text is replaced, so every call must set
		// the name again.
		if (view == null) {
			view = context.getLayoutView(R.layout.item_area);
		}
		((TextView) view.findViewById(R.id.areaName)).setText(getArea(position));
		return view;
	}
}
