/*
 * Builds a white vertical layout that holds the cancel row and, above it at index 0, the items
 * view; setItemsView works both before and after that layout exists.
 */
package com.ralrenex.until;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

/**
 * Bottom menu: the caller's items view (setItemsView, after create) over a "取消" row that closes
 * the menu.
 */
public class CancelMenu extends BottomBaseMenu {

	private LinearLayout container;
	private View itemsView;

	public CancelMenu(Context context) {
		super(context);
	}

	@Override
	protected View getView() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.WHITE);
		TextView cancel = new TextView(getContext());
		cancel.setText("取消");
		cancel.setGravity(Gravity.CENTER);
		int pad = (int) BitmapCondense.DIPtoPX(getContext(), 14);
		cancel.setPadding(pad, pad, pad, pad);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		container.addView(cancel);
		// An items view that was set before the dialog was created is put above the cancel row
		// here.
		if (itemsView != null) {
			container.addView(itemsView, 0);
		}
		return container;
	}

	public void setItemsView(View view) {
		// Once the layout exists, the old items view is removed and the new one takes index 0, so
		// only one view sits above the cancel row.
		if (itemsView != null && container != null) {
			container.removeView(itemsView);
		}
		itemsView = view;
		if (container != null) {
			container.addView(view, 0);
		}
	}

	/** The items view given to setItemsView. */
	public View getLayoutView() {
		return itemsView;
	}

	@Override
	protected int getInAnimation() {
		return R.anim.roll_out;
	}

	@Override
	protected int getOutAnimation() {
		return R.anim.top_out;
	}
}
