/*
 * On any broadcast it receives, it starts a location request through the shared LocationUtil and
 * logs the receipt at error level.
 */
package com.ralrenex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrenex.until.LocationUtil;

public class SleepBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		LocationUtil location = LocationUtil.getLocationUtil();
		location.location();
		Log.e("Location", "SleepBroadcast............");

	}
}
