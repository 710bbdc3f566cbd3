/*
 * Places the row content and a fixed-width red delete label side by side, and reveals the label by
 * scrolling the whole row left. The owning list drives it: actionDown halts any running animation,
 * actionMove drags the scroll between 0 and the label width, and actionUp settles the row open or
 * shut with a Scroller that computeScroll steps through on each frame. slideStatus records which
 * of the three states the row is in, for the list to read.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

/**
 * List row that slides left to show a "删除" button (id holder) behind its right edge. The list
 * (SlideCutListView) feeds it actionDown / actionMove / actionUp; on release it springs open when
 * dragged past half the button, else shut. getSlideStatus(): SLIDE_STATUS_OFF, _START (moving) or
 * _ON (open).
 */
public class SlideView extends LinearLayout {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private static final int HOLDER_WIDTH_DP = 80;

	private Scroller scroller;
	private int holderWidth;
	private int slideStatus = SLIDE_STATUS_OFF;

	public SlideView(Context context, View content) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		scroller = new Scroller(context);
		// 80dp in pixels; this width both sizes the label and limits how far the row scrolls.
		holderWidth = Math.round(HOLDER_WIDTH_DP * context.getResources().getDisplayMetrics().density);
		// The content takes the full width, so the label starts beyond the right edge and shows
		// only once the row scrolls.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView holder = new TextView(context);
		holder.setId(R.id.holder);
		holder.setText("删除");
		holder.setTextColor(Color.WHITE);
		holder.setBackgroundColor(0xffd32f2f);
		holder.setGravity(Gravity.CENTER);
		addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
	}

	public int getSlideStatus() {
		return slideStatus;
	}

	public void actionDown() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	/** Moves the row by deltaX pixels (positive opens), kept between shut and fully open. */
	public void actionMove(int deltaX) {
		// Clamped so the row never scrolls right of shut or past the label; with a 240 px label,
		// scrollX 200 plus a 60 px move ends at 240.
		int x = Math.max(0, Math.min(holderWidth, getScrollX() + deltaX));
		scrollTo(x, 0);
		slideStatus = SLIDE_STATUS_START;
	}

	public void actionUp() {
		// Released past half the label it opens; for a 240 px label, a release at 121 opens and
		// one at 120 shuts.
		if (getScrollX() > holderWidth / 2) {
			smoothScrollTo(holderWidth);
			slideStatus = SLIDE_STATUS_ON;
		} else {
			shrink();
		}
	}

	/** Slides the row shut. */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
		slideStatus = SLIDE_STATUS_OFF;
	}

	/** Shuts the row at once, e.g. after its delete was handled. */
	public void setClose() {
		// Aborting first stops a running animation from scrolling the row back on the next frame.
		scroller.abortAnimation();
		scrollTo(0, 0);
		slideStatus = SLIDE_STATUS_OFF;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// The duration is three milliseconds per pixel, so closing from 240 px takes 720 ms.
		scroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps frames coming until the Scroller reports that it has finished.
			postInvalidate();
		}
	}
}
