// Stand-in for the Yuntongxun call SDK caller details sent with a call.
package com.yuntongxun.ecsdk;

public class VoIPCallUserInfo {
	public final String nickName;
	public final String phoneNumber;

	public VoIPCallUserInfo(String nickName, String phoneNumber) {
		this.nickName = nickName;
		this.phoneNumber = phoneNumber;
	}
}
