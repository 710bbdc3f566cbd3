/*
 * Shows a two-column skill picker. The left list holds categories loaded from the dynamic config,
 * and the right list holds the tags of whichever category is tapped. initialize must run before
 * initView, because initView uses the list views, tempCid and angleCateList that initialize sets.
 * tempCid follows the category being browsed, while cid changes only once a tag is picked. At that
 * point the listener receives the category id, tag id, category name and tag name.
 */
package com.ralrenex.myview.condition;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.lookfor.SkillCateAdapter;
import com.ralrenex.lorvinex.lookfor.SkillChildCateAdapter;

import java.util.List;

public class SkillWasherPanel extends WasherPanel {
	
	
	private ListView cTypLis;
	private ListView cSubLis;
	int cid;
	int tid;
	
	/**
	 * Category currently being browsed. It differs from cid until a tag inside it is chosen.
	 */
	int tempCid;
	
	SkillCateAdapter skillCateAdapter;
	SkillChildCateAdapter skillChildCateAdapter;
	List<AngleCate> angleCateList;
	
	private OnSkillSelectListener onSkillSelectListener;
	/**
	 * Name of the browsed category, set only by a category click. It stays null if no category
	 * click has happened.
	 */
	String title;
	
	
	
	public void setOnSkillSelectListener(
			OnSkillSelectListener onSkillSelectListener) {
		this.onSkillSelectListener = onSkillSelectListener;
	}
	public interface OnSkillSelectListener{
		public void onSkill(int cateId ,int tagId,String cateName,String tagName);
	}
	
	public void setCid(int cid){
		this.cid=cid;
	}
	public void setTid(int tid){
		this.tid=tid;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_washer_skill;
	}

	@Override
	protected String getPanelTitle() {
		return "技能";
	}

	@Override
	protected void initialize() {
		cTypLis = (ListView) findViewById(R.id.washer_skill_types);
		cSubLis = (ListView) findViewById(R.id.washer_skill_subtypes);
		// Browsing starts from the committed category, so reopening the panel shows the last
		// choice.
		tempCid=cid;
		angleCateList=LorvinexConfig.getDynamicConfig().getCate();
	}

	@Override
	protected void initView() {
		DisplayMetrics metric = new DisplayMetrics();
	    baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The panel height is 80% of the screen height less the converted 100 value. For example,
		// 1920 pixels less 300 gives 1620, and the panel gets 1296.
		int height=metric.heightPixels-(int)BitmapCondense.DIPtoPX(baseActivity, 100);
		fragmentView.getLayoutParams().height=(int) (height*0.8f);
		skillCateAdapter=new SkillCateAdapter(baseActivity,angleCateList);
		skillCateAdapter.setSelectCid(tempCid);
		cTypLis.setAdapter(skillCateAdapter);
		
		skillChildCateAdapter=new SkillChildCateAdapter(baseActivity);
		skillChildCateAdapter.setSelectTid(tid);
		cSubLis.setAdapter(skillChildCateAdapter);
	
		cTypLis.setDividerHeight(0);
		cSubLis.setDividerHeight(0);
	
		cTypLis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				title=skillCateAdapter.getItem(position).getName();
				tempCid=skillCateAdapter.getItem(position).getId();
				skillCateAdapter.setSelectCid(tempCid);
				// Swaps the right list to this category's tags. The tag highlight keeps the old
				// tid until a new tag is tapped.
				skillChildCateAdapter.setLists(skillCateAdapter.getItem(position).getChilds());
				skillCateAdapter.notifyDataSetChanged();
			}
		});
		
		cSubLis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tid=skillChildCateAdapter.getItem(position).getTagid();
				skillChildCateAdapter.setSelectTid(tid);
				skillChildCateAdapter.notifyDataSetChanged();
				if(onSkillSelectListener!=null){
					onSkillSelectListener
					.onSkill(tempCid, tid,title,skillChildCateAdapter.getItem(position).getName());
				}
				// The category is committed only after the listener ran, so the listener is called
				// while cid still holds the previous category.
				cid=tempCid;
			}
		});
		
		// select the initially chosen category so its children are shown
		for (int i = 0; i < angleCateList.size(); i++) {
			// The programmatic click fills the tag list and the title. If no category id matches,
			// neither is filled.
			if(tempCid==angleCateList.get(i).getId()){
				cTypLis.performItemClick(null, i,i);
				break;
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the browsing state. initialize copies cid back in when the view is built again.
		tempCid=0;
	}

}
