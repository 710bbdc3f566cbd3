/*
 * Builds a fresh vertical block on each call to createView: a grey category title followed by an
 * AutoChangeLayout holding one rounded, outlined TextView per tag. Each tag view's click handler
 * captures its own tag and passes it to the listener. The class keeps only the Context, so one
 * instance can build any number of blocks, with all sizes in dp scaled by the screen density.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.entity.TalkConfig;

import java.util.List;

/**
 * Builds the topic rows of the group topic picker: a category title over its tags, laid out in
 * lines; tapping a tag hands it to the OnTagSelectListener.
 */
public class TagView {

	public interface OnTagSelectListener {
		void onTagSelected(TalkConfig.TAlkTags selectTag);
	}

	private Context context;

	public TagView(Context context) {
		this.context = context;
	}

	public View createView(String cate, List<TalkConfig.TAlkTags> tags, final OnTagSelectListener listener) {
		float density = context.getResources().getDisplayMetrics().density;
		// 8dp in pixels, the base unit for every padding and margin below; at density 2 it is 16
		// px.
		int pad = (int) (8 * density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// There is no bottom padding, so the tags' own bottom margins give the space beneath the
		// block.
		row.setPadding(pad, pad, pad, 0);
		TextView title = new TextView(context);
		title.setText(cate);
		title.setTextColor(Color.GRAY);
		row.addView(title);
		AutoChangeLayout tagLayout = new AutoChangeLayout(context);
		// A null tag list gives a title with an empty tag area.
		if (tags != null) {
			for (final TalkConfig.TAlkTags tag : tags) {
				TextView tagText = new TextView(context);
				tagText.setText(tag.getName());
				// Padding is 1.5 units left and right and half a unit top and bottom, which at
				// density 2 is 24 px and 8 px.
				tagText.setPadding(pad * 3 / 2, pad / 2, pad * 3 / 2, pad / 2);
				GradientDrawable background = new GradientDrawable();
				background.setCornerRadius(12 * density);
				background.setStroke(1, Color.LTGRAY);
				tagText.setBackgroundDrawable(background);
				tagText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked at click time, so a null listener leaves the tags doing nothing
						// instead of failing.
						if (listener != null) {
							listener.onTagSelected(tag);
						}
					}
				});
				// Margin params carry each tag's gaps: half a unit above and below, and one unit
				// to the right.
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, pad / 2, pad, pad / 2);
				tagLayout.addView(tagText, lp);
			}
		}
		row.addView(tagLayout);
		return row;
	}
}
