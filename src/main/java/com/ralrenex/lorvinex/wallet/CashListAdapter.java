/*
 * Binds each coupon in a list it shares with the activity to one row built from the item_cash
 * layout. The activity sets the selected coupon id and the index where unusable coupons start,
 * then calls notifyDataSetChanged, and getLorvinexView reads the selected id while binding. Usable
 * coupons get normal colors and a big or small background chosen by type. Every other status gets
 * gray styling, plus a status image for expired or used coupons.
 */
package com.ralrenex.lorvinex.wallet;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.Conpons.IItem;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.until.PriceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CashListAdapter extends LorviNexAdapter {

	private List<IItem> cListData;
	private LorvinexBaseActivity cBaseActivity;
	/**
	 * Starts at -1. The activity sets it after each load, and -1 then means no unusable coupon.
	 */
	private int cCannotIndex=-1;
	/**
	 * Starts at -1 until the activity sets it; the don't-use button sets it to 0.
	 */
	private int cConponId=-1;
	
	private int money_normal_color;//金额正常颜色
	private int disable_color;//禁用颜色
	private int type_color;//类型 字体颜色
	private int small_text_color;//小字体颜色
	
	private int main_height_size;
	
	public CashListAdapter(LorvinexBaseActivity baseActivity,List<IItem> listData){
		cBaseActivity=baseActivity;
		cListData=listData;
		//这里边统一加载资源文件
		Resources res=baseActivity.getResources();
		money_normal_color=res.getColor(R.color.cash_money);
		disable_color=res.getColor(R.color.disable_color);
		type_color=res.getColor(R.color.selected_text_color);
		small_text_color=res.getColor(R.color.text_shallow_content);
		main_height_size=res.getDimensionPixelSize(R.dimen.cash_main_height);
		
	}
	public void setCannotIndex(int index){
		cCannotIndex=index;
	}
	public void setSelectedConpon(int conponId){
		cConponId=conponId;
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
		// Row ids are the coupon ids.
		return cListData.get(position).getId();
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each branch below resets the colors, visibility, backgrounds and
		// height. That keeps styling from the previous coupon out of a reused row.
		if(convertView==null){
			convertView=cBaseActivity.getLayoutView(R.layout.item_cash);
		}
		TextView worthText=(TextView) convertView.findViewById(R.id.cash_worth);//价值
		TextView typeText=(TextView) convertView.findViewById(R.id.cash_type);//类型
		TextView validityText=(TextView) convertView.findViewById(R.id.cash_validity);//有效性 yyyy-mm-dd直到
		TextView ablePriceText=(TextView) convertView.findViewById(R.id.cash_able_price);//满多少可用
		TextView limitText=(TextView) convertView.findViewById(R.id.cash_use_limit);//限制文字
		TextView countText=(TextView) convertView.findViewById(R.id.cash_count);//数量
		LinearLayout moneyRect=(LinearLayout) convertView.findViewById(R.id.rect_money);//金额区
		LinearLayout mainRect=(LinearLayout) convertView.findViewById(R.id.rect_main);//大面额区域
		LinearLayout cashRect=(LinearLayout) convertView.findViewById(R.id.rect_cash);//小面额区域
		View bottomRect=convertView.findViewById(R.id.rect_bottom);//底部区域，大模式的“不叠加使用”区域
		ImageView selectedImg=(ImageView) convertView.findViewById(R.id.cash_selected_status);//选择状态（对号
		ImageView unableStatus=(ImageView) convertView.findViewById(R.id.cash_unable_status);//不可用状态（已使用，已过期
		
		IItem itemData=cListData.get(position);
		if(cCannotIndex==position){//说明来到分隔区
			
		}
		
		//忽略layout变化的影响，把height固定下来
		LayoutParams layoutParams=(LayoutParams) mainRect.getLayoutParams();
		if(itemData.getStatus()==1){//如果可用
			//设置金额字体颜色
			setFontColor(moneyRect,money_normal_color);
			//allocated color directly. It it will be  very convenience to modify.
			typeText.setTextColor(type_color);
			countText.setTextColor(small_text_color);
			validityText.setTextColor(small_text_color);
			ablePriceText.setTextColor(small_text_color);
			limitText.setTextColor(small_text_color);
			
			//使用状态标志不显示
			unableStatus.setVisibility(View.GONE);
			//设置背景
			if(itemData.getType()==1){//if big face value
				mainRect.setBackgroundResource(R.drawable.cash_item_big_bg);
				cashRect.setBackgroundResource(0);
				bottomRect.setVisibility(View.VISIBLE);
				layoutParams.height=main_height_size;
			}else{//if small face value
				mainRect.setBackgroundResource(0);
				cashRect.setBackgroundResource(R.drawable.cash_item_small_bg);
				bottomRect.setVisibility(View.GONE);
				layoutParams.height=LayoutParams.WRAP_CONTENT;
			}
			
		}else{//不可用
			//所有字体设为禁用颜色
			setFontColor(mainRect, disable_color);
			//设置不可用状态图片
			unableStatus.setVisibility(View.VISIBLE);
			//根据不同的状态设置状态图片
			if(itemData.getStatus()==-1){//过期
				unableStatus.setImageResource(R.drawable.cash_item_status_overdue);
			}else if(itemData.getStatus()==0){//已使用
				unableStatus.setImageResource(R.drawable.cash_item_status_used);
			}else{
				unableStatus.setVisibility(View.GONE);
			}
			//设置背景
			if(itemData.getType()==1){//如果大面额
				mainRect.setBackgroundResource(R.drawable.cash_item_big_big_gray);
				cashRect.setBackgroundResource(0);
				bottomRect.setVisibility(View.VISIBLE);
				layoutParams.height=main_height_size;
			}else{
				mainRect.setBackgroundResource(0);
				cashRect.setBackgroundResource(R.drawable.cash_item_small_bg_gray);
				bottomRect.setVisibility(View.GONE);
				layoutParams.height=LayoutParams.WRAP_CONTENT;
			}
			
		}
		mainRect.setLayoutParams(layoutParams);
		
		// Fen are kept: 1550 shows as "15.5".
		worthText.setText(PriceUtil.toYuan(itemData.getMoney()));
		typeText.setText("通用券");
		
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder validityTextBuiler=new StringBuilder("· 有效期至：");
		//转成毫秒
		validityTextBuiler.append(dateFormat.format(new Date(itemData.getExpire()*1000L)));
		validityText.setText(validityTextBuiler);
		// Fen are kept too: a 1550 fen minimum reads as 15.5.
		ablePriceText.setText(String.format("· 满%1$s元即可使用", PriceUtil.toYuan(itemData.getLimit_money())));
		//如果已选的
		if(itemData.getId()==cConponId){
			selectedImg.setVisibility(View.VISIBLE);
		}else{
			selectedImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * set color to the text view in the view group
	 * @param viewGroup
	 * @param color must as color int value to set
	 */
	private void setFontColor(ViewGroup viewGroup,int color){
		// Depth-first walk that colors text views and recurses into nested groups; other views are
		// left unchanged.
		final int childCount=viewGroup.getChildCount();
		//TextView:
		for (int i = 0; i < childCount; i++) {
			View v=viewGroup.getChildAt(i);
			if(v instanceof TextView){
				((TextView)v).setTextColor(color);
			}else if (v instanceof ViewGroup) {
				setFontColor((ViewGroup)v, color);
			}
		}
	}
	
}
