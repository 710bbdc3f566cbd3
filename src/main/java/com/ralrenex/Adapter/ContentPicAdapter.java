package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrenex.entity.GroupInfo;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * 群资料里的图片格子：用给定的行布局显示每张图（行的 tag 是该图）
 */
public class ContentPicAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final int layoutId;
	private final List<GroupInfo.Photos> photos;
	private final boolean thumbnail;

	/** thumbnail：显示缩略图；clickable：行可点（由页面的 OnItemClickListener 处理） */
	public ContentPicAdapter(LorvinexBaseActivity activity, int layoutId, List<GroupInfo.Photos> photos,
			boolean thumbnail, boolean clickable) {
		this.activity = activity;
		this.layoutId = layoutId;
		this.photos = photos;
		this.thumbnail = thumbnail;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutView(layoutId);
		}
		GroupInfo.Photos photo = photos.get(position);
		activity.imageLoader.displayImage(photo.getPic() + (thumbnail ? "_th.jpg" : ""),
				(ImageView) view.findViewById(R.id.pic), activity.options);
		view.setTag(photo);
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
