package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.entity.Present;
import java.util.List;

/**
 * 积分商城的礼品：图、名称、所需积分
 */
public class GiftAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<Present.PresentInfo> items;

	public GiftAdapter(LorvinexBaseActivity activity, List<Present.PresentInfo> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutView(R.layout.item_points_gift);
		}
		Present.PresentInfo item = items.get(position);
		if (item.getLong_pic() != null && item.getLong_pic().length > 0) {
			activity.imageLoader.displayImage(item.getLong_pic()[0], (ImageView) view.findViewById(R.id.giftPic), activity.options);
		}
		((TextView) view.findViewById(R.id.giftName)).setText(item.getName());
		((TextView) view.findViewById(R.id.giftPrice)).setText(item.getPrice() + "积分");
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
