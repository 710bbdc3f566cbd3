/*
 * Stacks a horizontal row of equally weighted tabs and a thin coloured line, aligned bottom-left,
 * inside a frame. onMeasure sets the line's width to the strip width divided by the tab count, and
 * the line's horizontal translation puts it under the current tab, which is reapplied after each
 * layout. A tap animates the line to the tapped tab and reports it, while setCurrentTab moves the
 * line at once and reports nothing, so the pager can move it without causing a tab-click report.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Row of equal-width tabs with a line under the current one, for TableViewPager. A tap on another
 * tab moves the line there and tells the TabClickListener the tab's index.
 */
public class TabStrip extends FrameLayout implements View.OnClickListener {

	public interface TabClickListener {
		void onTabClick(View view, int index);
	}

	private static final int LINE_HEIGHT = 3; // dp
	private static final int TITLE_HEIGHT = 45; // dp

	private LinearLayout tabs;
	private View line;
	/**
	 * Index of the tab the line sits under; starts at 0.
	 */
	private int current;
	private TabClickListener listener;

	public TabStrip(Context context) {
		super(context);
		int titleHeight = dp(TITLE_HEIGHT);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#28B95A"));
		// Width 0 until tabs exist; onMeasure gives the line its real width.
		addView(line, new LayoutParams(0, dp(LINE_HEIGHT), Gravity.BOTTOM | Gravity.LEFT));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setTabOnClickListener(TabClickListener listener) {
		this.listener = listener;
	}

	/** Adds a tab; the title is kept as the tab's tag. */
	public void addTab(View view, String title) {
		view.setTag(title);
		view.setOnClickListener(this);
		// Width 0 with weight 1 shares the row equally among all tabs.
		tabs.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		requestLayout();
	}

	public void setLineDrawable(Drawable drawable) {
		line.setBackgroundDrawable(drawable);
	}

	/** Moves the line under tab index, telling no one. */
	public void setCurrentTab(int index) {
		current = index;
		// The line is exactly one tab wide, so index times its width lands under that tab; for a
		// 1080 px strip with 3 tabs, tab 2 puts it at 720 px. Before the first layout the width is
		// 0, and onLayout places it again.
		line.setTranslationX(line.getWidth() * index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = tabs.getChildCount();
		if (count > 0) {
			// Set before super measures, so the line is measured at one tab's width; with no tabs
			// the line keeps its last width.
			line.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) / count;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplied because the line width may have changed along with the strip's size.
		line.setTranslationX(line.getWidth() * current);
	}

	@Override
	public void onClick(View v) {
		int index = tabs.indexOfChild(v);
		// A tap on the current tab does nothing and tells no one.
		if (index != current) {
			line.animate().translationX(line.getWidth() * index).setDuration(200).start();
			current = index;
			if (listener != null) {
				listener.onTabClick(v, index);
			}
		}
	}
}
