/*
 * A horizontal row of dot images that marks which page is shown. setPageNum rebuilds one
 * unselected dot per page, and setCurrentPage moves the selected drawable from the old dot to the
 * new one. No dot appears selected until setCurrentPage is called after setPageNum.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrenex.lorvinex.R;

public class PagerPointer extends LinearLayout {
	private int pageCount;
	private int currentPage;
	private ImageView[] dots;

	private int dotSize;// dot的大小
	private int dotSpacing;// 点之间的间隔

	private static final int PADDING_DP = 8;
	private static final int DOT_SPACING_DP = 10;
	private static final int DOT_SIZE_DP = 5;

	public PagerPointer(Context context) {
		this(context, null);
	}

	public PagerPointer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		float density = context.getResources().getDisplayMetrics().density;
		// Dp values become pixels rounded to the nearest whole number, e.g. density 1.5 gives
		// spacing 15, dot size 8 and padding 12.
		dotSpacing = (int) (DOT_SPACING_DP * density + .5f);
		dotSize = (int) (DOT_SIZE_DP * density + .5f);
		int padding = (int) (PADDING_DP * density + .5f);
		setPadding(0, padding, 0, padding);
	}

	public void setPageNum(int page_num) {
		this.pageCount = page_num;
		// Rebuilding drops the old dots and resets currentPage to 0; a negative count fails the
		// array allocation.
		if ((dots != null && dots.length > 0) || getChildCount() > 0) {
			dots = null;
			removeAllViews();
			currentPage = 0;
		}
		dots = new ImageView[this.pageCount];
		for (int i = 0; i < pageCount; i++) {
			dots[i] = createDot(i);
			addView(dots[i]);
		}
	}

	public void setCurrentPage(int position) {
		if (dots != null && dots.length > 0) {
			// An out-of-range position is ignored and the current dot stays selected.
			if (position >= 0 && position < dots.length) {
				dots[currentPage].setImageResource(R.drawable.point_un_select);
				dots[position].setImageResource(R.drawable.point_selected);
				currentPage = position;
			}
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	private ImageView createDot(int position) {
		LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
		// Only dots after the first get a left margin, so the spacing falls between dots.
		if (position != 0){
			layoutParams.setMargins(dotSpacing, 0, 0, 0);
		}
		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageResource(R.drawable.point_un_select);
		return imageView;
	}

}
