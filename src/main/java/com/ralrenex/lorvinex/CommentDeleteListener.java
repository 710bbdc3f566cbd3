/*
 * Handles the action sheet on the user's own comment. Item 0 asks the server to delete
 * replyTarget. On success, the comment is removed from the list, the adapter is refreshed, and the
 * date's comment count and header text are lowered by one.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.DateComment;
import com.ralrenex.until.ActionSheet;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/** 自己评论的菜单：第 0 项删除，删掉后从列表去掉并把评论数减一 */
class CommentDeleteListener implements ActionSheet.OnActionSheetItemClickListener {

	private final DateContentActivity activity;

	CommentDeleteListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int position) {
		// Every other position is ignored.
		if (position != 0) {
			return;
		}
		// replyTarget is copied into a final local, so the reply removes the comment that was
		// chosen even if replyTarget changes before the server answers.
		final DateComment.DateCommentInfo comment = activity.replyTarget;
		ApiClient.getInstance().deleteDateComment(comment.getCommid(), new ResponseCallback2() {
			@Override
			public void onSucces(Object obj) {
				BaseEntity result = (BaseEntity) obj;
				// s == 1 marks success; any other value shows the server's error text and leaves
				// the list as is.
				if (result.getS() == 1) {
					activity.comments.remove(comment);
					activity.adapter.notifyDataSetChanged();
					activity.dateData.setComm_num(activity.dateData.getComm_num() - 1);
					activity.commCountText.setText("评论 " + activity.dateData.getComm_num());
				} else {
					activity.showMsg(result.getErr_str());
				}
			}

			@Override
			public void onError(String error) {
				activity.showMsg(error);
			}

			// A lost connection produces no message here.
			@Override
			public void onNetDisconnect() {
			}
		});
	}
}
