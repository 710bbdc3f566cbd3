// Stand-in for the Alibaba OpenIM image body: the image path or URL and its preview.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

public class YWImageMessageBody extends YWMessageBody {
	private final String mPreview;

	public YWImageMessageBody(String content, String preview) {
		setContent(content);
		setSummary("[图片]");
		mPreview = preview;
	}

	public String getContent(YWEnum.ShowImageResolutionType type) {
		if (type == YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE && mPreview != null && mPreview.length() > 0) {
			return mPreview;
		}
		return getContent();
	}

	public String getOriContent() {
		return getContent();
	}
}
