package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 我的兑换：点击一条兑换记录打开兑换详情。列表的第 0 行是下拉刷新的头部。
 */
class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
	private final MyExchangeActivity activity;

	ExchangeItemClickListener(MyExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - activity.exchangeListView.getHeaderViewsCount();
		if (index < 0 || index >= activity.presentList.size()) {
			return;
		}
		Intent intent = new Intent(activity, ExchangeDetailActivity.class);
		intent.putExtra(ExchangeDetailActivity.EXTRA_ID, activity.presentList.get(index).getId());
		activity.startActivity(intent);
	}
}
