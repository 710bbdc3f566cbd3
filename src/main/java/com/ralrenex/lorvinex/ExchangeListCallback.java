package com.ralrenex.lorvinex;

import com.ralrenex.entity.Present;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 我的兑换：一页兑换记录。刷新时替换列表，加载更多时追加。
 */
class ExchangeListCallback implements ResponseCallback2 {
	private final MyExchangeActivity activity;
	private final int page;
	private final boolean refresh;

	ExchangeListCallback(MyExchangeActivity activity, int page, boolean refresh) {
		this.activity = activity;
		this.page = page;
		this.refresh = refresh;
	}

	private void complete() {
		if (refresh) {
			activity.exchangeListView.onRefreshComplete();
		} else {
			activity.exchangeListView.onLoadMoreComplete();
		}
	}

	@Override
	public void onSucces(Object obj) {
		complete();
		Present present = (Present) obj;
		if (present.getS() != 1) {
			activity.showMsg(present.getErr_str());
			return;
		}
		if (refresh) {
			activity.presentList.clear();
		}
		if (present.getD() != null) {
			activity.presentList.addAll(present.getD());
		}
		activity.exchangeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {
		complete();
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		complete();
		activity.showNetErrMsg();
	}
}
