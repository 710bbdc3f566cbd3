/*
 * Draws the pull header as a 40dp image centred in a strip one header-size tall, with layout
 * params asking to sit at the bottom. Its frame animation, cast from the image's drawable, is
 * started by any of the pulling, ready or refreshing callbacks and stopped by complete(). The
 * drawable resource must therefore be an AnimationDrawable, or the cast at construction fails.
 */
package com.ralrenex.myview.IMPullView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrenex.lorvinex.R;

public class ProgressHeaderView extends BaseHeaderView {
	private ImageView mProgressView;
	private AnimationDrawable mDrawable;
	private int mProgressSize = 40;
	public ProgressHeaderView(Context context, AttributeSet attrs) {
		super(context,attrs);
		RelativeLayout rl = new RelativeLayout(context);
		mProgressView = new ImageView(context);
		mProgressView.setImageResource(R.drawable.leadling);
		mDrawable = (AnimationDrawable)mProgressView.getDrawable();
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(dpToPx(mProgressSize),dpToPx(mProgressSize));
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(mProgressView, progressParams);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.pull_header_size));
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(rl,containerParams);
	}
	public ProgressHeaderView(Context context) {
		this(context,null);
	}
	
	/**
	 * Rounds to the nearest pixel. For example, 40dp at density 1.33 gives 53.2+0.5=53.7,
	 * truncated to 53.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
	    int px = (int) (dp * (displayMetrics.density) + 0.5f);
	    return px;
	}

	@Override
	public void pulling(boolean reBack) {
		// The isRunning check keeps repeated callbacks from restarting the animation from its
		// first frame.
		if(!mDrawable.isRunning())mDrawable.start();
	}
	
	@Override
	public void willRefresh() {
		if(!mDrawable.isRunning())mDrawable.start();
	}
	
	@Override
	public void refreshing() {
		if(!mDrawable.isRunning())mDrawable.start();
	}

	@Override
	public void complete() {
		mDrawable.stop();
	}
}
