package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.entity.XybiExpenses;
import com.ralrenex.until.DateUtil;
import java.util.List;

/**
 * 享约币明细：说明、增减数额、时间
 */
public class CoinDetailAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<XybiExpenses.XybiExpensesInfo> items;

	public CoinDetailAdapter(LorvinexBaseActivity activity, List<XybiExpenses.XybiExpensesInfo> items) {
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
			view = activity.getLayoutView(R.layout.item_coin_detail);
		}
		XybiExpenses.XybiExpensesInfo item = items.get(position);
		((TextView) view.findViewById(R.id.coinDetailTitle)).setText(item.getExtra());
		((TextView) view.findViewById(R.id.coinDetailValue)).setText((item.getXybi() > 0 ? "+" : "") + item.getXybi());
		((TextView) view.findViewById(R.id.coinDetailTime)).setText(DateUtil.format(item.getTime()));
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
