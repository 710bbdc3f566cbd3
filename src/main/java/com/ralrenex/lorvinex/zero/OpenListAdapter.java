/*
 * Binds a list of group-purchase items to rows that show the member count needed, the image, the
 * title, the current price and a struck-through original price, plus an open button. Rows are
 * recycled through a ViewHolder stored in the view's tag. Each button click is forwarded to
 * onViewInItemClick, which does nothing here, with that row's position and item. Images load
 * through the activity's shared imageLoader and options.
 */
package com.ralrenex.lorvinex.zero;

import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.groupon.GrouponList.IItem;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class OpenListAdapter extends LorviNexAdapter{

	private LorvinexBaseActivity baseActivity;
	/**
	 * Held by reference; getCount and getItem read it directly, so changes to it show after the
	 * adapter is notified.
	 */
	private List<IItem> listData;

	private ImageLoader cImageLoader;
	private DisplayImageOptions cImageOptions;

	public OpenListAdapter(LorvinexBaseActivity context,List<IItem> data){
		this.baseActivity = context;
		this.listData = data;
		cImageLoader = context.imageLoader;
		cImageOptions = context.options;
	}

	private class ViewHolder{
		private TextView cLabelPeople;
		private ImageView cImgGoods;
		private TextView cLabelName;
		private TextView cLabelRealPrice;
		private TextView cLabelTotalPrice;
		private Button cBtnOpen;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup vgParent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=baseActivity.getLayoutView(R.layout.item_zero_open);
			holder = new ViewHolder();
			holder.cLabelPeople = (TextView)convertView.findViewById(R.id.label_people);
			holder.cImgGoods = (ImageView)convertView.findViewById(R.id.img_thing);
			holder.cLabelName = (TextView)convertView.findViewById(R.id.label_produce_name);
			holder.cLabelRealPrice = (TextView)convertView.findViewById(R.id.label_real_price);
			holder.cLabelTotalPrice = (TextView)convertView.findViewById(R.id.label_total_price);
			// The strike-through flag is set only when a row is created; recycled rows keep the
			// same paint, so it is not set again.
			holder.cLabelTotalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.cBtnOpen = (Button)convertView.findViewById(R.id.btn_open);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}

		final int itemPosition = position;
		final IItem itemData = listData.get(position);

		// A new listener is made on every bind so that a recycled row reports the item it
		// currently shows, not the one it was first built for.
		OnClickListener onClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				onViewInItemClick(itemPosition, v.getId(), itemData);
			}
		};

		holder.cBtnOpen.setOnClickListener(onClickListener);

		holder.cLabelPeople.setText(itemData.getSucc_num() + "人成团");
		cImageLoader.displayImage(itemData.getPic(),holder.cImgGoods,cImageOptions);
		holder.cLabelName.setText(itemData.getTitle());
		holder.cLabelRealPrice.setText(PriceUtil.convertToY(itemData.getT_price()));
		holder.cLabelTotalPrice.setText(PriceUtil.convertToY(itemData.getPrice()));

		return convertView;
	}

	/**
	 * No-op hook called on button clicks.
	 */
	protected void onViewInItemClick(int itemPosition, int viewId, Object itemData){}

	@Override
	public LorvinexBaseActivity getContext() {
		return baseActivity;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's own id, not its position.
		return listData.get(position).getId();
	}

}
