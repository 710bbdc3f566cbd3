package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.entity.Party;
import com.ralrenex.until.DateUtil;
import java.util.List;

/**
 * 聚会列表：图、主题、地点、开始时间
 */
public class PartyListAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<Party> items;

	public PartyListAdapter(LorvinexBaseActivity activity, List<Party> items) {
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
			view = activity.getLayoutView(R.layout.item_party_list);
		}
		Party item = items.get(position);
		activity.imageLoader.displayImage(item.getPic(), (ImageView) view.findViewById(R.id.partyPic), activity.options);
		((TextView) view.findViewById(R.id.partyTheme)).setText(item.getTheme());
		((TextView) view.findViewById(R.id.partyAddr)).setText(item.getAddr());
		((TextView) view.findViewById(R.id.partyTime)).setText(DateUtil.format(item.getStart_time()));
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
