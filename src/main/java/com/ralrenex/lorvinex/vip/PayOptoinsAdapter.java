/*
 * Feeds the VIP purchase list with one row per pay option, and reuses inflated rows through a
 * ViewHolder kept as the view tag. Each row shows the option's duration, which TimeCalc turns into
 * a month count and either a month or a day label. It also shows an optional description and the
 * price, which is stored in hundredths and printed as an integer when it has no fraction part.
 */
package com.ralrenex.lorvinex.vip;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.VipPayOptions;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class PayOptoinsAdapter extends LorviNexAdapter{

	private LorvinexBaseActivity zBaseActivity;
	private List<VipPayOptions> zVipPayOptions;
	
	public PayOptoinsAdapter(LorvinexBaseActivity activity,List<VipPayOptions> vipPayOptions) {
		zBaseActivity = activity;
		zVipPayOptions = vipPayOptions;
	}
	
	@Override
	public int getCount() {
		return zVipPayOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return zVipPayOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		
		// Rows are inflated and their four text views looked up only once; a recycled convertView
		// already carries its holder in the tag that is read below.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(zBaseActivity).inflate(R.layout.item_vip_pay_option, null);
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.vNum = (TextView) convertView.findViewById(R.id.tv_num_text);
			viewHolder.vTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.vDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
			viewHolder.vPrice = (TextView) convertView.findViewById(R.id.tv_price);
			
			convertView.setTag(viewHolder);
			
		}
		
		VipPayOptions itemData = zVipPayOptions.get(position);
		TimeCalc calc = new TimeCalc(itemData.getTime());
		
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		viewHolder.vNum.setText(String.valueOf(calc.getMonth()));
		
		// Exactly 12 months gets the SVIP badge background, and any other count gets the VIP one.
		if (calc.getMonth() == 12) {
			viewHolder.vNum.setBackgroundResource(R.drawable.svip_option_num_bg);
		} else {
			viewHolder.vNum.setBackgroundResource(R.drawable.vip_option_num_bg);
		}
		
		// Whole-month durations show months and others show days; for example 90 days reads as 3
		// months, while 45 days reads as 45 days.
		if (calc.isDiv()) {
			viewHolder.vTime.setText(calc.getMonth()+"个月");
		} else {
			viewHolder.vTime.setText(calc.getDays()+"天");
		}
		
		// Without a description, the duration label is moved to the vertical centre of the row.
		if (itemData.getDesc() == null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.vTime.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_TOP,RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		}
		
		viewHolder.vDiscount.setText(itemData.getDesc());
		
		// Money is held in hundredths: 3000 prints as the integer 30, and 2990 prints as the float
		// 29.9.
		if (itemData.getMoney()%100 == 0) {
			viewHolder.vPrice.setText(zBaseActivity.getString(R.string.money_sign_int_format, itemData.getMoney()/100));
		} else {
			viewHolder.vPrice.setText(zBaseActivity.getString(R.string.money_sign_format, itemData.getMoney()/100.0f));
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView vNum;
		TextView vTime;
		TextView vDiscount;
		TextView vPrice;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return zBaseActivity;
	}
	
}
