/*
 * Immutable event carrying one boolean, isLogin, fixed at construction.
 */
package com.ralrenex.entity.event;

public class XYLoginEventMessage {
	public final boolean isLogin;

	public XYLoginEventMessage(boolean isLogin) {
		super();
		this.isLogin = isLogin;
	}

}
