/*
 * Lists points transactions from the given list in recycled rows from BaseActivity2.getLayoutView.
 * Each row shows the entry's extra text, its time through DateUtil.format, and the signed amount.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrenex.entity.Point;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;
import com.ralrenex.until.DateUtil;

import java.util.List;

/**
 * 积分明细：说明、时间、增减的积分
 */
public class PointDetailAdapter extends BaseAdapter {
	private BaseActivity2 context;
	private List<Point.PointInfo> points;

	public PointDetailAdapter(BaseActivity2 context, List<Point.PointInfo> points) {
		this.context = context;
		this.points = points;
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutView(R.layout.item_point_detail);
		}
		// Positive values get a leading plus, e.g. 10 shows "+10"; zero stays "0", and negatives
		// already carry their minus.
		Point.PointInfo point = points.get(position);
		((TextView) convertView.findViewById(R.id.point_detail_extra)).setText(point.getExtra());
		((TextView) convertView.findViewById(R.id.point_detail_time)).setText(DateUtil.format(point.getTime()));
		((TextView) convertView.findViewById(R.id.point_detail_value)).setText((point.getJifen() > 0 ? "+" : "") + point.getJifen());
		return convertView;
	}
}
