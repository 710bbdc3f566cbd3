package com.ralrenex.lorvinex;

import com.ralrenex.entity.Point;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 积分明细：一页记录。第 1 页替换列表，其余页追加；加载失败时退回页码。
 */
class PointDetailCallback implements ResponseCallback2 {
	private final IntegralDetailAcitivity activity;

	PointDetailCallback(IntegralDetailAcitivity activity) {
		this.activity = activity;
	}

	private void complete() {
		activity.listView.onRefreshComplete();
		activity.listView.onLoadMoreComplete();
	}

	@Override
	public void onSucces(Object obj) {
		complete();
		Point point = (Point) obj;
		if (point.getS() != 1) {
			activity.showMsg(point.getErr_str());
			return;
		}
		if (activity.pageIndex == 1) {
			activity.pointList.clear();
		}
		if (point.getD() != null) {
			activity.pointList.addAll(point.getD());
		}
		activity.pointAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {
		complete();
		if (activity.pageIndex > 1) {
			activity.pageIndex--;
		}
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		complete();
		if (activity.pageIndex > 1) {
			activity.pageIndex--;
		}
		activity.showNetErrMsg();
	}
}
