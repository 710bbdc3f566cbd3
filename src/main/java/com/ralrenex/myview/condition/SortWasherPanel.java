/*
 * Builds a vertical menu of sort options as text rows and highlights the row matching cid. Tapping
 * a different row recolours both rows and reports the tapped option's index through
 * OnScreenListener. initView creates the rows in initMenu once it has found the layout's
 * container.
 */
package com.ralrenex.myview.condition;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.until.BitmapCondense;
import com.ralrenex.lorvinex.R;

/**
 * 排序筛选窗口
 */
public class SortWasherPanel extends WasherPanel {

	LinearLayout menuLaoyut;
	/**
	 * Positions in this array are the values reported and stored in cid, so reordering the entries
	 * changes their meaning.
	 */
	String menuArray[] = { "默认排序", "人气最高", "评价最好", "价格最高", "只看男生", "只看女生" };
	
	/**
	 * Index into menuArray of the selected option. It starts at 0, the first entry.
	 */
	int cid;
	/**
	 * Row currently highlighted. It is null when cid points at the skipped entry.
	 */
	TextView tempTextView;
	
	private OnScreenListener onScreenListener;
	public void setOnScreenListener(OnScreenListener onScreenListener) {
		this.onScreenListener = onScreenListener;
	}
	public interface OnScreenListener{
		public void onScreen(int cid);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_washer_sort;
	}
	@Override
	protected String getPanelTitle() {
		return "智能排序";
	}
	
	@Override
	protected void initialize() {
		
	}
	@Override
	protected void initView() {
		menuLaoyut=(LinearLayout) id(R.id.menuLaoyut);
		initMenu();
	}
	
	
	public void initMenu(){
		// Clearing first lets initMenu run again without duplicating rows.
		menuLaoyut.removeAllViews();
		for (int i = 0; i < menuArray.length; i++) {
			// the price sort entry is not shown
			if(i==3){
				continue;
			}
			final TextView textView=new TextView(baseActivity);
			LinearLayout.LayoutParams ll=new 
					LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)BitmapCondense.DIPtoPX(baseActivity, 50));
			ll.setMargins(0, 0, 0, 1);
			textView.setLayoutParams(ll);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(14);
			textView.setTextColor(getResources().getColor(R.color.coin_detail_text_reduc));
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			textView.setText(menuArray[i]);
			// The tag keeps the array index, so entries after the skipped one keep their original
			// numbers. For example, the fifth entry reports 4, not 3.
			textView.setTag(i);
			if(cid==i){
				textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
				tempTextView=textView;
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already highlighted row again does nothing and fires no
					// callback.
					if(tempTextView != textView){
						textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
						if(tempTextView !=null){
							tempTextView.setTextColor(getResources().getColor(R.color.coin_detail_text_reduc));
						}
						
						tempTextView=textView;
						if(onScreenListener!=null){
							onScreenListener.onScreen(Integer.parseInt(v.getTag()+""));
						}
						// cid is updated after the callback, so the listener runs while cid still
						// holds the previous index.
						cid=Integer.parseInt(v.getTag()+"");
					}
				}
			});
			menuLaoyut.addView(textView);
		}
	}
}
