/*
 * Lists the user's redeemed items in recycled rows from BaseActivity2.getLayoutView, showing the
 * name, the quantity prefixed with x, and the price in points.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrenex.entity.Present;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * 我的兑换：礼品名称、数量、花的积分
 */
public class MyExchangeAdapter extends BaseAdapter {
	private BaseActivity2 context;
	private List<Present.PresentInfo> exchanges;

	public MyExchangeAdapter(BaseActivity2 context, List<Present.PresentInfo> exchanges) {
		this.context = context;
		this.exchanges = exchanges;
	}

	@Override
	public int getCount() {
		return exchanges.size();
	}

	@Override
	public Object getItem(int position) {
		return exchanges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutView(R.layout.item_my_exchange);
		}
		// For example num 2 shows "x2", and price 300 shows "300积分".
		Present.PresentInfo item = exchanges.get(position);
		((TextView) convertView.findViewById(R.id.exchangeName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.exchangeNum)).setText("x" + item.getNum());
		((TextView) convertView.findViewById(R.id.exchangePrice)).setText(item.getPrice() + "积分");
		return convertView;
	}
}
