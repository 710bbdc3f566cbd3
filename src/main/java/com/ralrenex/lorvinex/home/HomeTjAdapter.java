/*
 * Binds a list of UserInfo records to rows showing avatar, display name, sex and age badge,
 * distance and last-seen time, and optionally follower counts. A type chosen at construction
 * selects the row layout and how avatars are loaded. Type 0 uses item_home_tj and loads the avatar
 * into both a small head and a large background. Any other value uses item_home_near and loads
 * only one image. Rows are recycled through a ViewHolder stored in the view's tag. Tapping a count
 * area opens AttentionActivity for that user.
 */
package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class HomeTjAdapter extends LorviNexAdapter{

	List<UserInfo> lists;
	LorvinexBaseActivity activity;
	/**
	 * Defaults to 0 when the two-argument constructor is used. It is fixed for the adapter's life,
	 * so every recycled view has the same layout.
	 */
	int type;
	
	
	public HomeTjAdapter(LorvinexBaseActivity activity,List<UserInfo> lists) {
		this.activity = activity;
		this.lists = lists;
	}
	
	public HomeTjAdapter(LorvinexBaseActivity activity,List<UserInfo> lists,int type) {
		this(activity, lists);
		this.type = type;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, not the user's id.
		return position;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns whatever the base LorviNexAdapter produces for this position.
		return super.getView(position, convertView, parent);
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		UserInfo userInfo = lists.get(position);
		// A new row inflates the layout for this type and caches every child lookup in a
		// ViewHolder. A recycled row reads the holder back from its tag.
		if(convertView == null){
			holder = new ViewHolder();
			if(type == 0){
			    convertView = activity.getLayoutView(R.layout.item_home_tj);
			}else{
			    convertView = activity.getLayoutView(R.layout.item_home_near);
			}
			holder.userHeadBg = (ImageView)convertView.findViewById(R.id.userHeadBg);
			holder.userHead = (ImageView)convertView.findViewById(R.id.userHead);
			holder.userName = (TextView)convertView.findViewById(R.id.userName);
			holder.friendDistance = (TextView)convertView.findViewById(R.id.friendDistance);
			holder.ageLayout = (LinearLayout)convertView.findViewById(R.id.ageLayout);
			holder.sexImage = (ImageView)convertView.findViewById(R.id.sexImage);
			holder.ageText = (TextView)convertView.findViewById(R.id.ageText);
			holder.fansNum = (TextView)convertView.findViewById(R.id.fansNum);
			holder.attenNum = (TextView)convertView.findViewById(R.id.attenNum);
			holder.qqNum = (TextView)convertView.findViewById(R.id.qqNum);
			holder.fansLayout = convertView.findViewById(R.id.fansLayout);
			holder.attenNumLayout = convertView.findViewById(R.id.attenNumLayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(type == 0){
			// Different suffix strings are appended to the same avatar URL for the small head
			// image and the large background.
			activity.imageLoader.displayImage(userInfo.getAvatar() + "@200w_200h_1",holder.userHead,activity.options);
			activity.imageLoader.displayImage(userInfo.getAvatar() + "@400w_400h_1",holder.userHeadBg,activity.options);
		}else{
			activity.imageLoader.displayImage(userInfo.getAvatar() + "@200w_200h_1",holder.userHeadBg,activity.options);
		}
		
		holder.userName.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
		// Only sex == 1 picks the boy icon and badge. Every other value, including 0, gets the
		// girl versions.
		holder.sexImage.setImageResource(userInfo.getSex() == 1? R.drawable.boy : R.drawable.girl );
		holder.ageLayout.setBackgroundResource(userInfo.getSex() == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg );
		holder.ageText.setText(""+ComputingTime.getAge(userInfo.getBorn_year()));
		
		String time = "-";
		// location_time is in seconds and is scaled to milliseconds. For example, 1500 becomes
		// 1,500,000L. A value of 0 or less leaves the placeholder "-".
		if(userInfo.getLocation_time() > 0){
			time = ComputingTime.calculateInvalidTime(userInfo.getLocation_time() * 1000L);
		}
		int distance = LocationUtil.GetDistance(LocationUtil.getLocationUtil().getGcjlat(), LocationUtil.getLocationUtil().getGcjlon(), userInfo.getLat(), userInfo.getLon());
		// The line is hidden only when both the formatted distance and the time contain "-".
		// Otherwise both are shown, joined by " | ".
		if(LocationUtil.formatDistance(distance).indexOf("-") != -1 && time.indexOf("-") != -1){
			holder.friendDistance.setVisibility(View.GONE);
		}else{
			holder.friendDistance.setVisibility(View.VISIBLE);
			holder.friendDistance.setText(LocationUtil.formatDistance(distance) + " | " +  time);
		}
		// fansNum is null when the inflated layout has no such view. In that case the count texts
		// and their click handlers are skipped.
		if(holder.fansNum != null){
			holder.fansNum.setText(""+userInfo.getFans_num());
			holder.attenNum.setText(""+userInfo.getAtten_num());
			holder.qqNum.setText(""+userInfo.getQq_num());
			// Listeners are recreated on every bind so a recycled row opens the user now shown in
			// it, not the one it was first built for. The extra type is 2 for the fans area and 1
			// for the attention area.
			holder.fansLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,AttentionActivity.class);
					intent.putExtra("uid", userInfo.getId());
					intent.putExtra("type", 2);
					activity.startActivity(intent);
				}
			});
			holder.attenNumLayout.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,AttentionActivity.class);
					intent.putExtra("uid", userInfo.getId());
					intent.putExtra("type", 1);
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	
	/**
	 * Caches child views so a recycled row skips findViewById. Fields absent from a layout stay
	 * null.
	 */
	class ViewHolder{
		ImageView userHeadBg;
		ImageView userHead;
		TextView userName;
		TextView friendDistance;
		LinearLayout ageLayout;
		ImageView sexImage;
		TextView ageText;
		TextView fansNum;
		TextView attenNum;
		TextView qqNum;
		
		View fansLayout;
		View attenNumLayout;
	}
}
