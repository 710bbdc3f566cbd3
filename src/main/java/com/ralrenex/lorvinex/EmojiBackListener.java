package com.ralrenex.lorvinex;

import com.ralrenex.myview.emoji.EmojiView;

/**
 * 约会评论：表情面板的退格
 */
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
