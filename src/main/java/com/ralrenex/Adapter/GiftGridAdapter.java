/*
 * Fills the gift shop's grid cells, each recycled or made through BaseActivity2.getLayoutView. A
 * cell gets the gift picture through ImageLoader with the application display options, the name,
 * and the price followed by the coin label.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Gift;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * 礼物商店的礼物格子：图片、名称、价格（约币）
 */
public class GiftGridAdapter extends BaseAdapter {
	private BaseActivity2 context;
	private List<Gift.GiftInfo> gifts;

	public GiftGridAdapter(BaseActivity2 context, List<Gift.GiftInfo> gifts) {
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
			convertView = context.getLayoutView(R.layout.item_gift_grid);
		}
		// Picture, name and price are set on every bind so a recycled cell never keeps the
		// previous gift's values.
		Gift.GiftInfo gift = gifts.get(position);
		ImageLoader.getInstance().displayImage(gift.getPic(), (ImageView) convertView.findViewById(R.id.giftGridPic),
				context.application.getDisPlayOption());
		((TextView) convertView.findViewById(R.id.giftGridName)).setText(gift.getName());
		((TextView) convertView.findViewById(R.id.giftGridPrice)).setText(gift.getPrice() + "约币");
		return convertView;
	}
}
