// Stand-in for the Alibaba cloud SDK environment setting.
package com.alibaba.sdk.android;

public enum Environment {
	ONLINE
}
