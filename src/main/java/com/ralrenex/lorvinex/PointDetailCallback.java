/*
 * Receives one page of point records for IntegralDetailAcitivity, using the pageIndex that
 * PointRefreshListener set. On page 1 the list is replaced, and later pages are appended.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.Point;

/** 积分明细：一页记录；第 1 页替换列表，之后的页接在后面 */
class PointDetailCallback implements ResponseCallback2 {
	private final IntegralDetailAcitivity activity;

	PointDetailCallback(IntegralDetailAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		// Both the pull-down and load-more indicators are stopped on every reply, because this
		// callback does not know which of them started the load.
		activity.listView.onRefreshComplete();
		activity.listView.onLoadMoreComplete();
		Point point = (Point) obj;
		if (point.getS() != 1) {
			activity.showMsg(point.getErr_str());
			return;
		}
		if (activity.pageIndex == 1) {
			activity.pointList.clear();
		}
		// A null d adds nothing, but the adapter is still notified, so a first page with no data
		// shows an empty list.
		if (point.getD() != null) {
			activity.pointList.addAll(point.getD());
		}
		activity.pointAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {
		activity.listView.onRefreshComplete();
		activity.listView.onLoadMoreComplete();
		// Rolls back a failed load-more so the next pull retries the same page. For example, page
		// 3 fails, pageIndex goes back to 2, and the next onLoadMore asks for 3 again. Page 1 is
		// never lowered below 1.
		if (activity.pageIndex > 1) {
			activity.pageIndex--;
		}
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.listView.onRefreshComplete();
		activity.listView.onLoadMoreComplete();
	}
}
