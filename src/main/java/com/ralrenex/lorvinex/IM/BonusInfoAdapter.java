/*
 * Binds grab records to list rows, showing each grabber's avatar, name, time of the grab, amount
 * in yuan, and an optional best-luck badge. The list is shared with the activity, which changes it
 * and calls notifyDataSetChanged. setIsShowLuck sets the flag that decides whether any badge can
 * appear, and redraws the rows.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.BonusConfig;
import com.ralrenex.entity.BonusInfo.GrabRecordInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class BonusInfoAdapter extends LorviNexAdapter{
	LorvinexBaseActivity activity;
	/**
	 * The same list object the activity refills; the adapter only reads it, so its count and items
	 * follow the activity's changes.
	 */
	List<GrabRecordInfo>lists;
	ImageLoader loader;
	DisplayImageOptions options;
	/**
	 * Off by default, so no badge is drawn until the activity enables it.
	 */
	boolean isShowLuck=false;
	public BonusInfoAdapter(LorvinexBaseActivity activity,List<GrabRecordInfo>lists) {
		this.activity=activity;
		this.lists=lists;
		loader=ImageLoader.getInstance();
		Builder builder=new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);		//Exif图片 解析类 
		options=builder.build();
	}
	public void setIsShowLuck(boolean isShowLuck){
		this.isShowLuck=isShowLuck;
		// Redraws the visible rows so their badges match the new flag at once.
		notifyDataSetChanged();
	}
	class ViewHolder{
		ImageView head;
		TextView name;
		LinearLayout luckLayout;
		TextView money;
		TextView time;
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
		ViewHolder holder;
		// New rows are inflated once and cache their child views in a ViewHolder tag; recycled
		// rows reuse that holder, so every field must be reset here for each position.
		if (convertView==null) {
			convertView=activity.getLayoutView(R.layout.list_bonus_item);
			holder=new ViewHolder();
			holder.head=(ImageView) convertView.findViewById(R.id.bonusUserHead);
			holder.name=(TextView) convertView.findViewById(R.id.bonusUserName);
			holder.money=(TextView) convertView.findViewById(R.id.bonusUserMoney);
			holder.time=(TextView) convertView.findViewById(R.id.bonusUserTime);
			holder.luckLayout=(LinearLayout) convertView.findViewById(R.id.luckLayout);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		GrabRecordInfo grabRecordInfo=lists.get(position);
		loader.displayImage(grabRecordInfo.getAvatar()+"@200w_200h_1", holder.head, options);
		holder.name.setText(UserHelper.getFriendGemo(grabRecordInfo.getReword_uid(), grabRecordInfo.getNickname())	);
		// Record time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
		// so values past the int range do not overflow.
		holder.time.setText(ComputingTime.TimeCompute(grabRecordInfo.getTime()*1000L,System.currentTimeMillis()));
		holder.money.setText(BonusConfig.formatMoney(grabRecordInfo.getMoney())+"元");
		// The badge is set to GONE in every other branch, so a recycled row never keeps a badge
		// from its previous record.
		if (isShowLuck) {
			if (grabRecordInfo.getIs_luck()==1) {//手气最佳
				holder.luckLayout.setVisibility(View.VISIBLE);
			}else {
				holder.luckLayout.setVisibility(View.GONE);
			}
		}else {
			holder.luckLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

}
