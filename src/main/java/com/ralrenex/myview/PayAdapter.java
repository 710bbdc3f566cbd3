/*
 * Feeds a grid of six cells for pay password entry. setLength stores how many characters have been
 * typed and refreshes the grid, getItem turns each position into a dot or a blank, and getView
 * builds or reuses a bordered, centred TextView and sets that text on it. Only the typed count
 * changes between refreshes, so cells are recycled and just given new text.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The six boxes of the pay password input: one dot for each character typed so far (setLength).
 */
public class PayAdapter extends BaseAdapter {

	/**
	 * The number of cells is fixed; any length above it simply fills every cell.
	 */
	private static final int SIZE = 6;

	private Context context;
	private int length;

	public PayAdapter(Context context) {
		this.context = context;
	}

	public void setLength(int length) {
		this.length = length;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return SIZE;
	}

	@Override
	public Object getItem(int position) {
		// With length 3, positions 0 to 2 show a dot and positions 3 to 5 stay empty.
		return position < length ? "●" : "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			// 40dp converted to pixels, so cells keep the same physical height at any screen
			// density.
			int height = (int) (40 * context.getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(1, Color.LTGRAY);
			cell.setBackgroundDrawable(border);
		}
		// Set on every call, because a recycled cell still shows the text of its previous
		// position.
		cell.setText((String) getItem(position));
		return cell;
	}
}
