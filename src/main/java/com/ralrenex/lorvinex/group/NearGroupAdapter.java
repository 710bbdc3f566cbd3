/*
 * List adapter that shows one row per GroupInfo, with the name, icon, initial join count and an
 * optional status tag. The list is kept by reference, so getCount and each row read it at display
 * time, and changes to it show up on the next refresh. Rows cache their child views in a
 * ViewHolder stored as the view's tag.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class NearGroupAdapter extends LorviNexAdapter{
	LorvinexBaseActivity activity;
	List<GroupInfo> lists;
	ImageLoader loader;
	DisplayImageOptions options;
	
	/**
	 * Only the three-argument constructor can turn this on. It allows the tag for groups owned by
	 * the current user.
	 */
	boolean isShowStatus = false;
	
	class ViewHolder{
		ImageView groupHead;
		TextView groupName;
		TextView groupNumText;
		TextView groupStatusText;
	}
	public NearGroupAdapter(LorvinexBaseActivity activity,List<GroupInfo> lists){
		this.activity = activity;
		this.lists = lists;
		loader = ImageLoader.getInstance();
		// The image options are taken once from the application, with the argument 5, and shared
		// by every row.
		options = activity.application.getNumRadiusOptions(5);
	}
	
	public NearGroupAdapter(LorvinexBaseActivity activity,List<GroupInfo> lists,boolean isShouStatus){
		this(activity,lists);
		this.isShowStatus = isShouStatus;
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
		// The row position doubles as the item id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getLorvinexView(int position, View convertView,
			ViewGroup parent) {
		GroupInfo info = lists.get(position);
		ViewHolder hod;
		// A new row is inflated and its holder cached only on first use. Recycled rows reuse the
		// holder from their tag.
		if(convertView == null){
			hod = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.group_item_layout);
			hod.groupName = (TextView) convertView.findViewById(R.id.groupName);
			hod.groupNumText = (TextView) convertView.findViewById(R.id.groupNumText);
			hod.groupHead = (ImageView) convertView.findViewById(R.id.groupHead);
			hod.groupStatusText = (TextView) convertView.findViewById(R.id.groupStatusText);
			convertView.setTag(hod);
		}
		else{
			hod = (ViewHolder) convertView.getTag();
		}
		hod.groupName.setText(info.getName());
		// The suffix "@200w_200h_1" is appended to every icon URL before loading.
		loader.displayImage(info.getIcon()+"@200w_200h_1", hod.groupHead, options);
		hod.groupNumText.setText(String.valueOf(info.getInitJoinNum()));
		if(isShowStatus){
			// A row shows the tag only when the group's uid equals the current user id. Every
			// other path sets it GONE, which clears a tag left visible on a recycled row.
			if(info.getUid() == LorvinexConfig.getUserId()){
				hod.groupStatusText.setVisibility(View.VISIBLE);
				hod.groupStatusText.setText("群");
				hod.groupStatusText.setBackgroundResource(R.drawable.group_status_user);
			}else {
				hod.groupStatusText.setVisibility(View.GONE);
			}
		}else {
			hod.groupStatusText.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

}
