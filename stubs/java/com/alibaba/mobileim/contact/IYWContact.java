// Stand-in for the Alibaba OpenIM contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {
	String getUserId();

	String getShowName();
}
