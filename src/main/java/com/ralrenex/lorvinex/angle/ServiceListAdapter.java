/*
 * Renders service rows with a title, a price per unit and an on-sale state, reading a list that
 * the caller changes and then refreshes with notifyDataSetChanged. The isShowAction flag picks one
 * of two row modes. The sale flag picks the toggle icon, the price colour and the status text.
 * Views are recycled through a ViewHolder kept in each row's tag.
 */
package com.ralrenex.lorvinex.angle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.until.PriceUtil;

import java.util.List;

public class ServiceListAdapter extends LorviNexAdapter{
	LorvinexBaseActivity activity;
	List<ServiceInfo> lists;
	int isShowAction;
	
	public ServiceListAdapter(LorvinexBaseActivity activity,List<ServiceInfo> lists,int isShowAction) {
		this.activity = activity;
		this.lists = lists;
		this.isShowAction = isShowAction;
	}
	
	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ServiceInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ServiceInfo serviceInfo = lists.get(position);
		ViewHolder holder;
		// Only new rows are inflated and looked up, and reused rows get their holder back from the
		// tag. Every visible state below must therefore be set on each bind, or values from the
		// row's previous item would remain.
		if(convertView==null){
			convertView=activity.getLayoutView(R.layout.item_service_layout);
			holder=new ViewHolder();
			holder.serviceName = (TextView) convertView.findViewById(R.id.serviceName);
			holder.timePrice = (TextView) convertView.findViewById(R.id.timePrice);
			holder.serviceDes = (TextView) convertView.findViewById(R.id.serviceDes);
			holder.serviceCheckBox = (ImageView) convertView.findViewById(R.id.serviceCheckBox);
			holder.actionImage = (ImageView) convertView.findViewById(R.id.actionImage);
			holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.actionLayout);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.serviceName.setText(serviceInfo.getTitle());
		// The price goes through PriceUtil.toYuan and is followed by the yuan sign and the unit,
		// giving text of the form price元/unit.
		holder.timePrice.setText(PriceUtil.toYuan(serviceInfo.getPrice())+"元/"+serviceInfo.getUnit());
		// A value of 1, which ServiceListActivity passes, shows only the action image; any other
		// value hides it and shows the sale toggle and the action layout.
		if (isShowAction == 1) {
			holder.actionImage.setVisibility(View.VISIBLE);
			holder.serviceCheckBox.setVisibility(View.GONE);
			holder.actionLayout.setVisibility(View.GONE);
		}else {
			holder.actionImage.setVisibility(View.GONE);
			holder.serviceCheckBox.setVisibility(View.VISIBLE);
			holder.actionLayout.setVisibility(View.VISIBLE);
		}
		// Only a sale flag of exactly 1 counts as on sale; any other value, including 0, gets the
		// closed icon, the shallow text colour and the off-sale label.
		if (serviceInfo.getIs_sale() == 1) {
			holder.serviceCheckBox.setImageResource(R.drawable.open);
			holder.timePrice.setTextColor(activity.getResources().getColor(R.color.orange));
			holder.serviceDes.setText("已上架");
		}else {
			holder.serviceCheckBox.setImageResource(R.drawable.close);
			holder.timePrice.setTextColor(activity.getResources().getColor(R.color.text_shallow_content));
			holder.serviceDes.setText("已下架");
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView serviceName;
		TextView serviceDes;
		TextView timePrice;
		ImageView serviceCheckBox;
		ImageView actionImage;
		LinearLayout actionLayout;
	}

}
