/*
 * Lists courier companies for the picker and marks at most one of them with a check icon. Each row
 * is built in code rather than inflated: a white RelativeLayout of fixed height, with the name
 * label at the left and a 16dp check icon at the right, both centred vertically. A ViewHolder
 * stored in the row's tag lets a recycled row be refilled without being built again. Only the row
 * whose position equals cSelectedIndex shows the icon. Sizes in dp are turned into pixels once, in
 * the constructor, from the activity's display metrics.
 */
package com.ralrenex.lorvinex.order.delivery;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.KuaiDi;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class ExpressListAdapter extends LorviNexAdapter {
	private LorvinexBaseActivity cBaseActivity;
	private List<KuaiDi> cListData;
	private int item_padding;
	private int item_height;
	/**
	 * Opaque ARGB colour, near-black, used for the courier name.
	 */
	private final int font_color = 0xff101010;
	/**
	 * Passed to setTextSize(float), which treats the value as sp.
	 */
	private final int font_size = 14;
	
	private class ViewHolder {
		private TextView cLabelName;
		private ImageView cImgSelected;
	}
	
	private int img_size;
	
	public ExpressListAdapter(LorvinexBaseActivity baseActivity, List<KuaiDi> listData) {
		cBaseActivity = baseActivity;
		cListData = listData;
		
		Resources resources = baseActivity.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Converts dp to pixels and truncates; at density 2.0, 16dp becomes 32px for the icon and
		// 10dp becomes 20px for the side padding.
		img_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
		item_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		// Row height comes from a dimension resource, truncated to whole pixels.
		item_height = resources.getDimensionPixelOffset(R.dimen.user_menu_height);
	}
	
	/**
	 * -1 matches no position, so no row shows the check until an index is set.
	 */
	private int cSelectedIndex = -1;
	
	/**
	 * Only stores the index; rows show the new value the next time they are bound.
	 */
	public void setSelectedIndex(int index) {
		cSelectedIndex = index;
	}
	
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A row is built only when the list has no recycled view to reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			RelativeLayout itemView = new RelativeLayout(cBaseActivity);
			itemView.setBackgroundColor(Color.WHITE);
			itemView.setPadding(item_padding, 0, item_padding, 0);
			AbsListView.LayoutParams alp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_height);
			itemView.setLayoutParams(alp);
			
			TextView labelName =  new TextView(cBaseActivity);
			labelName.setTextSize(font_size);
			labelName.setTextColor(font_color);
			RelativeLayout.LayoutParams labelNameLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			labelNameLP.addRule(RelativeLayout.CENTER_VERTICAL);
			itemView.addView(labelName, labelNameLP);
			
			ImageView imgSelected = new ImageView(cBaseActivity);
			imgSelected.setImageResource(R.drawable.ic_hook);
			RelativeLayout.LayoutParams imgSelectedLP = new RelativeLayout.LayoutParams(img_size, img_size);
			imgSelectedLP.addRule(RelativeLayout.CENTER_VERTICAL);
			imgSelectedLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			itemView.addView(imgSelected, imgSelectedLP);
			
			viewHolder.cLabelName = labelName;
			viewHolder.cImgSelected = imgSelected;
			convertView = itemView;
			
			// The holder is kept in the tag so the else branch can reach the two child views
			// without searching for them.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TextView labelName = viewHolder.cLabelName;
		ImageView imgSelected = viewHolder.cImgSelected;
		
		KuaiDi itemData = cListData.get(position);
		labelName.setText(itemData.getName());
		
		// Visibility is set on every bind because a recycled row keeps whatever state its last
		// position left behind.
		if (cSelectedIndex == position) {
			imgSelected.setVisibility(View.VISIBLE);
		} else {
			imgSelected.setVisibility(View.GONE);
		}
		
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
		// Every row reports id 0; callers in this package identify rows by position instead.
		return 0;
	}
}
