/*
 * Binds date entries to recycled rows: the creator's avatar through the shared ImageLoader, the
 * nickname, the remark, and the bus_name value as the address line.
 */
package com.ralrenex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Date;
import com.ralrenex.lorvinex.R;

import java.util.List;

/** 约会列表：发起人的头像、昵称，约会的说明和地点 */
public class DateListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Date.DateData> dates;

	public DateListAdapter(Context context, List<Date.DateData> dates) {
		this.context = context;
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	/**
	 * Returns the typed entry, so callers can skip the cast from Object.
	 */
	@Override
	public Date.DateData getItem(int position) {
		return dates.get(position);
	}

	/**
	 * Uses the entry's own id rather than the row index, so item click handlers receive the date's
	 * id.
	 */
	@Override
	public long getItemId(int position) {
		return dates.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the list's row layout params apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_date_list, parent, false);
		}
		Date.DateData date = dates.get(position);
		ImageLoader.getInstance().displayImage(date.getAvatar(), (ImageView) convertView.findViewById(R.id.dateAvatar));
		((TextView) convertView.findViewById(R.id.dateNickname)).setText(date.getNickname());
		((TextView) convertView.findViewById(R.id.dateRemark)).setText(date.getRemark());
		((TextView) convertView.findViewById(R.id.dateAddr)).setText(date.getBus_name());
		return convertView;
	}
}
