package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.entity.Present;
import java.util.List;

/**
 * 我的兑换记录：礼品名、数量、积分
 */
public class MyExchangeAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<Present.PresentInfo> items;

	public MyExchangeAdapter(LorvinexBaseActivity activity, List<Present.PresentInfo> items) {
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
			view = activity.getLayoutView(R.layout.item_my_exchange);
		}
		Present.PresentInfo item = items.get(position);
		((TextView) view.findViewById(R.id.exchangeName)).setText(item.getName());
		((TextView) view.findViewById(R.id.exchangeNum)).setText("x" + item.getNum());
		((TextView) view.findViewById(R.id.exchangePrice)).setText(item.getPrice() + "积分");
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
