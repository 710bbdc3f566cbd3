/*
 * Reorders rows by dragging. A long press snapshots the row into a bitmap and hides the row. While
 * that bitmap exists, every touch goes to onTouchEvent, which moves the image drawn in
 * dispatchDraw and scrolls the list near its edges. On release it reports the move to the
 * DropListener, with header rows subtracted from both positions.
 */
package com.ralrenex.myview.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered: a long press lifts the row, it follows the finger (the
 * list scrolls near its top and bottom edges) and on release the DropListener hears from which
 * position to which it was moved; the listener reorders the data.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private GestureDetector detector;
	private Bitmap dragImage;
	private Paint dragPaint = new Paint();
	private int dragFrom = INVALID_POSITION;
	private float dragY, grabOffset;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(180);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag((int) e.getX(), (int) e.getY());
			}
		});
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// The row hidden for a drag may scroll off and be recycled; it is shown again
				// before it is reused for another row.
				view.setVisibility(VISIBLE);
			}
		});
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	private void startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		dragImage = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragImage));
		dragFrom = position;
		// This is the finger's offset inside the row, so the image keeps the grabbed point under
		// the finger.
		grabOffset = y - row.getTop();
		dragY = y;
		row.setVisibility(INVISIBLE);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		// Once a drag is on, the list takes every further event away from its children.
		return dragImage != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragImage == null) {
			detector.onTouchEvent(ev);
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = ev.getY();
			// The edge zone is a sixth of the height, and the scroll distance is half the depth
			// into it. For example, with height 600 and the finger at y 40, the edge is 100 and
			// the list scrolls by -30.
			int edge = getHeight() / 6;
			if (dragY < edge) {
				smoothScrollBy(-(edge - (int) dragY) / 2, 0);
			} else if (dragY > getHeight() - edge) {
				smoothScrollBy((int) (dragY - getHeight() + edge) / 2, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Looks up the target at mid-width with y clamped into the view, so a release outside
			// the view still hits an edge row.
			int to = pointToPosition(getWidth() / 2, (int) Math.max(0, Math.min(getHeight() - 1, ev.getY())));
			if (to == INVALID_POSITION) {
				// If the point falls between rows or past the last one, a finger above the top
				// picks the first visible row and anything else picks the last.
				to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			int from = dragFrom;
			stopDrag();
			// A cancel only ends the drag. The target is clamped to data positions; for example,
			// 12 rows with one header and one footer allow 0..9.
			if (ev.getAction() == MotionEvent.ACTION_UP && dropListener != null && to != INVALID_POSITION) {
				dropListener.drop(from - getHeaderViewsCount(), Math.max(0, Math.min(getCount() - getHeaderViewsCount()
						- getFooterViewsCount() - 1, to - getHeaderViewsCount())));
			}
			break;
		}
		return true;
	}

	private void stopDrag() {
		// Every child is made visible, because the hidden row may have scrolled to another child
		// index.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(VISIBLE);
		}
		dragImage = null;
		dragFrom = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragImage != null) {
			canvas.drawBitmap(dragImage, 0, dragY - grabOffset, dragPaint);
		}
	}
}
