// Stand-in for the Alibaba OpenIM message factory. Subtypes: 0 text, 1 image, 2 audio, 8 location,
// 66 custom, 17 group custom.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.message.Message;

import java.util.ArrayList;
import java.util.List;

public class YWMessageChannel {
	public static YWMessage createTextMessage(String text) {
		YWMessageBody body = new YWMessageBody();
		body.setContent(text);
		return new Message(0, body);
	}

	public static YWMessage createImageMessage(String path, String prePath, int width, int height, int size,
			String mimeType) {
		return createImageMessage(path, prePath, width, height, size, mimeType, YWEnum.SendImageResolutionType.BIG_IMAGE);
	}

	public static YWMessage createImageMessage(String path, String prePath, int width, int height, int size,
			String mimeType, YWEnum.SendImageResolutionType type) {
		Message m = new Message(1, new YWImageMessageBody(path, prePath));
		m.setImagePreUrl(prePath);
		m.setSize(width, height, size);
		m.setMimeType(mimeType);
		return m;
	}

	public static YWMessage createAudioMessage(String path, int duration, int size, String mimeType) {
		Message m = new Message(2, new YWAudioMessageBody(path, duration));
		m.setSize(0, 0, size);
		m.setMimeType(mimeType);
		return m;
	}

	public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
		Message m = new Message(8, new YWGeoMessageBody(latitude, longitude, address));
		m.setLocation(latitude, longitude);
		return m;
	}

	/** The body is a YWMessageBody; the app passes it under its own body interface too. */
	public static YWMessage createCustomMessage(Object body) {
		return new Message(66, (YWMessageBody) body);
	}

	public static YWMessage createTribeCustomMessage(Object body) {
		return new Message(17, (YWMessageBody) body);
	}

	/** A group text that names (@) members; those members see it as an unread @ message. */
	public static YWMessage createTribeAtMessageWithNick(List<YWTribeMember> members, String text, int type) {
		Message m = (Message) createTextMessage(text);
		List<String> ids = new ArrayList<String>();
		for (YWTribeMember member : members) {
			ids.add(member.getUserId());
		}
		m.setAtUserIds(ids);
		return m;
	}
}
