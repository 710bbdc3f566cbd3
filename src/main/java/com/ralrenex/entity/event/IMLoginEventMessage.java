/*
 * Immutable event carrying one boolean, isLogin, fixed at construction.
 */
package com.ralrenex.entity.event;

public class IMLoginEventMessage {
	public final boolean isLogin;

	public IMLoginEventMessage(boolean isLogin) {
		super();
		this.isLogin = isLogin;
	}

}
