/*
 * Backs a photo grid for a user profile: each cell shows a thumbnail, a badge for the item type
 * and, for the one item currently playing, a round progress bar. setPlayIndex starts or stops
 * playback through the shared DownloadVoice player and redraws the grid. getLorvinexView reads
 * playIndex to decide which cell shows progress. An item whose id is -1 is drawn as an add-photo
 * tile and loads no image.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.config.QQConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.RoundProgressBar;
import com.ralrenex.until.DownloadVoice;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class GridPicAdapter extends LorviNexAdapter{
	
	LorvinexBaseActivity activity ;
	List<UserInfo.ImagePhotos>lists ;
	DisplayImageOptions options ;
	/**
	 * Position of the item whose recording is playing, or -1 when nothing plays.
	 */
	int playIndex = -1;
	
	public GridPicAdapter(LorvinexBaseActivity activity , List<UserInfo.ImagePhotos>lists){
		this.activity = activity ; 
		options = activity.application.getNumRadiusOptions(15) ;
		this.lists = lists;
	}
	
	public void setPlayIndex(int index){
		// Tapping the playing item again stops playback and clears the selection.
		if(playIndex == index){
			playIndex = -1;
			DownloadVoice.getInstance().stop() ;
		}else{
			// Only type 2 items can play; any other index returns here without a redraw, so
			// current playback goes on.
			if(lists.get(index).getType() != 2){
				return ;
			}
			playIndex = index ;
			DownloadVoice.getInstance().play(lists.get(index).getUrl()); 
		}
		notifyDataSetChanged() ;
	}
	
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		UserInfo.ImagePhotos ip = lists.get(position) ;
		// A fresh layout is inflated on every call, so convertView is never reused.
		View view = activity.getLayoutView(R.layout.qq_image_item) ;
		ImageView ItemImage = (ImageView)view.findViewById(R.id.QQItemImage) ;
		ImageView ItemImageIcon = (ImageView)view.findViewById(R.id.imageTypeIcon) ;
		RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		if(ip.getId() == -1){//添加照片
			ItemImage.setImageResource(R.drawable.qq_add_image_icon);
			ItemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE) ;
		}
		else{
			ItemImage.setScaleType(ImageView.ScaleType.CENTER_CROP) ;
			String extra  = ip.getExtra();
			//截取缩略图
			if(ip.getType() != 3){
				extra += "@200w_200h_1" ;
			}
		    activity.imageLoader.displayImage(extra, ItemImage ,options) ;
		}
		//录音照片
		if(ip.getType() == 2){
			ItemImageIcon.setVisibility(View.VISIBLE);
			ItemImageIcon.setImageResource(R.drawable.recording_icon);
		}else if(ip.getType() == 3){
			ItemImageIcon.setVisibility(View.VISIBLE);
			ItemImageIcon.setImageResource(R.drawable.medio_icon);
		}
		else{
			ItemImageIcon.setVisibility(View.GONE);
		}
		if(playIndex == position)
		{	
			ItemImageIcon.setVisibility(View.GONE);
			roundProgressBar.setVisibility(View.VISIBLE);
			// The max is the duration times 100, so a 5-unit recording gives a max of 500.
			roundProgressBar.setMax(ip.getDuration()*100);
			QQConfig.setProgress(roundProgressBar, ItemImageIcon, ip.getDuration()*100, "", new QQConfig.OnPlayFinish() {

				@Override
				public boolean onStop() {
					return false;
				}

				@Override
				public void onFinish() {
					// This only clears the index; the grid is not redrawn here.
					playIndex = -1;
				}
			});
		}
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public UserInfo.ImagePhotos getItem(int position) {
 		return lists.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}
}
