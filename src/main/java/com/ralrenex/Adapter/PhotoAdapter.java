/*
 * Shows an array of photo addresses in cells inflated from the caller's layout, which must contain
 * an ImageView with id pic.
 */
package com.ralrenex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.lorvinex.R;

/**
 * 照片格子：每格一张照片（布局里的 R.id.pic）；thumbnail 为 true 时加载 "_th.jpg" 缩略图
 */
public class PhotoAdapter extends BaseAdapter {

	private final Context context;
	private final int layoutId;
	private final String[] photos;
	private final boolean thumbnail;

	public PhotoAdapter(Context context, int layoutId, String[] photos, boolean thumbnail) {
		this.context = context;
		this.layoutId = layoutId;
		this.photos = photos;
		this.thumbnail = thumbnail;
	}

	@Override
	public int getCount() {
		return photos.length;
	}

	@Override
	public Object getItem(int position) {
		return photos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.pic);
		// The suffix is appended to the stored address, e.g. "a/b" becomes "a/b_th.jpg" when
		// thumbnail is set; otherwise the address is used unchanged.
		ImageLoader.getInstance().displayImage(photos[position] + (thumbnail ? "_th.jpg" : ""), image);
		return convertView;
	}
}
