/*
 * Builds both the remote address and the local file path for an expression message from its group
 * and id.
 */
package com.ralrenex.Adapter.chat;

import com.ralrenex.entity.ChatExpressionMsg;
import com.ralrenex.file.RootFile;
import com.ralrenex.file.emo.EmoFileName;
import com.ralrenex.http.LorviNexUrl;

/**
 * 聊天里表情消息的地址：服务器上的表情图（表情服务地址 + 分组/编号）与本机表情目录里的文件
 */
public class ChatPartyRow {

	public static String getExpressionUrl(ChatExpressionMsg msg) {
		String base = LorviNexUrl.getRandomUrl(LorviNexUrl.FACE_URLS);
		// An empty base yields an empty address rather than a bare group/id path.
		if (base.length() == 0) {
			return "";
		}
		return base + msg.getGroup() + "/" + msg.getId();
	}

	public static String getExpressionPath(ChatExpressionMsg msg) {
		return RootFile.getEmoticonsDir().getPath() + "/" + msg.getGroup() + "/" + EmoFileName.nameFile(msg.getId());
	}
}
