package com.ralrenex.lorvinex;

import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.myview.emoji.EmojiView;

/**
 * 约会评论：表情插入输入框
 */
class EmojiClickListener implements EmojiView.NomalEmojiOnClickListener {

	private final DateContentActivity activity;

	EmojiClickListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNomalEmojiClick(Emojicon emojicon) {
		EmojiView.input(activity.commentInput, emojicon);
	}
}
