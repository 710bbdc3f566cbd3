/*
 * Turns a list of UserInfo records into search-result rows showing avatar, nickname, signature,
 * order count, age and a sex-styled badge. The constructor takes the shared image loader and
 * rounded display options from the activity, and keeps the caller's list as given rather than
 * copying it. getLorvinexView builds a row layout only when no recycled view is passed in, and
 * caches its child views in a ViewHolder stored as the view's tag. It then rebinds every field
 * from the item at that position, so a reused row never shows stale data.
 */
package com.ralrenex.lorvinex.lookfor;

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
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class SkillUserListAdapter extends LorviNexAdapter{
	
	private List<UserInfo> cListData;
	private LorvinexBaseActivity cXiaBasAct;
	private ImageLoader cImageLoader;
	private DisplayImageOptions cImageOption;
	
	public SkillUserListAdapter(LorvinexBaseActivity context,List<UserInfo> data){
		this.cXiaBasAct = context;
		this.cListData = data;
		this.cImageOption = context.application.getRadiusGridOptions();
		this.cImageLoader = context.imageLoader;
	}

	@Override
	public Object getItem(int position) {
		return cListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return cXiaBasAct;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means nothing can be recycled, so the layout is built and its children
		// looked up once; otherwise the holder comes back from the tag set here.
		if(view == null){
			holder = new ViewHolder();
			view = cXiaBasAct.getLayoutView(R.layout.item_look_search_result);
			holder.cHead = (ImageView)view.findViewById(R.id.search_result_head);
			holder.cFlag = (ImageView)view.findViewById(R.id.search_result_image_aut);
			holder.cName = (TextView)view.findViewById(R.id.search_result_nickname);
			holder.cSexLayout = (LinearLayout) view.findViewById(R.id.search_result_sex_layout);
			holder.cSaying = (TextView)view.findViewById(R.id.search_result_saying);
			holder.cAmount = (TextView)view.findViewById(R.id.search_result_amount);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		UserInfo itemData = cListData.get(position);
		// The image is requested on every bind, so a recycled row's avatar is replaced by the
		// current user's avatar.
		cImageLoader.displayImage(itemData.getAvatar(), holder.cHead, cImageOption);
		holder.cName.setText(itemData.getNickname());
		holder.cSaying.setText(itemData.getSign());
		holder.cAmount.setText(cXiaBasAct.getString(R.string.service_amount,itemData.getOrder_num()));
		int sex = itemData.getSex();
		// The sex icon and age text are looked up inside the badge layout on each bind instead of
		// being cached in the holder.
		ImageView sexIcon = (ImageView) holder.cSexLayout.findViewById(R.id.iv_sex_icon);
		TextView ageText = (TextView) holder.cSexLayout.findViewById(R.id.tv_age_text);
		ageText.setText(String.valueOf(ComputingTime.getAge(itemData.getBorn_year())));
		// Only sex == 1 selects the boy icon and background; every other value, including 0, gets
		// the girl styling.
		sexIcon.setImageResource(sex == 1 ? R.drawable.boy : R.drawable.girl);
		holder.cSexLayout.setBackgroundResource(sex == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg);
		return view;
	}

	@Override
	public int getCount() {
		return cListData.size();	
	}
	
	private class ViewHolder{
		private TextView cName,cSaying,cAmount;
		private ImageView cHead,cFlag;
		private LinearLayout cSexLayout,cSkillsLayout;
	}

}
