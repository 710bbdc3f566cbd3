/*
 * Binds a list of UserInfo records to recycled visitor rows showing avatar, nickname, age, sex
 * badge, relative time, VIP label and an ID-auth badge. getLorvinexView inflates item_visitor only
 * when no view is recycled, caches the child views in a ViewHolder stored as the view's tag, and
 * passes the item at that position to ViewHolder.setData. The list is kept by reference, so the
 * caller changes it and notifies the adapter, and getCount and getItem read it directly.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.util.List;

public class VisitorListAdapter extends LorviNexAdapter  {

	private LorvinexBaseActivity cBaseActivity;
	private List<UserInfo> cListData;
	private DisplayImageOptions cImageOption;
	private ImageLoader cImageLoader;

	public VisitorListAdapter(LorvinexBaseActivity baseActivity, List<UserInfo> listData) {
		cBaseActivity = baseActivity;
		cListData = listData;
		cImageOption = baseActivity.application.getRadiusGridOptions();
		cImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// lookups are cached in the tag. Otherwise the holder is reused, and its views still show
		// the previous item until setData overwrites them.
		if(convertView == null){
			convertView = cBaseActivity.getLayoutView(R.layout.item_visitor);
			viewHolder = new ViewHolder();
			viewHolder.vhHead = (ImageView) convertView.findViewById(R.id.visitor_head);
			viewHolder.vhNickName = (TextView) convertView.findViewById(R.id.visitor_nickname);
			viewHolder.vhSexLayout = (LinearLayout) convertView.findViewById(R.id.visitor_sex_layout);
			viewHolder.vhSexIcon = (ImageView) convertView.findViewById(R.id.iv_sex_icon);
			viewHolder.vhAfterTime = (TextView) convertView.findViewById(R.id.visitor_after_time);
			viewHolder.vhAgeText = (TextView) convertView.findViewById(R.id.tv_age_text);
			viewHolder.vhVipText = (TextView) convertView.findViewById(R.id.visitor_vip_text);
			viewHolder.vhImageIdAuth  = (ImageView) convertView.findViewById(R.id.visitor_image_aut);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		UserInfo itemData = cListData.get(position);
		viewHolder.setData(itemData);

		return convertView;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return cBaseActivity;
	}

	@Override
	public int getCount() {
		return cListData.size();
	}

	@Override
	public Object getItem(int position) {
		return cListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder{
		/**
		 * True while clearData has hidden the row's views. It lets setData restore visibility only
		 * after a clear, and it lets clearData skip a repeat clear.
		 */
		private boolean cCleared;
		private ImageView vhHead;
		private TextView vhNickName;
		private LinearLayout vhSexLayout;
		private ImageView vhSexIcon;
		private TextView vhAgeText;
		private TextView vhAfterTime;
		private TextView vhVipText;
		private ImageView vhImageIdAuth;

		private void setData(UserInfo itemData){
			// A null entry in the list blanks the row instead of throwing.
			if(itemData == null){
				clearData();
			}else{
				// The ID-auth badge is not restored here because its visibility is set explicitly
				// further down for every item.
				if(cCleared){
					cCleared = false;
					vhSexLayout.setVisibility(View.VISIBLE);
					vhHead.setVisibility(View.VISIBLE);
					vhVipText.setVisibility(View.VISIBLE);
				}
				
				cImageLoader.displayImage(itemData.getAvatar() + "@100w_100h_1", vhHead, cImageOption);
				vhNickName.setText(UserHelper.getFriendGemo(itemData.getId(), itemData.getNickname()));
				vhAgeText.setText(String.valueOf(ComputingTime.getAge(itemData.getBorn_year())));
				// A sex value of 1 picks the boy icon and background. Any other value, including
				// 0, falls to the girl variants.
				vhSexIcon.setImageResource(itemData.getSex() == 1 ? R.drawable.boy : R.drawable.girl);
				vhSexLayout.setBackgroundResource(itemData.getSex() == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg);
				// The value is scaled by 1000 before formatting. The L suffix makes the product
				// long, so 2,000,000,000 becomes 2,000,000,000,000 instead of wrapping past the
				// int limit.
				vhAfterTime.setText(ComputingTime.calculateInvalidTime(itemData.getTime() * 1000L));
				VipConfig.initVip(getContext(), vhVipText, vhNickName, itemData.getIsSvip());
				// Only the bit with value 4 in auth_flag matters: a flag of 6 (binary 110) shows
				// the badge, and 3 (binary 011) hides it.
				if((itemData.getAuth_flag() & 4) == 4){
           			vhImageIdAuth.setVisibility(View.VISIBLE);
				}else{
					vhImageIdAuth.setVisibility(View.GONE);
				}
			}
		}

		private void clearData(){
			if(!cCleared){
				cCleared = true;
				vhNickName.setText("");
				vhAfterTime.setText("");
				vhSexLayout.setVisibility(View.GONE);
				vhHead.setVisibility(View.GONE);
				vhVipText.setVisibility(View.GONE);
				vhImageIdAuth.setVisibility(View.GONE);
			}
		}
	}

}
