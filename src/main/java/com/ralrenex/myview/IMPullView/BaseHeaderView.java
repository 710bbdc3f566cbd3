/*
 * Subclasses supply the look of each phase by implementing the four abstract methods. This class
 * adds no state of its own.
 */
package com.ralrenex.myview.IMPullView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Pull-down header of IMListView; the list moves it through its phases: pulling (reBack when the
 * pull falls back below the refresh line), willRefresh, refreshing and complete.
 */
public abstract class BaseHeaderView extends RelativeLayout {

	public BaseHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void pulling(boolean reBack);

	public abstract void willRefresh();

	public abstract void refreshing();

	public abstract void complete();
}
