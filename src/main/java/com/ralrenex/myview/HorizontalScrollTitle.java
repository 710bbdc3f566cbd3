/*
 * Horizontally scrolling strip of panel views held in one inner horizontal LinearLayout. A panel's
 * tag is either -1 (added by addPanel) or its current child index (appendPanel, insertPanel), and
 * insert and remove renumber the index tags. One shared click listener highlights the clicked
 * panel with selectedBgColor, clears the previous panel's background, scrolls it into view and
 * reports to PanelSelectListener. Indexed panels are reported through onPanelClickedWithIndex; -1
 * panels are reported through onPanelClicked, which receives null when the already selected panel
 * is clicked again.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralrenex.lorvinex.R;

public class HorizontalScrollTitle extends HorizontalScrollView {

	private static final String LOG_TAG = "HorizontalScrollTitle";
	private static final String DEFAULT_SELECTED_COLOR = "#D9D9D9";

	PanelSelectListener panelSelectListener;

	public interface PanelSelectListener {
		void onPanelClickedWithIndex(View view, int i);

		void onPanelClicked(View view);
	}

	private LinearLayout panelContainer;
	/**
	 * The panel that currently carries selectedBgColor; both setSelectPanel overloads clear it and
	 * then replace it.
	 */
	View selectedPanel;
	private int selectedBgColor;

	private OnClickListener panelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Panels added through addPanel, appendPanel or insertPanel always carry an Integer
			// tag, which this unboxing relies on.
			int tag = (Integer) v.getTag();
			// An indexed panel is highlighted even when no listener is set.
			if (tag != -1) {
				setSelectPanel(v);
				if (panelSelectListener != null) {
					panelSelectListener.onPanelClickedWithIndex(v,
							(Integer) v.getTag());
					return;
				}
			} else if (panelSelectListener != null) {
				// A -1 panel changes selection only when a listener exists; clicking it again
				// leaves the highlight in place and reports null.
				if (selectedPanel != v) {
					setSelectPanel(v);
					panelSelectListener.onPanelClicked(v);
				} else {
					panelSelectListener.onPanelClicked(null);
				}
			}
		}

	};

	public HorizontalScrollTitle(Context context) {
		this(context, null);
	}

	public HorizontalScrollTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		panelContainer = new LinearLayout(context);
		panelContainer.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT lets the container grow wider than the scroll view, and that extra width is
		// what scrolls.
		panelContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		addView(panelContainer);
		selectedBgColor = Color.parseColor(DEFAULT_SELECTED_COLOR);
	}

	public void removeAllPanels() {
		panelContainer.removeAllViews();
	}

	public void setPanelSelectListener(PanelSelectListener listener) {
		panelSelectListener = listener;
	}

	/**
	 * 新加一个Panel
	 */
	public void addPanel(View panel) {
		if (panel.getLayoutParams() == null)
			panel.setLayoutParams(getDefaultLayoutParams());
		panelContainer.addView(panel);
		panel.setBackgroundResource(R.drawable.panel_selector);
		// -1 marks this panel for the onPanelClicked path; only this method also sets the
		// panel_selector background.
		panel.setTag(-1);
		panel.setOnClickListener(panelClickListener);

	}

	/**
	 * 在末尾添加一个Panel
	 */
	public void appendPanel(View panel) {
		if (panel.getLayoutParams() == null)
			panel.setLayoutParams(getDefaultLayoutParams());
		panelContainer.addView(panel);
		// The tag is the position the panel just took; for example, with two existing panels the
		// new tag is 2.
		panel.setTag(panelContainer.getChildCount() - 1);
		panel.setOnClickListener(panelClickListener);
	}

	/**
	 * 插入一个Panel
	 */
	public void insertPanel(View panel, int index) {
		if (panel.getLayoutParams() == null)
			panel.setLayoutParams(getDefaultLayoutParams());
		// Inserting at the end needs no renumbering; for example, inserting at 1 among three
		// panels moves the old 1 and 2 to tags 2 and 3.
		boolean needsResetTag = index != panelContainer.getChildCount();
		panelContainer.addView(panel, index);
		panel.setTag(index);
		if (needsResetTag) {
			for (int i = index + 1; i < panelContainer.getChildCount(); i++) {
				panelContainer.getChildAt(i).setTag(i);
			}
		}
		panel.setOnClickListener(panelClickListener);
	}

	public int getPanelCount() {
		return panelContainer.getChildCount();
	}

	public View getPanel(int index) {
		return panelContainer.getChildAt(index);
	}

	/**
	 * index must be a valid child position, because getChildAt returns null otherwise and
	 * setBackgroundColor would then throw.
	 */
	public void setSelectPanel(int index) {
		if (selectedPanel != null)
			selectedPanel.setBackgroundDrawable(null);
		View newPanel = panelContainer.getChildAt(index);
		newPanel.setBackgroundColor(selectedBgColor);
		selectedPanel = newPanel;

		// The scroll rectangle uses the panel's measured width and left edge, so it depends on a
		// completed layout pass.
		int paneWidth = selectedPanel.getMeasuredWidth();
		int left = selectedPanel.getLeft();
		Rect rect = new Rect();
		rect.left = left;
		rect.right = left + paneWidth;
		requestChildRectangleOnScreen(panelContainer, rect, false);
	}

	/**
	 * Does the same work as the index overload but takes the view directly; the click listener
	 * uses it.
	 */
	private void setSelectPanel(View view) {
		if (selectedPanel != null)
			selectedPanel.setBackgroundDrawable(null);
		View newPanel = view;
		newPanel.setBackgroundColor(selectedBgColor);
		selectedPanel = newPanel;

		int paneWidth = selectedPanel.getMeasuredWidth();
		int left = selectedPanel.getLeft();
		Rect rect = new Rect();
		rect.left = left;
		rect.right = left + paneWidth;
		requestChildRectangleOnScreen(panelContainer, rect, false);
	}

	public void setPanelUnSelect(int index) {
		panelContainer.getChildAt(index).setBackgroundDrawable(null);
	}

	public void setPanelUnSelect(View panel) {
		if (panel != null)
			panel.setBackgroundDrawable(null);
	}

	/**
	 * 移除index的Panel
	 */
	public void removePanel(int index) {
		// Removing the last child needs no renumbering; for example, removing 1 from four panels
		// gives the former 2 and 3 the tags 1 and 2.
		boolean needResetTag = (index != (panelContainer.getChildCount() - 1));
		panelContainer.removeViewAt(index);
		if (needResetTag) {
			for (int i = index; i < panelContainer.getChildCount(); i++) {
				panelContainer.getChildAt(i).setTag(i);
			}
		}
	}

	public void setTabViewSelectedBgColor(int color) {
		// Applies only to later selections; the panel already highlighted keeps its old colour.
		selectedBgColor = color;
	}

	private LinearLayout.LayoutParams getDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

}
