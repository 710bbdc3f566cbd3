/*
 * Places its children on a horizontal strip of screen-wide pages, six per page, at fixed spots
 * taken from a 640x497 design scaled to the screen width. Child i uses cell i % 6 on page i / 6.
 * Measuring sizes each child as an exact square for its cell. The layout's width becomes pages
 * times screen width, plus the last cell's overhang, and its height becomes screen width divided
 * by the design's aspect ratio. After measuring, the page count and screen width are reported to
 * the listener.
 */
package com.ralrenex.lorvinex.induce;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ImageLayout extends ViewGroup {
	private final int columnCount = 6;

	private OnMeasuredListener measuredListener;

	private final int designWidth, designHeight;

	private final float aspectRatio;

	private int screenWidth;

	private ImageCell[] cells;

	public static interface OnMeasuredListener {
		/**
		 * 当View的长宽测量完毕
		 * 
		 * @param rows
		 *            记录了此View可容纳的行数
		 * @param width
		 *            屏幕宽度
		 */
		public void onMeasured(int rows, int width);
	}

	public void setOnMeasuredListener(OnMeasuredListener l) {
		this.measuredListener = l;
	}

	public ImageLayout(Context context) {
		super(context);

		// Design size in design pixels; every cell position and size below is in this space and is
		// scaled by screenWidth / designWidth.
		designWidth = 640;
		designHeight = 497;

		aspectRatio = (float) designWidth / designHeight;

		cells = new ImageCell[columnCount];

		initCells();
	}

	public ImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		designWidth = 640;
		designHeight = 497;

		aspectRatio = (float) designWidth / designHeight;

		cells = new ImageCell[columnCount];

		initCells();
	}

	public ImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		designWidth = 640;
		designHeight = 497;

		aspectRatio = (float) designWidth / designHeight;

		cells = new ImageCell[columnCount];

		initCells();
	}

	private void initCells() {
		setWillNotDraw(true);
		// Uses the display width, not the parent's size, so every scaled value follows the full
		// screen width.
		screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

		cells[0] = new ImageCell(125, 120, 200);
		cells[1] = new ImageCell(167, 381, 116);
		cells[2] = new ImageCell(325, 241, 131);
		cells[3] = new ImageCell(390, 442, 110);
		cells[4] = new ImageCell(500, 81, 160);
		cells[5] = new ImageCell(590, 305, 180);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(computeWidth(widthMeasureSpec), computeHeight(heightMeasureSpec));

		for (int i = 0; i < getChildCount(); i++) {
			// Example: with screenWidth 1080, cell 0 (size 200) gives 1080 * 200 / 640 = 337
			// pixels square.
			int size = (int) (screenWidth * ((float) cells[i % columnCount].size / designWidth));
			int childMsActSpc = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
			getChildAt(i).measure(childMsActSpc, childMsActSpc);
		}

		if (measuredListener != null) {
			int childCount = getChildCount();
			// Ceiling of children over six: 7 children give 2 pages, and 0 children give 0.
			int row = childCount % columnCount == 0 ? childCount / columnCount : childCount / columnCount + 1;

			measuredListener.onMeasured(row, screenWidth);
		}

	}

	private int computeWidth(int widthMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		int row = childCount % columnCount == 0 ? childCount / columnCount : childCount / columnCount + 1;

		// With no children the width from the measure spec is kept.
		if (row != 0) {
			width = screenWidth * row;

			ImageCell nfc = cells[cells.length - 1];// 第六个图片（最后一个要显示的）

			// The last cell's right edge is 590 + 90 = 680 design pixels, past 640. At width 1080
			// that is (int)(1147.5 - 1080) = 67 extra pixels, and it is added once whatever the
			// page count.
			int overflow = (int) (screenWidth * ((nfc.left + nfc.halfSize) / (float) designWidth) - screenWidth);
			if (overflow > 0) {
				width += overflow;
			}
		}

		return width;
	}

	private int computeHeight(int heightMeasureSpec) {
		// The height spec is ignored. At width 1080, 1080 / (640 / 497) gives 838.
		int height = (int) (screenWidth / aspectRatio);
		return height;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = getMeasuredHeight();

		int virtualHeight = (int) (screenWidth / aspectRatio);
		int deltaHeight = height - virtualHeight;
		for (int i = 0; i < getChildCount(); i++) {
			ImageCell cell = cells[i % columnCount];

			// 子控件在左上角的坐标
			int left = (int) (screenWidth * ((cell.left - cell.halfSize) / (float) (designWidth)));
			// 宽高比保持设计尺寸时的比例
			int top = (int) (left / ((cell.left - cell.halfSize) / (float) (cell.top - cell.halfSize)));
			int rows = i / columnCount;
			// Each later page is shifted one full screen width to the right.
			left += rows * screenWidth;

			if (deltaHeight > 0) {
				int fixTop = deltaHeight / 2;
			}
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

		}
	}

	public ImageSize getImageSize(int index) {
		// Uses the same scaling as onMeasure, so loaded images match the child size; index must be
		// 0 to 5.
		int size = (int) (screenWidth * (cells[index].size / (float) designWidth));
		return new ImageSize(size, size);
	}

	class ImageCell {
		int left, top, size, halfSize;

		/**
		 * left and top are the cell's center in design pixels; halfSize uses integer division, so
		 * odd sizes round down.
		 */
		private ImageCell(int left, int top, int size) {
			this.left = left;
			this.top = top;
			this.size = size;
			this.halfSize = size / 2;
		}
	}
}
