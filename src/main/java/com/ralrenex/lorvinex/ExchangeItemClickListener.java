/*
 * Opens the detail page for a tapped exchange record, passing the record's id.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** 我的兑换：点一条兑换记录打开它的详情 */
class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
	private final MyExchangeActivity activity;

	ExchangeItemClickListener(MyExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header views, so the header count is subtracted; e.g. with one
		// header, position 1 is presentList[0].
		int index = position - activity.exchangeListView.getHeaderViewsCount();
		// Taps on headers or past the end give an out-of-range index and are ignored.
		if (index < 0 || index >= activity.presentList.size()) {
			return;
		}
		Intent intent = new Intent(activity, ExchangeDetailActivity.class);
		intent.putExtra(ExchangeDetailActivity.EXTRA_ID, activity.presentList.get(index).getId());
		activity.startActivity(intent);
	}
}
