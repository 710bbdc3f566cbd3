/*
 * Lists the child categories of one skill category, showing the row whose tagid equals selectTid
 * in the selected text color. The list starts empty, so the adapter shows no rows until setLists
 * supplies a parent's children.
 */
package com.ralrenex.lorvinex.lookfor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SkillChildCateAdapter extends LorviNexAdapter {
	
	List<AngleCate.ChildCate> lists=new ArrayList<>();
	LorvinexBaseActivity activity;
	int selectTid;
	
	/**
	 * Replaces the backing list by reference and notifies, so the rows switch to the new parent's
	 * children at once.
	 */
	public void setLists(List<AngleCate.ChildCate> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	/**
	 * Unlike setLists this sends no notify, so the highlight changes only on the next redraw.
	 */
	public void setSelectTid(int selectTid) {
		this.selectTid = selectTid;
	}
	
	public SkillChildCateAdapter(LorvinexBaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		View layoutView= activity.getLayoutView(R.layout.list_lk_cate_layout);
		TextView cateText = (TextView) layoutView.findViewById(R.id.cateText);
		cateText.setText(lists.get(position).getName());
		// selectTid starts at 0, so before a choice is made a child with tagid 0 would be shown as
		// selected.
		if(selectTid==lists.get(position).getTagid()){
			cateText.setTextColor(activity.getResources().getColor(R.color.home_tab_selected));
		}else{
			cateText.setTextColor(activity.getResources().getColor(R.color.text_deep_content));
		}
		return layoutView;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public AngleCate.ChildCate getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
