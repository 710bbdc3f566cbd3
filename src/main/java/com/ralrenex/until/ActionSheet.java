/*
 * Bottom menu listing an adapter's rows under an optional title. The setters only store values,
 * and getView builds the title and list from them. A row tap dismisses the sheet, then passes the
 * tap to the item listener and to the position-only listener, whichever are set.
 */
package com.ralrenex.until;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

/**
 * Option sheet along the bottom of the screen: an optional title over the rows of an adapter
 * (e.g. an OptionListAdapter). A tap on a row closes the sheet and tells the listener its
 * position. build() (or create()) makes the view, show() opens it.
 */
public class ActionSheet extends BottomBaseMenu {

	public interface OnActionSheetItemClickListener {
		void onClick(int position);
	}

	private ListAdapter adapter;
	private String title;
	private TextView titleView;
	private AdapterView.OnItemClickListener itemClickListener;
	private OnActionSheetItemClickListener optionClickListener;

	public ActionSheet(Context context) {
		super(context);
	}

	public ActionSheet setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		return this;
	}

	public ActionSheet setTitle(String title) {
		this.title = title;
		// Before getView runs there is no title view; the stored title is applied when the view is
		// built.
		if (titleView != null) {
			titleView.setText(title);
			// A null or empty title hides the title row.
			titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	public ActionSheet setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
		return this;
	}

	public ActionSheet setOnItemClickListener(OnActionSheetItemClickListener listener) {
		optionClickListener = listener;
		return this;
	}

	/**
	 * Sets the same field as the OnActionSheetItemClickListener overload, so whichever of the two
	 * is called last wins.
	 */
	public ActionSheet setOnOptionClickListener(OnActionSheetItemClickListener listener) {
		optionClickListener = listener;
		return this;
	}

	public ActionSheet build() {
		create();
		return this;
	}

	@Override
	protected View getView() {
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		titleView = new TextView(context);
		titleView.setTextColor(Color.GRAY);
		titleView.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels, used as the title padding on all sides.
		int pad = (int) BitmapCondense.DIPtoPX(context, 12);
		titleView.setPadding(pad, pad, pad, pad);
		layout.addView(titleView);
		setTitle(title);
		ListView listView = new ListView(context);
		// The adapter is read once here, so it must be set before the view is built.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The sheet closes before either listener runs. When both listeners are set, both
				// run, the AdapterView one first.
				dismiss();
				if (itemClickListener != null) {
					itemClickListener.onItemClick(parent, view, position, id);
				}
				if (optionClickListener != null) {
					optionClickListener.onClick(position);
				}
			}
		});
		layout.addView(listView);
		return layout;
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
