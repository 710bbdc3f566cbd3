/*
 * Binds each RentalInfo from the activity's shared list to a row of item_rental_list, and reuses
 * inflated rows through a ViewHolder stored in the view's tag. getLorvinexView picks a cover
 * picture and loads it through the activity's image loader and display options. It then fills in
 * the nickname, sex, age, VIP level, car badge, rating and price. The adapter only reads the list
 * at the positions the list view asks for; the activity owns all changes to it.
 */
package com.ralrenex.lorvinex.rental;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.RentalInfo;
import com.ralrenex.entity.RentalList;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.util.List;

public class RentalListAdapter extends LorviNexAdapter {
	LorvinexBaseActivity activity;
	List<RentalInfo> lists;
	
	public RentalListAdapter(LorvinexBaseActivity activity,List<RentalInfo> lists){
		this.activity = activity;
		this.lists = lists;
	}
	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, not the rental's id.
		return position;
	}

	@Override
	public RentalInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public View getLorvinexView(int position, View convertView,ViewGroup parent) {
		RentalInfo rentalInfo = lists.get(position);
		
		ViewHolder holder = null;
		// Child views are looked up once per new row; a recycled row takes its holder from the tag
		// instead.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_rental_list);
			holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.ageLayout = (LinearLayout) convertView.findViewById(R.id.ageLayout);
			holder.sexImage = (ImageView) convertView.findViewById(R.id.sexImage);
			holder.ageText = (TextView) convertView.findViewById(R.id.ageText);
			holder.qqVipText = (TextView) convertView.findViewById(R.id.qqVipText);
			holder.rentalCarAut = (ImageView) convertView.findViewById(R.id.rentalCarAut);
			holder.rentalRatingBar = (RatingBar) convertView.findViewById(R.id.rentalRatingBar);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.typeIcon);
			holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		//设置用户头像
		RentalList.RentalPic userHead;
		// Cover choice: with no pictures, an empty RentalPic is used; otherwise the first picture
		// is taken unless one has type 3. For example, types [1, 3, 3] pick index 1.
		if(rentalInfo.getPics() == null || rentalInfo.getPics().size() == 0){
			userHead = new RentalList.RentalPic();
		}else{
			userHead = rentalInfo.getPics().get(0);
			for (int i = 0; i < rentalInfo.getPics().size(); i++) {
				if(rentalInfo.getPics().get(i).getType() == 3){
					userHead = rentalInfo.getPics().get(i);
					break;
				}
			}
		}
		activity.imageLoader.displayImage(userHead.getUrl_back() + "@200w_200h_1",holder.userHead,activity.options);	
		
		
		holder.userName.setText(UserHelper.getFriendGemo(rentalInfo.getUid(), rentalInfo.getNickname()));  //用户昵称
		holder.sexImage.setImageResource(rentalInfo.getSex() == 1 ? R.drawable.boy:R.drawable.girl);  //用户性别
		holder.ageLayout.setBackgroundResource(rentalInfo.getSex() == 1 ? R.drawable.boy_age_bg:R.drawable.girl_age_bg);  //用户年龄
		// Age is computed from the birth year.
		holder.ageText.setText(""+ComputingTime.getAge(rentalInfo.getBorn_year()));
		
		//视频播放
		holder.typeIcon.setTag(userHead);
		// Type 1 hides the play icon; any other type, including the empty placeholder's, shows it,
		// and a click opens VideoViewActivity with that picture's url under "path".
		if(userHead.getType() == 1){
			holder.typeIcon.setVisibility(View.GONE);
		}else{
			//播放视频链接
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.typeIcon.setImageResource(R.drawable.medio_icon);
			holder.typeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RentalList.RentalPic rentalPic = (RentalList.RentalPic) v.getTag();
					Intent intent = new Intent(activity, VideoViewActivity.class);
					intent.putExtra("path", rentalPic.getUrl());
					activity.startActivity(intent);
				}
			});
		}
		
		VipConfig.initVip(activity, holder.qqVipText,null, rentalInfo.getIsvip()); // 会员级别
		//是否认证了汽车,auth_flag&3==3,认证了汽车
		if((rentalInfo.getAuth_flag() & 3) == 3){
			holder.rentalCarAut.setVisibility(View.VISIBLE);
		}else{
			holder.rentalCarAut.setVisibility(View.GONE);
		}
		
		//评分
		float rating = rentalInfo.getPoint() / 10f;
		holder.rentalRatingBar.setRating(rating);
		//价格，单位分
		holder.priceText.setText(""+rentalInfo.getPrice() /100);
		return convertView;
	}
	
	class ViewHolder{
		ImageView userHead; //头像
		TextView userName; //用户昵称
		LinearLayout ageLayout; //年龄背景
		//性别，年龄
		ImageView sexImage;
		TextView ageText;  //年龄
		
		TextView qqVipText; //会员标志
		ImageView rentalCarAut;  //汽车验证标志
		RatingBar rentalRatingBar; //评分
		ImageView typeIcon;  //视频播放
		TextView priceText; //价格
	}

}
