/*
 * Base adapter for sliding rows. A subclass supplies three layout ids per position and fills rows
 * in getLorvinexView. createConvertView builds a SlideItem FrameLayout with the back views added
 * first and the front last, so the front draws over them. getView resets a recycled SlideItem to
 * offset 0 before it is reused. SlideListView reads and sets each SlideItem's offset and uses its
 * back-view widths as slide limits.
 */
package com.ralrenex.myview.slidelist;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Adapter for SlideListView rows that slide sideways. Each row is built by createConvertView from
 * three layouts: the front (getFrontViewId) over a left and a right back view (0 for none) that
 * show when the front slides away. getLorvinexView fills the row like getView; a row handed to it
 * again for reuse is shut first.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

	protected Context context;

	public SlideBaseAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract int getFrontViewId(int position);

	public abstract int getLeftBackViewId(int position);

	public abstract int getRightBackViewId(int position);

	public abstract View getLorvinexView(int position, View convertView, ViewGroup parent);

	/** A new row for position, holding its back views and its front view. */
	public View createConvertView(int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		SlideItem item = new SlideItem(context);
		// An id of 0 leaves that back view null. Its width then counts as 0, and SlideListView
		// clamps the slide on that side to 0.
		if (getLeftBackViewId(position) != 0) {
			item.leftBack = inflater.inflate(getLeftBackViewId(position), item, false);
			item.addView(item.leftBack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		}
		if (getRightBackViewId(position) != 0) {
			item.rightBack = inflater.inflate(getRightBackViewId(position), item, false);
			item.addView(item.rightBack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}
		// Added last, so it is the topmost child and hides the back views while closed.
		item.front = inflater.inflate(getFrontViewId(position), item, false);
		item.addView(item.front);
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// close(false) also puts both back views at translation 0, under the front.
		if (convertView instanceof SlideItem) {
			((SlideItem) convertView).close(false);
		}
		return getLorvinexView(position, convertView, parent);
	}

	/** One row: back views under a front view that SlideListView moves sideways. */
	public static class SlideItem extends FrameLayout {
		View front, leftBack, rightBack;
		private float offset;

		public SlideItem(Context context) {
			super(context);
		}

		/**
		 * getWidth stays 0 until the back view has been laid out.
		 */
		int leftWidth() {
			return leftBack == null ? 0 : leftBack.getWidth();
		}

		int rightWidth() {
			return rightBack == null ? 0 : rightBack.getWidth();
		}

		float getOffset() {
			return offset;
		}

		/** Moves the front by offset pixels (positive shows the left back view). */
		void setOffset(float offset, boolean scrollBacks) {
			this.offset = offset;
			front.setTranslationX(offset);
			if (leftBack != null) {
				leftBack.setTranslationX(scrollBacks ? offset - leftWidth() : 0);
			}
			if (rightBack != null) {
				rightBack.setTranslationX(scrollBacks ? offset + rightWidth() : 0);
			}
		}

		boolean isOpen() {
			// Any non-zero offset counts as open, including a partial drag.
			return offset != 0;
		}

		void close(boolean scrollBacks) {
			setOffset(0, scrollBacks);
		}
	}
}
