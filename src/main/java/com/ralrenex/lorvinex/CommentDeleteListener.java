package com.ralrenex.lorvinex;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.until.ActionSheet;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 约会评论：删除自己的那条评论，成功后从列表中去掉
 */
class CommentDeleteListener implements ActionSheet.OnActionSheetItemClickListener {

	private final DateContentActivity activity;

	CommentDeleteListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int position) {
		if (position != 0 || activity.replyTarget == null) {
			return;
		}
		final Object comment = activity.replyTarget;
		ApiClient.getInstance().deleteDateComment(activity.dateId,
				activity.replyTarget.getCommid(), new ResponseCallback2() {

					@Override
					public void onSucces(Object obj) {
						BaseEntity result = (BaseEntity) obj;
						if (result.getS() == 1) {
							activity.comments.remove(comment);
							activity.adapter.notifyDataSetChanged();
						} else {
							activity.showMsg(result.getErr_str());
						}
					}

					@Override
					public void onError(String error) {
						activity.showMsg(error);
					}

					@Override
					public void onNetDisconnect() {
						activity.showMsg("当前网络无连接");
					}
				});
	}
}
