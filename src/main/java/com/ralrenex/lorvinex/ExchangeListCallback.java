/*
 * Applies one page of exchange records. refresh replaces the list and load-more appends. Both
 * loading indicators are stopped on every outcome, because this callback does not track which one
 * started the request.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.Present;

/** 我的兑换：一页兑换记录；刷新时替换列表，加载更多时接在后面 */
class ExchangeListCallback implements ResponseCallback2 {
	private final MyExchangeActivity activity;
	private final int page;
	private final boolean refresh;

	ExchangeListCallback(MyExchangeActivity activity, int page, boolean refresh) {
		this.activity = activity;
		this.page = page;
		this.refresh = refresh;
	}

	@Override
	public void onSucces(Object obj) {
		activity.exchangeListView.onRefreshComplete();
		activity.exchangeListView.onLoadMoreComplete();
		Present present = (Present) obj;
		if (present.getS() != 1) {
			activity.showMsg(present.getErr_str());
			return;
		}
		// Clearing happens only after a successful reply, so a failed refresh keeps the old rows
		// on screen.
		if (refresh) {
			activity.presentList.clear();
		}
		// A null data list still refreshes the adapter; after a refresh, that leaves the list
		// empty.
		if (present.getD() != null) {
			activity.presentList.addAll(present.getD());
		}
		activity.exchangeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {
		activity.exchangeListView.onRefreshComplete();
		activity.exchangeListView.onLoadMoreComplete();
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.exchangeListView.onRefreshComplete();
		activity.exchangeListView.onLoadMoreComplete();
	}
}
