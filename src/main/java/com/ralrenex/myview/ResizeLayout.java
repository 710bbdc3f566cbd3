/*
 * A RelativeLayout with no behaviour of its own; its two constructors let it be built in code or
 * inflated from XML, and it lays out its children exactly as RelativeLayout does.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the chat screen; it resizes with the window when the soft keyboard opens, and
 * the chat controllers hang their popups on it.
 */
public class ResizeLayout extends RelativeLayout {

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
