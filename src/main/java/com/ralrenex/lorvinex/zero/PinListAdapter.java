/*
 * Renders the user's group-buy join records, one row per JoinGrouponList.IItem in a list that the
 * caller owns. Rows are inflated once and reused through a ViewHolder tag. Each bind fills in the
 * picture, title, group size, and a price converted by PriceUtil.convertToY. It also sets the
 * action button's label, color and click handler from the item's status. For statuses 1 and 2, the
 * click goes to onHandAction, which does nothing here and is meant for subclasses to override, as
 * PinListFragment does. Status 3 opens OnePinServiceActivity directly, and any other status clears
 * the handler.
 */
package com.ralrenex.lorvinex.zero;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.groupon.JoinGrouponList;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class PinListAdapter extends LorviNexAdapter {
	
	/* 邀请好友 */
	private final int COLOR_INVITE = 0xFF19C2A8;
	/* 炫耀一下 */
	private final int COLOR_SHOW = 0xFFFFCC24;
	/* 再次发起 */
	private final int COLOR_AGAIN = 0xFFFF7E23;

	
	private LorvinexBaseActivity baseActivity;
	private List<JoinGrouponList.IItem> listData;
	private ImageLoader cImageLoader;
	private DisplayImageOptions cImageOptions;

	
	public PinListAdapter(LorvinexBaseActivity baseActivity, List<JoinGrouponList.IItem> listData) {
		this.baseActivity = baseActivity;
		this.listData = listData;
		this.cImageLoader = baseActivity.imageLoader;
		this.cImageOptions = baseActivity.options;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = baseActivity.getLayoutView(R.layout.item_zero_pin);

			holder = new ViewHolder();
			holder.cImgProduce = (ImageView) convertView.findViewById(R.id.img_produce);
			holder.cLabelName = (TextView) convertView.findViewById(R.id.label_name);
			holder.cLabelPeople = (TextView) convertView.findViewById(R.id.label_people);
			holder.cLabelRealPrice = (TextView) convertView.findViewById(R.id.label_real_price);
			holder.cLabelPeopleStauts = (TextView) convertView.findViewById(R.id.label_people_status);
			holder.cBtnAction = (Button) convertView.findViewById(R.id.btn_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JoinGrouponList.IItem itemData = listData.get(position);
		cImageLoader.displayImage(itemData.getPic(), holder.cImgProduce, this.cImageOptions);
		// Mutating first means that setting a color on this row's button cannot change buttons in
		// other rows that share the background resource.
		GradientDrawable btnBg = (GradientDrawable) holder.cBtnAction.getBackground().mutate();

		holder.cLabelName.setText(itemData.getTitle());
		// The group size comes from succ_num. For example, 5 becomes "5人团".
		holder.cLabelPeople.setText(itemData.getSucc_num() + "人团");
		holder.cLabelRealPrice.setText(PriceUtil.convertToY(itemData.getT_price()));
		if (itemData.getStatus() == 1) {
			holder.cLabelPeopleStauts.setText("已完成");
			btnBg.setColor(COLOR_SHOW);
			holder.cBtnAction.setText("炫耀一下");
			// A new listener is set on every bind because the button may be recycled. The closure
			// captures this position's itemData, so a click reports the item that is currently
			// shown.
			holder.cBtnAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The value 1 marks the completed ("炫耀一下") action for whoever overrides
					// onHandAction.
					onHandAction(v.getId(), 1, itemData);
				}
			});
		} else {
			// The progress text uses cur_num and succ_num - cur_num. For example, 3 joined out of
			// 5 gives "3人参团 /还差2人".
			holder.cLabelPeopleStauts.setText(itemData.getCur_num() + "人参团 /还差" + (itemData.getSucc_num() - itemData.getCur_num()) + "人");
			if (itemData.getStatus() == 2) {
				btnBg.setColor(COLOR_INVITE);
				holder.cBtnAction.setText("邀请好友");
				holder.cBtnAction.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The value 3 marks the invite action, matching the codes documented on
						// onHandAction.
						onHandAction(v.getId(), 3, itemData);
					}
				});
			} else if (itemData.getStatus() == 3) {
				btnBg.setColor(COLOR_AGAIN);
				holder.cBtnAction.setText("再次发起");
				holder.cBtnAction.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This action is not routed through onHandAction. The activity is started
						// here with the item's gsid under "extra_tuan_id".
						Intent i = new Intent(baseActivity, OnePinServiceActivity.class);
						i.putExtra("extra_tuan_id", itemData.getGsid());
						baseActivity.startActivity(i);
					}
				});
			} else {
				// For any other status the listener is removed, so a recycled button cannot fire
				// the action of the row it showed before.
				holder.cBtnAction.setOnClickListener(null);
			}
		}
		return convertView;
	}

	/**
	 * 
	 * @param viewId
	 * @param what
	 *            1：拼团成功；3：邀请好友;
	 * @param itemData
	 */
	protected void onHandAction(int viewId, int what, JoinGrouponList.IItem itemData) {

	}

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
		// Every row reports id 0.
		return 0;
	}
	
	/**
	 * Caches the row's child views, found once when the layout is inflated.
	 */
	private class ViewHolder {
		/* 操作按钮 */
		private Button cBtnAction;
		/* 产品名称 */
		private TextView cLabelName;
		/* 拼几人团 */
		private TextView cLabelPeople;
		/* 实际价格 */
		private TextView cLabelRealPrice;
		/* 还差几人拼团成功 */
		private TextView cLabelPeopleStauts;
		/* 产品图片 */
		private ImageView cImgProduce;
	}
}
