/*
 * Stores the server's remaining-chances count on the activity, only when s == 1 and data is
 * present. Errors and lost connections leave the previous value as it was.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.Encounters;

/**
 * 邂逅：取得今天还能打招呼的次数
 */
class EncounterCallback implements ResponseCallback2 {

	private final EncountersActivity activity;

	EncounterCallback(EncountersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		Encounters result = (Encounters) obj;
		if (result.getS() == 1 && result.getD() != null) {
			activity.remainingChances = result.getD().getChances();
		}
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onNetDisconnect() {
	}
}
