// Stand-in for the Alibaba OpenIM image size enums.
package com.alibaba.mobileim.channel;

public class YWEnum {
	public enum SendImageResolutionType {
		BIG_IMAGE, ORIGINAL_IMAGE
	}

	public enum ShowImageResolutionType {
		THUMNAIL_IMAGE, BIG_IMAGE, ORIGINAL_IMAGE
	}
}
