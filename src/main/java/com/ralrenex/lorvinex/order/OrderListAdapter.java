/*
 * Binds a list of order records to recycled rows of an order list, filling each row with the order
 * number, title, content, unit price, quantity, a time, an order-type badge, an amount and a
 * status line. The constructor reads two ints from the given Bundle, and one of them sets the
 * viewer's role for the whole list. getLorvinexView first hides every button area, then shows only
 * those that the order status and role call for. It attaches per-row OnClickBtnListener objects
 * that pass the row's order id on to the one registered OnButtonClickListener.
 */
package com.ralrenex.lorvinex.order;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.order.OrderDetail;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 * 订单列表的适配器
 * 
 */
public class OrderListAdapter extends LorviNexAdapter {
	
	//是否是服务者
	public static final String LIST_IS = "2335FH88";
	
	/**
	 * Bundle key whose int value the constructor reads into cListStatus.
	 */
	public static final String LIST_STATUS = "QLM9CTLV";
	
	//-31486
	private final int COLOR_DUO = 0xFFFF8502;
	
	//-841417
	private final int COLOR_TUAN = 0xFFF32937;
	
	/**
	 * Created once per adapter and shared by every row to format the row's time with
	 * toDateWeekTime.
	 */
	private RentTimeFormat cTimeFormat;
	
	/**
	 * Options from the application's getRadiusGridOptions, passed with every head-image load.
	 */
	private DisplayImageOptions cImageOption;
	
	private ImageLoader cImageLoader;
	
	/**
	 * 列表数据
	 */
	private List<OrderDetail.OrderDetailD> cListData;
	
	/**
	 * The only receiver of button taps; while it is null, taps on row buttons do nothing.
	 */
	private OnButtonClickListener cOnButCliLis;
	
	/**
	 * Supplies layout inflation and string resources, and is what getContext returns.
	 */
	private LorvinexBaseActivity cBaseActivity;
	
	private int cListStatus;
	
	/**
	 * Only the value 1 makes rows use the service-side status texts and the detail button; any
	 * other value gives the paying side's texts and the pay and cancel buttons.
	 */
	private int cListIs;
	
	/**
	 * The Bundle must not be null, because both keys are read from it with getInt; a missing key
	 * reads as 0, which counts as the non-service role.
	 */
	public OrderListAdapter(LorvinexBaseActivity baseActivity, List<OrderDetail.OrderDetailD> listData, Bundle data) {
		this.cBaseActivity = baseActivity;
		// The list is held by reference, and getCount, getItem, getItemId and getLorvinexView all
		// read it directly.
		this.cListData = listData;
		
		this.cImageOption = baseActivity.application.getRadiusGridOptions();
		this.cImageLoader = ImageLoader.getInstance();
		this.cListStatus = data.getInt(LIST_STATUS);
		this.cListIs = data.getInt(LIST_IS);
		this.cTimeFormat = new RentTimeFormat();
	}
	
	/**
	 * 注册点击事件
	 * @param onButCliLis
	 */
	public void setOnButtonClickListener(OnButtonClickListener onButCliLis) {
		// Replaces any earlier listener; passing null makes every button tap a no-op.
		this.cOnButCliLis = onButCliLis;
	}
	
	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no view to recycle, the row layout is inflated and each child view is looked up
		// once and cached in a ViewHolder stored as the view's tag.
		if(view == null) {
			view = this.cBaseActivity.getLayoutView(R.layout.item_rent_order);
			
			viewHolder = new ViewHolder();
			viewHolder.vStatus = (TextView) view.findViewById(R.id.rent_status);
			viewHolder.vHead = (ImageView) view.findViewById(R.id.rent_head);
			viewHolder.cTitleLab = (TextView) view.findViewById(R.id.rent_nickname);
			viewHolder.vDatetime = (TextView) view.findViewById(R.id.rent_datetime);
			viewHolder.vContent = (TextView) view.findViewById(R.id.rent_content);
			viewHolder.vMoney = (TextView) view.findViewById(R.id.label_total_price);
			viewHolder.vOrderNum = (TextView) view.findViewById(R.id.rent_action);
			viewHolder.vPayLayout = (LinearLayout) view.findViewById(R.id.rent_pay_layout);
			viewHolder.vBtnPay = (Button) view.findViewById(R.id.rent_btn_pay);
			viewHolder.vBtnCancel = (Button) view.findViewById(R.id.rent_btn_cancel);
			viewHolder.vButtons = (FrameLayout) view.findViewById(R.id.rent_buttons);
			viewHolder.cDetailBtn = (Button) view.findViewById(R.id.btn_order_detail);
			viewHolder.vServerLayout = (LinearLayout) view.findViewById(R.id.layout_item_order_server);
			viewHolder.cUnitPriceLab = (TextView) view.findViewById(R.id.label_unit_price);
			viewHolder.cNumberLab = (TextView) view.findViewById(R.id.label_number);
			viewHolder.cAddressLab = (TextView) view.findViewById(R.id.label_offline_place);
			viewHolder.cLabOrderType = (TextView) view.findViewById(R.id.lab_order_type);
			
			view.setTag(viewHolder);
		} else {
			// A recycled view must carry the ViewHolder tag set above, so only views created by
			// this method can be passed back in.
			viewHolder = (ViewHolder) view.getTag();
		}
		
		//设置默认数据
		viewHolder.vButtons.setVisibility(View.GONE);
		// These hide all button areas before binding, because a recycled row may still show the
		// buttons of the order it showed before; the status switch below turns on only what the
		// current order needs.
		viewHolder.vPayLayout.setVisibility(View.GONE);
		viewHolder.vServerLayout.setVisibility(View.GONE);
		
		OrderDetail.OrderDetailD itemData = this.cListData.get(position);
		String orderNumText = this.cBaseActivity.getString(R.string.order_number, itemData.getId());
		viewHolder.vOrderNum.setText(orderNumText);
		viewHolder.cTitleLab.setText(itemData.getTitle());
		viewHolder.vContent.setText(itemData.getContent());
		// Prices are in cents: a getPrice of 1250 divided by 100f gives 12.5, shown as "12.50元".
		viewHolder.cUnitPriceLab.setText(String.format("%1$.2f元", itemData.getPrice()/100f));
		viewHolder.cNumberLab.setText(String.format("X%1$d", itemData.getNumber()));
		// Orders of type 3 show their creation time; every other type shows the start time.
		if (3 == itemData.getType()){
			viewHolder.vDatetime.setText(this.cTimeFormat.toDateWeekTime(itemData.getCreate_time()));
		}else{
			viewHolder.vDatetime.setText(this.cTimeFormat.toDateWeekTime(itemData.getStart_time()));
		}
		// Order type 2 gets an orange "夺" badge, type 3 gets a red "团" badge, and other types hide
		// it. mutate() gives this view its own drawable state, so changing the stroke colour does
		// not change other views that share the same background resource. The background must be a
		// GradientDrawable for the cast to work.
		if (2 == itemData.getOrder_type()){
			viewHolder.cLabOrderType.setVisibility(View.VISIBLE);
			((GradientDrawable)viewHolder.cLabOrderType.getBackground().mutate()).setStroke(1, COLOR_DUO);
			viewHolder.cLabOrderType.setText("夺");
			viewHolder.cLabOrderType.setTextColor(COLOR_DUO);
		}else if (3 == itemData.getOrder_type()){
			viewHolder.cLabOrderType.setVisibility(View.VISIBLE);
			((GradientDrawable)viewHolder.cLabOrderType.getBackground().mutate()).setStroke(1, COLOR_TUAN);
			viewHolder.cLabOrderType.setText("团");
			viewHolder.cLabOrderType.setTextColor(COLOR_TUAN);
		}else{
			viewHolder.cLabOrderType.setVisibility(View.GONE);
		}
		//优惠金额
		int preferential = itemData.getService_amount() - itemData.getOrder_amount();
		//若是发单方
	    if (itemData.getSuid() == LorvinexConfig.getUserId()){
	    	//是优惠券或者加急才显示优惠金额
	    	if (1 == itemData.getConpons_type() || 3 == itemData.getConpons_type()){
	    		// Since preferential is service_amount minus order_amount, this sum equals
	    		// service_amount. With order 800 and service 1000, the poster sees "10.00元" rather
	    		// than "8.00元", but only for coupon types 1 and 3.
	    		viewHolder.vMoney.setText(String.format("%1$.2f元", (itemData.getOrder_amount() + preferential)/100f));
	    	}else{
	    		// For any other coupon type, the order's poster sees order_amount alone.
	    		viewHolder.vMoney.setText(String.format("%1$.2f元", (itemData.getOrder_amount() )/100f));
	    	}
	    }else{ //若是服务方
	    	viewHolder.vMoney.setText(String.format("%1$.2f元", itemData.getOrder_amount()/100f));
	    }
		
		// With no photo the head view is cleared, so a recycled row does not keep the previous item's
		// image.
		String logo = null;
		// Photos is a comma-separated string, and only the first entry is loaded. For
		// "a.jpg,b.jpg" the head shows "a.jpg". A null or empty string leaves logo null.
		if(itemData.getPhotos() != null &&  !itemData.getPhotos().isEmpty()) {
			logo = itemData.getPhotos().split(",")[0];
		}
		if(logo != null) {
			this.cImageLoader.displayImage(logo, viewHolder.vHead, this.cImageOption);
		} else {
			// Cancelling first stops a load still running for this view's previous item from
			// putting its image into the view after it is cleared.
			this.cImageLoader.cancelDisplayTask(viewHolder.vHead);
			viewHolder.vHead.setImageDrawable(null);
		}
		boolean isServer = false;
		// The role comes from the adapter's Bundle rather than from the order, so every row in one
		// list uses the same role.
		if(cListIs == 1) { //是否是服务者
			isServer = true;
		}
		// Codes 0 and 1 are rendered the same way. Only the non-service role at those codes gets
		// pay and cancel buttons, and only the service role at code 2 gets the detail button.
		switch (itemData.getOrder_status()) {
		case 0: // 未付款
			if(isServer) {
				viewHolder.vStatus.setText("对方暂未付款");
			} else {
				viewHolder.vStatus.setText("待付款");
				viewHolder.vButtons.setVisibility(View.VISIBLE);
				viewHolder.vPayLayout.setVisibility(View.VISIBLE);
				// Pay and cancel share one listener class that tells them apart by view id. A new
				// listener is made on every bind and replaces the recycled row's old one, so a tap
				// carries this row's order id.
				viewHolder.vBtnPay.setOnClickListener(new OnClickBtnListener(itemData.getId()));
				viewHolder.vBtnCancel.setOnClickListener(new OnClickBtnListener(itemData.getId()));
			}
			break;
		case 1:
			if(isServer) {
				viewHolder.vStatus.setText("对方暂未付款");
			} else {
				viewHolder.vStatus.setText("待付款");
				viewHolder.vButtons.setVisibility(View.VISIBLE);
				viewHolder.vPayLayout.setVisibility(View.VISIBLE);
				viewHolder.vBtnPay.setOnClickListener(new OnClickBtnListener(itemData.getId()));
				viewHolder.vBtnCancel.setOnClickListener(new OnClickBtnListener(itemData.getId()));
			}
			break;
		case 2: // 未接单
			if(isServer) {
				viewHolder.vStatus.setText("新订单");
				viewHolder.vButtons.setVisibility(View.VISIBLE);
				viewHolder.vServerLayout.setVisibility(View.VISIBLE);
				// The detail button sits inside vServerLayout, which is made visible just above.
				viewHolder.cDetailBtn.setOnClickListener(new OnClickBtnListener(itemData.getId()));
			} else{
				viewHolder.vStatus.setText("等待接单");
			}
			break;
		case 3: // 用户取消订单
			viewHolder.vStatus.setText("订单已取消");
			break;
		case 4:// 服务进行中
			viewHolder.vStatus.setText("进行中");
			break;
		case 5:// 接单方拒绝
			if(isServer) {
				viewHolder.vStatus.setText("已拒绝该订单");
			} else {
				viewHolder.vStatus.setText("订单已被拒绝");
			}
			break;
		case 6:// 等待确认完成
			if(isServer) {
				viewHolder.vStatus.setText("等待对方确认");
			} else {
				viewHolder.vStatus.setText("对方已确认完成");
			}
			break;
		case 7:// 未评价
			viewHolder.vStatus.setText("未评价");
			break;
		case 8: // 已完成
		// Codes 8 and 12 share the completed label.
		case 12:
			viewHolder.vStatus.setText("已完成");
			break;
		case 9: // 已投诉
			if(isServer) {
				viewHolder.vStatus.setText("对方已发出投诉");
			} else {
				viewHolder.vStatus.setText("投诉已发出");
			}
			break;
		case 10:// 投诉处理中
			viewHolder.vStatus.setText("投诉处理中");
			break;
		case 11:// 投诉处理完成
			viewHolder.vStatus.setText("投诉处理完成");
			break;
		// Code 14 sets the expired label and then falls into the empty default.
		case 14:
			viewHolder.vStatus.setText("已过期");
		default:
			break;
		}

		return view;
	}
	
	/**
	 * Holds one row's child views, so rebinding a recycled row needs no view lookups.
	 */
	private class ViewHolder {
		private TextView cTitleLab, cUnitPriceLab, cNumberLab;
		private ImageView cImgOrderType;
		private TextView cAddressLab;
		private Button cDetailBtn;
		private TextView vStatus;
		private ImageView vHead;
		private TextView vDatetime;
		private TextView vContent;
		private FrameLayout vButtons;
		private LinearLayout vPayLayout, vServerLayout;
		private Button vBtnPay, vBtnCancel;
		private TextView vMoney;
		private TextView vOrderNum;
		private TextView cLabOrderType;
	}
	
	/**
	 * 点击按钮的事件
	 */
	private class OnClickBtnListener implements View.OnClickListener {
		/**
		 * The order id is captured when the listener is attached, so the callback reports the
		 * order the row showed at that bind.
		 */
		private int cOrderId;
		private OnClickBtnListener(int orderId) {
			this.cOrderId = orderId;
		}
		@Override
		public void onClick(View v) {
			if(OrderListAdapter.this.cOnButCliLis != null) {
				// Dispatch uses the tapped view's id; the three button ids map to pay, cancel and
				// detail, and any other id does nothing.
				switch (v.getId()) {
				case R.id.rent_btn_pay:
					OrderListAdapter.this.cOnButCliLis.onToPay(cOrderId);
					break;
				case R.id.rent_btn_cancel:
					OrderListAdapter.this.cOnButCliLis.onCancel(cOrderId);
					break;
				case R.id.btn_order_detail:
					OrderListAdapter.this.cOnButCliLis.onToDetail(cOrderId);
					break;
				}
			}
		}
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return this.cBaseActivity;
	}
	
	/**
	 * 监听接口
	 */
	public interface OnButtonClickListener {
		void onToPay(int orderId); //去付款
		void onCancel(int orderId); //取消订单
		void onToDetail(int orderId); //去订单详情
	}
	
	@Override
	public int getCount() {
		return this.cListData.size();
	}
	@Override
	public Object getItem(int position) {
		return this.cListData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The order id is used as the row id, so ids follow orders rather than list positions.
		return this.cListData.get(position).getId(); 
	}

}
