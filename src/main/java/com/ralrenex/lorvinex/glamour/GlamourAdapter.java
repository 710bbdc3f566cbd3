/*
 * Turns each RankList.IItem in the list it shares with CharmRankFragment into a ranking row. A row
 * shows a place badge or number, an avatar, the name, an age and sex badge, VIP styling, two
 * verification icons, deal and review counts and a star rating. Row views are reused through a
 * ViewHolder kept in the view's tag, so every field is set again on each bind. The list is held by
 * reference, so the fragment's clear and addAll followed by notifyDataSetChanged is what updates
 * the rows.
 */
package com.ralrenex.lorvinex.glamour;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.util.List;

public class GlamourAdapter extends LorviNexAdapter{

	private LorvinexBaseActivity mContext;
	private  List<RankList.IItem> mData;
	private  ImageLoader mLoader;
	private  DisplayImageOptions mOptions;

	public GlamourAdapter(LorvinexBaseActivity context, List<RankList.IItem> listData) {
		mContext = context;
		mData = listData;
		// When application is null, mLoader stays null and the avatar load in getLorvinexView
		// would throw.
		if(context.application!=null) {
			mLoader = ImageLoader.getInstance();
			mOptions = context.application.getDisPlayOption();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = mContext.getLayoutView(R.layout.item_glamour);
			viewHolder = new ViewHolder();
			viewHolder.vOrderNumber = (TextView) convertView
					.findViewById(R.id.glamourOrderNumber);
			viewHolder.vHeadImage = (ImageView) convertView
					.findViewById(R.id.glamourItemImage);
			viewHolder.vImageIdAut = (ImageView) convertView
					.findViewById(R.id.glamourImageIdAut);
			viewHolder.vName = (TextView) convertView
					.findViewById(R.id.glamourName);
			viewHolder.vImageCarAut = (ImageView) convertView
					.findViewById(R.id.glamourCarAut);
			viewHolder.vGlalue = (TextView) convertView
					.findViewById(R.id.glamourValue);
			viewHolder.qqVipText = (TextView) convertView
					.findViewById(R.id.qqVipText);
			viewHolder.sexImage = (ImageView) convertView
					.findViewById(R.id.iv_sex_icon);
			viewHolder.ageText = (TextView) convertView
					.findViewById(R.id.tv_age_text);
			viewHolder.sexLayout = (LinearLayout) convertView
					.findViewById(R.id.group_sex);
			viewHolder.glamourEvaluate = (TextView) convertView
					.findViewById(R.id.glamourEvaluate);
			viewHolder.ratingBar =(RatingBar)convertView.findViewById(R.id.glamourLevel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RankList.IItem itemData = mData.get(position);
		// The first three places get a badge drawable and no text; every other place shows its
		// number counting from one.
		switch (position) {
			case 0:
				viewHolder.vOrderNumber.setBackgroundResource(R.drawable.ranklist_1);
				viewHolder.vOrderNumber.setText("");
				break;
			case 1:
				viewHolder.vOrderNumber.setBackgroundResource(R.drawable.ranklist_2);
				viewHolder.vOrderNumber.setText("");
				break;
			case 2:
				viewHolder.vOrderNumber.setBackgroundResource(R.drawable.ranklist_3);
				viewHolder.vOrderNumber.setText("");
				break;
			default:
				// A recycled row may still carry a top-three badge, so its background is cleared.
				// setBackground exists only from API 16, which is why older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.vOrderNumber.setBackgroundDrawable(null);
				} else {
					viewHolder.vOrderNumber.setBackground(null);
				}
				// Position 3 shows "4", position 9 shows "10".
				viewHolder.vOrderNumber.setText(String.valueOf(position + 1));
				break;
		}

		viewHolder.vName.setText(itemData.getNickname());
		viewHolder.ageText.setText(String.valueOf(ComputingTime.getAge(itemData.getBorn_year())));
		// Sex 1 selects the boy icon and background; any other value selects the girl ones.
		viewHolder.sexImage.setImageResource(itemData.getSex() == 1 ? R.drawable.boy : R.drawable.girl);
		viewHolder.sexLayout.setBackgroundResource(itemData.getSex() == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg);
		viewHolder.sexLayout.setVisibility(View.VISIBLE);

		VipConfig.initVip(mContext, viewHolder.qqVipText, viewHolder.vName, itemData.getIsvip());
		// Both low bits must be set: auth_flag 3 or 7 shows this icon, while 1 or 2 hides it.
		boolean isHaveCarIdAuth = (itemData.getAuth_flag() & 3) == 3;
		if (isHaveCarIdAuth) {
			viewHolder.vImageCarAut.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vImageCarAut.setVisibility(View.GONE);
		}
		// Only the bit with value 4 decides this icon, e.g. auth_flag 4 or 7 shows it and 3 hides
		// it.
		boolean isHaveOrderAuth = (itemData.getAuth_flag() & 4) == 4;
		if (isHaveOrderAuth) {
			viewHolder.vImageIdAut.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vImageIdAut.setVisibility(View.GONE);
		}
		viewHolder.vGlalue.setText("成交" + itemData.getDeal_num() + "笔");


		viewHolder.glamourEvaluate.setText(itemData.getAppraise_num()+"评价");
		// totalPoint is scaled by ten, so 45 gives a rating of 4.5.
		float point = itemData.getTotalPoint()/10f;
		viewHolder.ratingBar.setRating(point);
		// A fixed suffix is appended to the avatar URL before the image is loaded with the shared
		// display options.
		mLoader.displayImage(itemData.getAvatar() +  "@200w_200h_1", viewHolder.vHeadImage, mOptions);

		return convertView;
	}


	@Override
	public LorvinexBaseActivity getContext() {
		return mContext;
	}

	/**
	 * Stored as the row view's tag; its fields are filled once, when getLorvinexView inflates the
	 * row.
	 */
	private class ViewHolder {
		private TextView vOrderNumber;
		private ImageView vHeadImage;
		private ImageView vImageIdAut;
		private TextView vName;
		private ImageView vImageCarAut;
		private TextView vGlalue;
		private TextView qqVipText;
		RatingBar ratingBar;
		private ImageView sexImage;
		private TextView ageText;
		private LinearLayout sexLayout;
		private  TextView glamourEvaluate;
	}

}
