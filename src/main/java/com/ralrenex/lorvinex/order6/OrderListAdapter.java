/*
 * Builds each row of an order list from an OrderDetailD: order number, title, content, prices,
 * quantity, creation time, offline address and a category icon. The order status and the cListIs
 * flag choose the status label and which action buttons are shown. Rows reuse their inflated views
 * through a ViewHolder stored as the view's tag. Button taps go to onButtonClick with the row's
 * own order; that method is empty here, so an owner subclasses the adapter to act on pay, cancel
 * and go-accept taps.
 */
package com.ralrenex.lorvinex.order6;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.order.OrderDetail;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.RentTimeFormat;

import java.util.List;

public class OrderListAdapter extends LorviNexAdapter {
	private ImageLoader cImageLoader;
	private DisplayImageOptions cImageOption;
	/**
	 * cListIs picks the row variant. With 1, status 2 shows the go-accept button and statuses 0
	 * and 1 show no pay or cancel buttons; any other value does the reverse.
	 */
	private int cListStatus, cListIs;
	private RentTimeFormat cTimeFormat;

	/**
	 * The list is kept by reference, so the owner changes it in place and then calls
	 * notifyDataSetChanged to redraw the rows.
	 */
	public OrderListAdapter(LorvinexBaseActivity baseActivity, List<OrderDetail.OrderDetailD> listData) {
		cBaseActivity = baseActivity;
		cListData = listData;

		cTimeFormat = new RentTimeFormat();
	}

	public int getListStatus() {
		return cListStatus;
	}

	public void setListStatus(int listStatus) {
		cListStatus = listStatus;
	}

	public int getListIs() {
		return cListIs;
	}

	public void setListIs(int listIs) {
		cListIs = listIs;
	}

	/**
	 * Receives the tapped button and the order bound to that row; the button id tells pay, cancel
	 * and go-accept apart.
	 */
	protected void onButtonClick(View v, OrderDetail.OrderDetailD itemData) {

	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates item_order6 and looks up its children; a recycled row takes
		// the holder saved with setTag.
		if (convertView == null) {
			convertView = cBaseActivity.getLayoutView(R.layout.item_order6);
			holder = new ViewHolder();
			holder.cLOrderAction = (TextView) convertView
					.findViewById(R.id.order_action);
			holder.cLOrderStatus = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.cLOrderTitle = (TextView) convertView
					.findViewById(R.id.label_order_title);
			holder.cLOfflinePlace = (TextView) convertView
					.findViewById(R.id.label_offline_place);
			holder.cLOrderContent = (TextView) convertView
					.findViewById(R.id.order_content);
			holder.cLUnitPrice = (TextView) convertView
					.findViewById(R.id.label_unit_price);
			holder.cLNumber = (TextView) convertView
					.findViewById(R.id.label_number);
			holder.cLDatetime = (TextView) convertView
					.findViewById(R.id.order_datetime);
			holder.cLTotalPrice = (TextView) convertView
					.findViewById(R.id.label_total_price);
			holder.cIOrderIcon = (ImageView) convertView
					.findViewById(R.id.order_icon);
			holder.cBPay = (Button) convertView.findViewById(R.id.order_btn_pay);
			holder.cBCancel = (Button) convertView.findViewById(R.id.order_btn_cancel);
			holder.cBGoAccept = (Button) convertView.findViewById(R.id.btn_go_accept);

			holder.cButtons = convertView.findViewById(R.id.order_buttons);
			holder.cPayLayout = convertView.findViewById(R.id.order_pay_layout);
			holder.cAcceptLayout = convertView.findViewById(R.id.accept_order_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resets every optional part before binding, because a recycled row still shows the
		// buttons and label of the order it held before; without this a cancelled order could keep
		// a pay button.
		holder.cButtons.setVisibility(View.GONE);
		holder.cPayLayout.setVisibility(View.GONE);
		holder.cAcceptLayout.setVisibility(View.GONE);
		holder.cLOrderStatus.setText("");

		OrderDetail.OrderDetailD itemData = cListData.get(position);
		String orderNumText = cBaseActivity.getString(R.string.order_number, itemData.getId());
		holder.cLOrderAction.setText(orderNumText);
		holder.cLOrderTitle.setText(itemData.getTitle());
		holder.cLOrderContent.setText(itemData.getContent());
		// Integer division by 100 drops any remainder, so a price of 1999 shows as 19元; the total
		// below is formatted the same way.
		holder.cLUnitPrice.setText(String.format("%1$d元", itemData.getPrice() / 100));
		holder.cLNumber.setText(String.format("X%1$d", itemData.getNumber()));
		holder.cLDatetime.setText(cTimeFormat.toDateWeekTime(itemData.getCreate_time()));
		holder.cLTotalPrice.setText(String.format("%1$d元", itemData.getOrder_amount() / 100));
		// parseAddress returns null when model_data is empty or has no addr.address, which leaves
		// this text empty.
		holder.cLOfflinePlace.setText(OrderUtil.parseAddress(itemData.getModel_data()));

		Date.LocalData localData = Date.getDateItemByTargetId(itemData.getTagid());
		holder.cIOrderIcon.setImageResource(localData.largeResId);
		// A new listener is built on every bind and captures this row's order, so a reused button
		// acts on the order it now shows. The anonymous subclass supplies the onClick that the
		// base class leaves empty.
		View.OnClickListener onBtnClickListener = new OnBtnClickListener(itemData) {
			@Override
			public void onClick(View v) {
				onButtonClick(v, cItemData);
			}
		};

		boolean isServer = cListIs == 1;

		// Statuses 0 and 1 share the awaiting-payment label, and 4 and 6 share awaiting-meeting.
		// Any status not listed keeps the blank label set above.
		switch (itemData.getOrder_status()) {
			case 0:
			case 1:
				holder.cLOrderStatus.setText("待付款");
				if (!isServer) {
					holder.cButtons.setVisibility(View.VISIBLE);
					holder.cPayLayout.setVisibility(View.VISIBLE);
					holder.cBPay.setOnClickListener(onBtnClickListener);
					holder.cBCancel.setOnClickListener(onBtnClickListener);
				}
				break;
			case 2:
				// Status 2 depends on the side: with cListIs 1 it reads awaiting acceptance and
				// shows go-accept; otherwise it only reads awaiting meeting.
				if (isServer) {
					holder.cLOrderStatus.setText("待接单");
					holder.cButtons.setVisibility(View.VISIBLE);
					holder.cAcceptLayout.setVisibility(View.VISIBLE);
					holder.cBGoAccept.setOnClickListener(onBtnClickListener);
				} else {
					holder.cLOrderStatus.setText("待见面");
				}
				break;
			case 4:
			case 6:
				holder.cLOrderStatus.setText("待见面");
				break;
			case 7:
				holder.cLOrderStatus.setText("已完成");
				break;
			case 3:
				holder.cLOrderStatus.setText("已取消");
				break;
			case 14:
				holder.cLOrderStatus.setText("已过期");
				break;
			default:
				break;
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return cListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return cBaseActivity;
	}

	@Override
	public int getCount() {
		return cListData.size();
	}

	private LorvinexBaseActivity cBaseActivity;
	private List<OrderDetail.OrderDetailD> cListData;

	/**
	 * Caches the child views of one row so that binding skips repeated findViewById calls.
	 */
	private class ViewHolder {

		private ImageView cIOrderIcon;
		private TextView cLOrderAction, cLOrderStatus, cLOrderTitle,
				cLOfflinePlace, cLOrderContent, cLUnitPrice,
				cLNumber, cLDatetime, cLTotalPrice;
		private Button cBPay, cBCancel, cBGoAccept;
		private View cButtons;
		private View cPayLayout, cAcceptLayout;
	}

	/**
	 * Holds one order for a single bind. Subclasses reach it through the protected cItemData when
	 * they replace the empty onClick.
	 */
	private class OnBtnClickListener implements View.OnClickListener {
		protected OrderDetail.OrderDetailD cItemData;

		private OnBtnClickListener(OrderDetail.OrderDetailD itemData) {
			this.cItemData = itemData;
		}

		@Override
		public void onClick(View v) {

		}
	}
}
