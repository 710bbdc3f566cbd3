/*
 * Turns horizontal drags into sideways row slides. ACTION_DOWN in onInterceptTouchEvent records
 * the start point and the touched SlideItem, shuts any other open row and keeps the row's current
 * offset. startSlide claims the gesture once it is clearly horizontal. After that, onTouchEvent
 * moves the row by the finger's travel, clamped to its back-view widths, and settle snaps it open
 * or shut on release. openItem remembers the single open row between gestures.
 */
package com.ralrenex.myview.slidelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralrenex.myview.RefreshListView;

/**
 * RefreshListView whose SlideBaseAdapter rows slide sideways under a horizontal drag to show their
 * back views: to the left for the right back view, to the right for the left one, as SlideMode
 * allows. On release a row opens when dragged past half its back view, else shuts; one row is open
 * at a time. SlideAction.REVEAL keeps the back view still, SCROLL moves it with the front.
 */
public class SlideListView extends RefreshListView {

	public enum SlideMode {
		NONE, LEFT, RIGHT, BOTH
	}

	public enum SlideAction {
		SCROLL, REVEAL
	}

	private SlideMode slideMode = SlideMode.BOTH;
	private SlideAction leftAction = SlideAction.REVEAL;
	private SlideAction rightAction = SlideAction.REVEAL;
	private int touchSlop;
	private float downX, downY, startOffset;
	private SlideBaseAdapter.SlideItem touchedItem, openItem;
	private boolean sliding;

	public SlideListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlideMode(SlideMode slideMode) {
		this.slideMode = slideMode;
	}

	public void setSlideLeftAction(SlideAction action) {
		leftAction = action;
	}

	public void setSlideRightAction(SlideAction action) {
		rightAction = action;
	}

	/**
	 * stopRefresh and stopLoadMore only pass through to RefreshListView's completion calls.
	 */
	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLeadMoreComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			touchedItem = itemAt((int) ev.getX(), (int) ev.getY());
			// Touching the open row keeps it open, so it can be dragged back from where it is.
			if (openItem != null && openItem != touchedItem) {
				closeItem(openItem);
			}
			// A drag continues from the row's offset. For example, a row open at -150 and a finger
			// moved +60 give -90.
			startOffset = touchedItem == null ? 0 : touchedItem.getOffset();
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the children, so it goes to
			// onTouchEvent.
			if (startSlide(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no child took the down event, later moves skip onInterceptTouchEvent, so the slide
		// has to be able to start here too.
		if (!sliding && ev.getAction() == MotionEvent.ACTION_MOVE) {
			startSlide(ev);
		}
		if (sliding) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveItem(startOffset + ev.getX() - downX);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				settle();
				sliding = false;
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean startSlide(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// The slide needs a touched SlideItem, travel beyond the touch slop and a mostly
		// horizontal direction. For example, with a slop of 16, dx 20 and dy 10 slide the row,
		// while dx 20 and dy 25 leave the list to scroll.
		if (touchedItem != null && slideMode != SlideMode.NONE && Math.abs(dx) > touchSlop
				&& Math.abs(dx) > Math.abs(dy)) {
			sliding = true;
			// Resetting downX keeps the slop distance out of the row's movement.
			downX = ev.getX();
			// Stops ancestors from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return sliding;
	}

	private SlideBaseAdapter.SlideItem itemAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		// Headers, footers and other non-SlideItem rows give null and never slide.
		return child instanceof SlideBaseAdapter.SlideItem ? (SlideBaseAdapter.SlideItem) child : null;
	}

	private void moveItem(float offset) {
		// SlideMode LEFT allows positive offsets, which show the left back view, and RIGHT allows
		// negative ones. With BOTH, a left width of 120 and a right width of 150, an offset of 200
		// becomes 120 and -300 becomes -150.
		float max = slideMode == SlideMode.LEFT || slideMode == SlideMode.BOTH ? touchedItem.leftWidth() : 0;
		float min = slideMode == SlideMode.RIGHT || slideMode == SlideMode.BOTH ? -touchedItem.rightWidth() : 0;
		offset = Math.max(min, Math.min(max, offset));
		// The sign picks the action: a positive offset uses leftAction, and zero or a negative
		// offset uses rightAction.
		touchedItem.setOffset(offset, (offset > 0 ? leftAction : rightAction) == SlideAction.SCROLL);
	}

	private void settle() {
		float offset = touchedItem.getOffset();
		// A row passes half its back view to open. With a right width of 150, -80 snaps to -150
		// while -70 shuts. The jump is direct, without animation.
		if (offset > 0 && offset > touchedItem.leftWidth() / 2f) {
			moveItem(touchedItem.leftWidth());
			// Any other open row was already shut on ACTION_DOWN, so at most one row stays open.
			openItem = touchedItem;
		} else if (offset < 0 && -offset > touchedItem.rightWidth() / 2f) {
			moveItem(-touchedItem.rightWidth());
			openItem = touchedItem;
		} else {
			closeItem(touchedItem);
		}
	}

	private void closeItem(SlideBaseAdapter.SlideItem item) {
		// The back views are moved the way the showing side slides. Closing with scrollBacks parks
		// them just outside the front's edges.
		item.close(item.getOffset() > 0 ? leftAction == SlideAction.SCROLL : rightAction == SlideAction.SCROLL);
		if (openItem == item) {
			openItem = null;
		}
	}
}
