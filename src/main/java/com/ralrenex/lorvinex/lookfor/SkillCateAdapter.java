/*
 * Lists top-level categories for the skill filter, one row per AngleCate. The row whose id equals
 * selectCid gets the pressed background color and every other row is white.
 */
package com.ralrenex.lorvinex.lookfor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class SkillCateAdapter extends LorviNexAdapter {
	
	List<AngleCate> lists;
	LorvinexBaseActivity activity;
	int selectCid;
	/**
	 * Only stores the id and sends no notify, so the caller must refresh the list to see the new
	 * highlight.
	 */
	public void setSelectCid(int selectCid) {
		this.selectCid = selectCid;
	}
	public SkillCateAdapter(LorvinexBaseActivity activity,List<AngleCate> lists) {
		this.activity=activity;
		this.lists=lists;
	}
	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View layoutView= activity.getLayoutView(R.layout.list_lk_cate_layout);
		TextView cateText = (TextView) layoutView.findViewById(R.id.cateText);
		cateText.setText(lists.get(position).getName());
		// selectCid starts at 0, so before it is set only a category with id 0 would be
		// highlighted.
		if(this.selectCid==lists.get(position).getId()){
			cateText.setBackgroundColor(activity.getResources().getColor(R.color.user_radius_press_bg));
		}else{
			cateText.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
		return layoutView;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public AngleCate getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
