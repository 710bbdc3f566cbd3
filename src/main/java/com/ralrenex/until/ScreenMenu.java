/*
 * Gathers title, adapter and listener through chained setters, then create builds a
 * bottom-anchored Dialog from them in code, with no layout file. The setters only take effect on
 * the next create, so they must be called first. show calls create itself if it hasn't run yet.
 */
package com.ralrenex.until;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.Adapter.SelectAdapter;

/**
 * Choice menu that slides up from the bottom of the screen: an optional title over the rows of a
 * SelectAdapter. A tap on a row closes the menu and hands the position to the listener (the cancel
 * row of the adapter is the last position).
 */
public class ScreenMenu {

	private Context context;
	/**
	 * Null until create runs; show and dismiss both test it, so dismiss before show does nothing.
	 */
	private Dialog dialog;
	private String title;
	private SelectAdapter adapter;
	private OnItemClickListener listener;

	public ScreenMenu(Context context) {
		this.context = context;
	}

	public ScreenMenu setTitle(String title) {
		this.title = title;
		return this;
	}

	public ScreenMenu setAdapter(SelectAdapter adapter) {
		this.adapter = adapter;
		return this;
	}

	public ScreenMenu setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		return this;
	}

	public ScreenMenu create() {
		dialog = new Dialog(context);
		// Must be called before setContentView; without it the dialog keeps its own title bar
		// above the content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// A null or empty title adds no header, so the list starts at the top.
		if (!TextUtils.isEmpty(title)) {
			TextView titleText = new TextView(context);
			titleText.setText(title);
			titleText.setTextColor(Color.GRAY);
			titleText.setGravity(Gravity.CENTER);
			int pad = (int) BitmapCondense.DIPtoPX(context, 12);
			titleText.setPadding(pad, pad, pad, pad);
			layout.addView(titleText);
		}
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu is dismissed before the listener runs, so a listener that opens another
				// screen or dialog won't find this one still showing.
				dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		layout.addView(listView);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		// A transparent window background removes the default dialog frame, so only the white
		// layout shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		// Set after setContentView so the dialog spans the full width and is only as tall as its
		// rows.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A tap outside closes the menu without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		return this;
	}

	public void show() {
		// After the first create the dialog is reused; calling create again replaces it with a new
		// one built from the current fields.
		if (dialog == null) {
			create();
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Number of choices, the cancel row not counted. */
	public int getItemCount() {
		return adapter == null ? 0 : adapter.getItemCount();
	}

	/** Adds a choice before the cancel row; shown at once when the menu is open. */
	public void addItem(String item) {
		if (adapter != null) {
			adapter.addItem(item);
		}
	}
}
