/*
 * Routes a tapped emoji to the date detail page's comment input through EmojiView.input, which
 * handles the insertion.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.myview.emoji.EmojiView;

/** 约会详情的表情面板：点一个表情就插进评论框 */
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
