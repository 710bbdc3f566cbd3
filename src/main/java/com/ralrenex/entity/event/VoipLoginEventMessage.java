/*
 * Immutable event pairing an ECDevice.ECConnectState with an ECError from the ecsdk library, both
 * fixed in the constructor.
 */
package com.ralrenex.entity.event;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

public class VoipLoginEventMessage {
	public final ECDevice.ECConnectState state;
	public final ECError error;
	
	

	public VoipLoginEventMessage(ECDevice.ECConnectState state, ECError error) {
		super();
		this.state = state;
		this.error = error;
	}


}
