/*
 * Feeds a list view with one row per downloaded emoticon pack, showing the pack's name and its
 * thumbnail read from local storage. Each row's child views are found once and kept in a
 * ViewHolder stored in the row's tag, so recycled rows skip the lookups. The list passed in is
 * read directly rather than copied, so changes to it show once the adapter is notified.
 */
package com.ralrenex.lorvinex.emoticon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.file.emo.DownedEmo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 *	我的表情排序列表适配器
 */
public class EmoSortListAdapter extends LorviNexAdapter {
	
	private LorvinexBaseActivity zBaseActivity;
	private List<DownedEmo> zListData;
	private ImageLoader zImageLoader;
	private DisplayImageOptions zImageOption;
	
	public EmoSortListAdapter(LorvinexBaseActivity baseActivity, List<DownedEmo> listData){
		this.zBaseActivity = baseActivity;
		this.zListData = listData;
		this.zImageLoader = ImageLoader.getInstance();
		// The same background drawable stands in for an empty URI, a failed load and a load in
		// progress. Images are cached in memory and on disk, and scaled exactly to the target
		// view's size.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		this.zImageOption = builder.build();
	}
	@Override
	public int getCount() {
		return this.zListData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.zListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder ;
		if(convertView == null){
			convertView = zBaseActivity.getLayoutView(R.layout.item_my_emo_sort);
			viewHolder = new ViewHolder();
			viewHolder.vImage = (ImageView)convertView.findViewById(R.id.emo_image);
			viewHolder.vName = (TextView)convertView.findViewById(R.id.emo_name);
			viewHolder.vHold = (ImageView)convertView.findViewById(R.id.emo_sort_hold);			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.vName.setText("表情名称"+position);
		DownedEmo itemData = this.zListData.get(position);
		this.zImageLoader.displayImage("file://"+itemData.getThumb(), viewHolder.vImage, zImageOption);
		viewHolder.vName.setText(itemData.getName());
		return convertView;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return zBaseActivity;
	}
	/**
	 * Holds one row's child views so findViewById runs only when a row is inflated, not on every
	 * bind.
	 */
	private class ViewHolder{
		ImageView vImage;
		ImageView vHold;
		TextView vName;
	}
}
