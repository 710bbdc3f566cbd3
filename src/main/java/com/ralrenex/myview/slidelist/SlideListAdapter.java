/*
 * Adds nothing to SlideBaseAdapter; it only passes the context up.
 */
package com.ralrenex.myview.slidelist;

import android.content.Context;

/**
 * SlideBaseAdapter under the name the older screens use.
 */
public abstract class SlideListAdapter extends SlideBaseAdapter {

	public SlideListAdapter(Context context) {
		super(context);
	}
}
