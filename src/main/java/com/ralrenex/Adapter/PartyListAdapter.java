/*
 * Binds party entries in getLorvinexView, the row hook of LorviNexAdapter, and returns the host
 * activity from getContext. Rows come from the activity's getLayoutView, and the picture uses the
 * application's small-radius options.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Party;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聚会列表：图片、主题、地点、开始时间
 */
public class PartyListAdapter extends LorviNexAdapter {
	LorvinexBaseActivity activity;
	List<Party> lists;

	public PartyListAdapter(LorvinexBaseActivity activity, List<Party> lists) {
		this.activity = activity;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutView(R.layout.item_party_list);
		}
		// start_time is in seconds, so it is multiplied by 1000 as a long before building the
		// Date; e.g. 86400 becomes one day after the epoch, shown in the device time zone as
		// yyyy-MM-dd HH:mm.
		Party party = lists.get(position);
		ImageLoader.getInstance().displayImage(party.getPic(), (ImageView) convertView.findViewById(R.id.partyPic),
				activity.application.getSmallRadiusOptions());
		((TextView) convertView.findViewById(R.id.partyTheme)).setText(party.getTheme());
		((TextView) convertView.findViewById(R.id.partyAddr)).setText(party.getAddr());
		((TextView) convertView.findViewById(R.id.partyTime)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(party.getStart_time() * 1000l)));
		return convertView;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
