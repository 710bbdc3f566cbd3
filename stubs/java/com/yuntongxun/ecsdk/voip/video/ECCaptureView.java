// Stand-in for the Yuntongxun call SDK camera preview view (shows nothing: no camera here).
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ECCaptureView extends SurfaceView {
	public ECCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onResume() {
	}

	/**
	 * Does nothing, unlike the SDK's, which swaps cameras.
	 */
	public void switchCamera() {
	}
}
