/*
 * Shows a grid of categories: each cell displays an AngleCate's name and loads its picture through
 * the activity's shared image loader and display options.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

class HomeCateAdapter extends LorviNexAdapter {

	LorvinexBaseActivity activity;

	List<AngleCate> lists;

	public HomeCateAdapter(LorvinexBaseActivity activity, List<AngleCate> lists) {
		super();
		this.activity = activity;
		this.lists = lists;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(final int position, View convertView,
			ViewGroup parent) {
		AngleCate angleCate = lists.get(position);
		// A fresh cell layout is inflated on every call, so the passed convertView is never
		// reused.
		convertView = activity
				.getLayoutView(R.layout.item_home_cate_grid_layout);
		ImageView cateImage = (ImageView) convertView
				.findViewById(R.id.cateImage);
		TextView cateText = (TextView) convertView.findViewById(R.id.cateText);
		cateText.setText(angleCate.getName());
		activity.imageLoader.displayImage(
				angleCate.getPic(), cateImage,
				activity.options);
		return convertView;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public AngleCate getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}

}
