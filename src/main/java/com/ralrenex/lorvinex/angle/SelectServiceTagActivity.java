/*
 * Lets the user pick up to three service tags, all from one category, and returns the choice to
 * the caller. initialize reads the category list from the dynamic config, the incoming selection
 * and category id from the intent, and the user's service authorisations. initView builds one
 * collapsible block per category, or only the block whose id matches a positive cateId, and wires
 * the confirm button. Every tag listener, the chip strip in selectTagLayout and the confirm
 * handler share selectList. Special tags can only be chosen once the user holds the matching
 * authorisation; otherwise a dialog offers to open the authorisation screen.
 */
package com.ralrenex.lorvinex.angle;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.entity.ServiceAuth;
import com.ralrenex.myview.AutoChangeLayout;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 选择服务标签
 */
public class SelectServiceTagActivity extends LorvinexBaseActivity{
	LinearLayout tagParentLayout;
	AutoChangeLayout selectTagLayout;
	List<AngleCate> lists;
	int cateId;
	/**
	 * Maps each tag id to its view in the category list, so tapping a chip in the selected strip
	 * can replay a click on that view and deselect it.
	 */
	Map<Integer, View> tagViewMap = new HashMap<Integer, View>(); 
	/**
	 * The current selection; the click handler refuses a tag from another parent category or a
	 * fourth tag.
	 */
	List<AngleCate.ChildCate> selectList;
	
	public static final String EXTRA_TAG = "extraTag";
	public static final int RESULT_CODE = 322;
	
	/**
	 * Tag ids the user is authorised for; only the presence of a key is checked, and every value
	 * stored is true.
	 */
	Map<Integer, Boolean> authMap = new HashMap<Integer, Boolean>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_servicetag;
	}

	@Override
	protected void initialize() {
		try {
			lists = LorvinexConfig.getDynamicConfig().getCate();
			ExtraTagUitl extraTagUitl = (ExtraTagUitl) getIntent().getSerializableExtra(EXTRA_TAG);
			// The id extra is read under the key "eatraId"; a missing extra gives 0, which
			// initView treats as "show every category".
			cateId = getIntent().getIntExtra("eatraId", 0);
			selectList = extraTagUitl.getSelectList();
			// A null list in the extra becomes an empty list, so the size checks and loops later
			// work on it.
			if(selectList == null){
				selectList = new ArrayList<AngleCate.ChildCate>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<ServiceAuth.AuthInfo> authList = LorvinexConfig.getUserAuthInfo();
		for(ServiceAuth.AuthInfo authInfo : authList){
			authMap.put(authInfo.getService_id(), true);
		}
	}

	@Override
	protected void initView() {
		// lists is null when the config lookup threw or returned null; the screen then closes
		// without building any views.
		if(lists == null){
			showMsg("分类获取失败");
			finish();
		}else{
			tagParentLayout = (LinearLayout) id(R.id.tagParentLayout);
			selectTagLayout = (AutoChangeLayout)id(R.id.selectTagLayout);
			for(AngleCate cate : lists){
				// With a positive cateId only that category is shown; for example cateId 5 skips
				// every category whose id is not 5.
				if(cateId > 0 && cate.getId() != cateId){
					continue;
				}
				addTagParent(cate);
			}
			
			id(R.id.confimBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selectList.size() == 0){
						showMsg("至少需要选择一个标签");
					}else{
						Intent intent = new Intent();
						ExtraTagUitl extraTagUitl = new ExtraTagUitl();
						// All selected tags share one parent id, so the first tag's parent stands
						// for the whole selection.
						extraTagUitl.setCateId(selectList.get(0).getParentId());
						extraTagUitl.setSelectList(selectList);
						intent.putExtra(EXTRA_TAG, extraTagUitl);
						setResult(RESULT_CODE, intent);
						finish();
					}
				}
			});
		}
	}
	
	/***
	 * 添加被选择的标签
	 * @param childCate
	 */
	public void addTag(final AngleCate.ChildCate childCate){
		// Builds a chip for the selected strip; the chip's view tag holds the ChildCate, and the
		// deselect branch uses it to find and remove the chip by tag id.
		final View view = getLayoutView(R.layout.item_tag_cate_layout);
		TextView tagName = (TextView) view.findViewById(R.id.tagName);
		tagName.setText(childCate.getName());
		view.setTag(childCate);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The replayed click on the list view takes the deselect branch, which removes
				// this chip and drops the tag from selectList.
				if(tagViewMap.get(childCate.getTagid()) != null){
					tagViewMap.get(childCate.getTagid()).performClick();
				}
			}
		});
		selectTagLayout.addView(view);
	}
	
	/***
	 * 添加标签分类
	 * @param angleCate
	 */
	public void addTagParent(final AngleCate angleCate){
		if(angleCate != null){
			View view = getLayoutView(R.layout.item_select_tag_patent);
			View tagTitle = view.findViewById(R.id.tagTitle);
			final ImageView actionImage = (ImageView) view.findViewById(R.id.actionImage);
			
			final LinearLayout itemTagLayout = (LinearLayout) view.findViewById(R.id.itemTagLayout);
			TextView titleText = (TextView) view.findViewById(R.id.titleText);
			// Each category starts collapsed; tapping its title toggles the tag list and swaps the
			// arrow icon.
			itemTagLayout.setVisibility(View.GONE);
			titleText.setText(angleCate.getName());
			
			tagTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(itemTagLayout.getVisibility() == View.VISIBLE){
						itemTagLayout.setVisibility(View.GONE);
						actionImage.setImageResource(R.drawable.down_go);
					}else{
						itemTagLayout.setVisibility(View.VISIBLE);
						actionImage.setImageResource(R.drawable.up_go);
					}
				}
			});
			
			final List<AngleCate.ChildCate> childList = angleCate.getChilds();
			for(int i = 0; i < childList.size(); i++){
				final AngleCate.ChildCate childCate = childList.get(i);
				// The parent id is written onto each child so the one-category rule and the
				// result's cateId can compare categories.
				childCate.setParentId(angleCate.getId());
				View tagView = getLayoutView(R.layout.item_service_select_tag);
				final TextView tagName = (TextView) tagView.findViewById(R.id.tagName);
				tagName.setText(childList.get(i).getName());
				
				final int index = i;
				
				//特殊标签判断
				if(childCate.getIs_special() == 1){
					tagName.setTextColor(getResources().getColor(R.color.text_shallow_content));
					if(authMap.get(childCate.getTagid()) != null){
						tagName.setTextColor(getResources().getColor(R.color.textcontent));
					}
				}
				
				// Tags already in the incoming selection start selected: view tag 1, highlight
				// colour, and a chip in the strip.
				for(AngleCate.ChildCate selectCate : selectList){
					if(selectCate.getTagid() == childCate.getTagid()){
						tagView.setTag(1);
						tagName.setTextColor(getResources().getColor(R.color.home_tab_selected));
						addTag(childList.get(index));
					}
				}
				
				tagViewMap.put(childCate.getTagid(), tagView);
				
				tagView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A view tag of null or 0 means unselected and 1 means selected.
						int isSelect = v.getTag() == null ? 0 : (int) v.getTag();
						if(isSelect == 0){
							// showDialog is not blocking: for an unauthorised special tag it shows
							// the dialog and the tap is dropped here.
							if(childCate.getIs_special() == 1){
								if(!showDialog(childCate)){
									return;
								}
							}
							// Example: with two tags from category 4 chosen, a third from category
							// 4 is added, a fourth is refused by the size check, and a tag from
							// category 7 is refused at any point.
							if(selectList.size() >= 1 && selectList.get(0).getParentId() != childCate.getParentId()){
								showMsg("您只能选择一个大分类标签");
							}else if(selectList.size() >= 3){
								showMsg("最多只能选择3个标签");
							}else{
								v.setTag(1);
								selectList.add(childCate);
								tagName.setTextColor(getResources().getColor(R.color.home_tab_selected));
								addTag(childList.get(index));
							}
						}else{
							// The deselect path resets the marker and colour, removes the chip
							// whose ChildCate has the same tag id, then removes the matching entry
							// from selectList.
							v.setTag(0);
							tagName.setTextColor(getResources().getColor(R.color.textcontent));
							for(int i = 0; i < selectTagLayout.getChildCount(); i++){
								View tagView = selectTagLayout.getChildAt(i);
								AngleCate.ChildCate tagChildCate =  (AngleCate.ChildCate) tagView.getTag();
								if(tagChildCate.getTagid() == childCate.getTagid()){
									selectTagLayout.removeView(tagView);
									break;
								}
							}
							
							for(AngleCate.ChildCate selectCate : selectList){
								if(childCate.getTagid() == selectCate.getTagid()){
									// The loop breaks right after removing, so iteration never
									// continues over the changed list, which would throw
									// ConcurrentModificationException.
									selectList.remove(selectCate);
									break;
								}
							}
						}
					}
				});
				itemTagLayout.addView(tagView);
			}
			tagParentLayout.addView(view);
		}
	}
	
	/***
	 * 显示申请窗口
	 * @return 已通过该服务认证时返回true
	 */
	public boolean showDialog(final AngleCate.ChildCate childCate){
		// Returns true at once when the user already holds this authorisation; otherwise it shows
		// the dialog and returns false.
		if(authMap.get(childCate.getTagid()) != null){
			return true;
		}
		LorvinexTextDialog lorvinexTextDialog = new LorvinexTextDialog.Builder(this)
         .setTitle("提示")
         .setMessage("特殊服务需要您通过特殊服务认证才能添加")
         .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
         .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen ChildCate is passed to AngelAuthActivity under "extraCate",
				// presumably so the authorisation screen can start with that service.
				Intent intent = new Intent(that, AngelAuthActivity.class);
				intent.putExtra("extraCate", childCate);
				startActivity(intent);
			}
		}).setPositiveBtnColor(getResources().getColor(R.color.home_tab_selected))
         .create();
		lorvinexTextDialog.show();
		
		return false;
	}
	
	/**
	 * Carries the selection in both directions through the intent under EXTRA_TAG; cateId is set
	 * only on the result built by the confirm button.
	 */
	public static class ExtraTagUitl implements Serializable{
		int cateId;
		List<AngleCate.ChildCate> selectList;
		public int getCateId() {
			return cateId;
		}
		public void setCateId(int cateId) {
			this.cateId = cateId;
		}
		public List<AngleCate.ChildCate> getSelectList() {
			return selectList;
		}
		public void setSelectList(List<AngleCate.ChildCate> selectList) {
			this.selectList = selectList;
		}
	}
}
