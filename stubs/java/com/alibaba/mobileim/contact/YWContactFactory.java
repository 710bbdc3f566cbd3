// Stand-in for the Alibaba OpenIM contact factory: a contact is its user id.
package com.alibaba.mobileim.contact;

public class YWContactFactory {
	public static IYWContact createAPPContact(final String userId, final String appKey) {
		return new IYWContact() {
			public String getUserId() {
				return userId;
			}

			public String getShowName() {
				return userId;
			}
		};
	}
}
