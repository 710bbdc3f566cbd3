/*
 * Lists coin transactions from the given list, reusing recycled rows and inflating new ones
 * through BaseActivity2.getLayoutView. Each row shows the entry's extra text, its time formatted
 * by DateUtil.format, and the signed amount.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrenex.entity.XybiExpenses;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;
import com.ralrenex.until.DateUtil;

import java.util.List;

/**
 * 约币明细：说明、时间、增减的约币
 */
public class CoinDetailAdapter extends BaseAdapter {
	private BaseActivity2 context;
	private List<XybiExpenses.XybiExpensesInfo> coins;

	public CoinDetailAdapter(BaseActivity2 context, List<XybiExpenses.XybiExpensesInfo> coins) {
		this.context = context;
		this.coins = coins;
	}

	@Override
	public int getCount() {
		return coins.size();
	}

	@Override
	public Object getItem(int position) {
		return coins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutView(R.layout.item_coin_detail);
		}
		// Positive amounts get an explicit plus, e.g. 5 shows "+5"; zero shows "0", and negatives
		// keep their own minus, e.g. "-3".
		XybiExpenses.XybiExpensesInfo coin = coins.get(position);
		((TextView) convertView.findViewById(R.id.coinDetailTitle)).setText(coin.getExtra());
		((TextView) convertView.findViewById(R.id.coinDetailTime)).setText(DateUtil.format(coin.getTime()));
		((TextView) convertView.findViewById(R.id.coinDetailValue)).setText((coin.getXybi() > 0 ? "+" : "") + coin.getXybi());
		return convertView;
	}
}
