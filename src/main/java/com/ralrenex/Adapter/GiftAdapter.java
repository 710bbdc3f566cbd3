/*
 * Binds points-mall gifts to recycled rows made by BaseActivity2.getLayoutView. Each row shows the
 * first picture with the application's display options, the name, and the price followed by the
 * points label.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Present;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * 积分商城的礼品行：第一张图、名称、所需积分
 */
public class GiftAdapter extends BaseAdapter {
	private BaseActivity2 context;
	private List<Present.PresentInfo> gifts;

	public GiftAdapter(BaseActivity2 context, List<Present.PresentInfo> gifts) {
		this.context = context;
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutView(R.layout.item_points_gift);
		}
		Present.PresentInfo gift = gifts.get(position);
		// With no picture array, or an empty one, a null address is passed instead of indexing
		// into it, which would throw.
		String[] pics = gift.getLong_pic();
		ImageLoader.getInstance().displayImage(pics == null || pics.length == 0 ? null : pics[0],
				(ImageView) convertView.findViewById(R.id.giftPic), context.application.getDisPlayOption());
		((TextView) convertView.findViewById(R.id.giftName)).setText(gift.getName());
		((TextView) convertView.findViewById(R.id.giftPrice)).setText(gift.getPrice() + "积分");
		return convertView;
	}
}
