package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.entity.Gift;
import java.util.List;

/**
 * 礼物商店的格子：图、名称、价格
 */
public class GiftGridAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<Gift.GiftInfo> items;

	public GiftGridAdapter(LorvinexBaseActivity activity, List<Gift.GiftInfo> items) {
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
			view = activity.getLayoutView(R.layout.item_gift_grid);
		}
		Gift.GiftInfo item = items.get(position);
		activity.imageLoader.displayImage(item.getPic(), (ImageView) view.findViewById(R.id.giftGridPic), activity.options);
		((TextView) view.findViewById(R.id.giftGridName)).setText(item.getName());
		((TextView) view.findViewById(R.id.giftGridPrice)).setText(String.valueOf(item.getPrice()));
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
