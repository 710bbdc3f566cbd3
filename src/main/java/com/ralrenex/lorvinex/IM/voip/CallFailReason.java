/*
 * Turns a numeric VoIP call-failure code into a localized message. Known codes map to specific
 * string resources, and any other code gets the generic call-failure string.
 */
package com.ralrenex.lorvinex.IM.voip;

import android.content.Context;
import android.util.SparseIntArray;

import com.ralrenex.lorvinex.R;

public class CallFailReason {

	/**
	 * Maps each failure code to a string resource id. It is filled once in the static block and
	 * only read afterwards.
	 */
	private static final SparseIntArray sReasonsMap = new SparseIntArray();

	static {

		sReasonsMap.put(175603, R.string.ec_voip_calling_refuse);
		sReasonsMap.put(175404, R.string.ec_voip_calling_notfound);
		sReasonsMap.put(175408, R.string.ec_voip_calling_timeout);
		sReasonsMap.put(175409, R.string.ec_voip_calling_no_answer);
		sReasonsMap.put(175486, R.string.ec_voip_calling_busy);
		sReasonsMap.put(175488, R.string.ec_voip_call_error);

		sReasonsMap.put(175700, R.string.ec_voip_call_fail_connection_failed_auth);
		sReasonsMap.put(175702, R.string.ec_voip_call_fail_not_find_appid);
		sReasonsMap.put(175704, R.string.ec_voip_call_fail_not_online_only_call);
		sReasonsMap.put(175705, R.string.ec_voip_call_auth_failed);
		sReasonsMap.put(175707, R.string.ec_meeting_not_exist);
		sReasonsMap.put(175708, R.string.ec_meeting_pass_error);
		sReasonsMap.put(175710, R.string.ec_voip_call_fail_no_pay_account); // 无付费账号鉴权
	}

	public static String getCallFailReason(Context context, int reason) {
		// indexOfKey is checked because get returns 0 for a missing key. For example, 175404
		// yields the not-found text, while an unlisted code such as 175000 falls through to the
		// generic text.
		if ((sReasonsMap != null) && sReasonsMap.indexOfKey(reason) >= 0) {
			return context.getString(sReasonsMap.get(reason));
		}
		return context.getString(R.string.ec_voip_call_fail);
	}

}
