/*
 * Routes the emoji panel's backspace key to the date detail page's comment input, through
 * EmojiView's helper rather than direct text editing.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.myview.emoji.EmojiView;

/** 约会详情的表情面板：退格删掉评论框的最后一个字或表情 */
class EmojiBackListener implements EmojiView.NomalEmojiBackspaceClickedListener {

	private final DateContentActivity activity;

	EmojiBackListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNomalEmojiBackspaceClicked() {
		EmojiView.backspace(activity.commentInput);
	}
}
