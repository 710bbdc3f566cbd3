// Stand-in for the Qupai short video service. There is no camera recorder here: the record page
// does not open, so the calling screen gets no recording back.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.util.Log;

import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class QupaiService {
	private VideoSessionCreateInfo mInfo;

	public void initRecord(VideoSessionCreateInfo info) {
		mInfo = info;
	}

	public void showRecordPage(Activity activity, int requestCode) {
		// This only logs; the Qupai SDK starts its recorder screen here and later returns the
		// recording to the caller.
		Log.i("QupaiService", "no video recorder in this build; record page not shown");
	}
}
