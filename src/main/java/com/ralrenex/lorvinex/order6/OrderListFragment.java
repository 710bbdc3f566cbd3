/*
 * Shows one paged, pull-to-refresh list of orders, filtered by a type code and a side code given
 * as arguments, and keeps its rows in step with status changes. initialize builds the list and an
 * empty-state view in code. initView then starts a refresh, which loads page 0; each load-more
 * passes the id of the last loaded order as its page. Status changes come from the
 * ON_ORDER_STATUS_CHANGED broadcast, from EventBus push messages and from a successful cancel.
 * They end in updateByStatus or in a detail request, which patch, remove or reload rows.
 */
package com.ralrenex.lorvinex.order6;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.OrderPush;
import com.ralrenex.entity.conversation.PushMessage;
import com.ralrenex.entity.order.OrderDetail;
import com.ralrenex.entity.order.OrderList;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.PayBundle;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseFragment
		implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * These are the argument keys written by newInstance. onCreate reads the arguments bundle
	 * without a null check, so create this fragment through newInstance.
	 */
	public static final String INPUT_TYPE = "A0ICONKE";
	public static final String INPUT_IS = "VH5NFWHF";
	/**
	 * The payment screen is started from the activity, so its result goes to the activity's
	 * onActivityResult, not to this fragment's.
	 */
	private final int REQUEST_PAY_ORDER = 6;

	private RefreshListView cRefreshListView;
	private OrderListAdapter cListAdapter;
	private List<OrderDetail.OrderDetailD> cListData;
	/**
	 * cType filters the list on the server and decides in updateByStatus which rows leave. cIs is
	 * the side flag, which is also handed to the adapter. cNextPageId holds the id of the last
	 * order loaded, and the next load-more uses it as its page.
	 */
	private int cType, cIs, cNextPageId;

	private OrderHttpManage cHttp;

	public static OrderListFragment newInstance(int type, int is) {
		Bundle args = new Bundle();
		args.putInt(INPUT_TYPE, type);
		args.putInt(INPUT_IS, is);
		OrderListFragment fragment = new OrderListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// EventBus registration is undone in onDestroy; keep the pair in these two callbacks so
		// that no events reach a destroyed fragment.
		registerXyBroadcast("ON_ORDER_STATUS_CHANGED");
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		cType = bundle.getInt(INPUT_TYPE);
		cIs = bundle.getInt(INPUT_IS);
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	@Override
	protected void initialize() {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Converts dp to pixels. On a screen with density 3.0 the image is 390 by 345 px and the
		// margin is 30 px.
		int emptyImgW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, dm);
		int emptyImgH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, dm);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

		TextView emptyText = new TextView(baseActivity);
		emptyText.setId(R.id.order_empty_text);
		emptyText.setText("您还没有订单哦~");
		emptyText.setTextSize(14f);
		emptyText.setTextColor(res.getColor(R.color.text_shallow_content));
		RelativeLayout.LayoutParams emptyTextLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyTextLP.addRule(RelativeLayout.CENTER_IN_PARENT);

		ImageView emptyView = new ImageView(baseActivity);
		emptyView.setImageResource(R.drawable.empty_order_list);

		RelativeLayout.LayoutParams emptyImgLP = new RelativeLayout.LayoutParams(emptyImgW, emptyImgH);
		// The image sits above the text by the text's id, so the text keeps the id set on it
		// above. Both are centred horizontally.
		emptyImgLP.addRule(RelativeLayout.ABOVE, R.id.order_empty_text);
		emptyImgLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		emptyImgLP.setMargins(0, 0, 0, margin);

		RelativeLayout emptyLayout = new RelativeLayout(baseActivity);
		emptyLayout.addView(emptyText, emptyTextLP);
		emptyLayout.addView(emptyView, emptyImgLP);

		cRefreshListView = new RefreshListView(baseActivity);
		cRefreshListView.setonRefreshListener(this);
		// Registers the layout built above as the list's empty view, which shows the no-orders
		// text and image when there are no rows.
		cRefreshListView.setEmptyView(emptyLayout);
		cRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// ColorDrawable() with no argument is transparent, so each divider is a blank gap of
		// user_menu_margin_top height between rows.
		cRefreshListView.setDivider(new ColorDrawable());
		cRefreshListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.user_menu_margin_top));
		cRefreshListView.setVerticalScrollBarEnabled(false);

		int evWidth = getResources().getDimensionPixelSize(R.dimen.empty_image_width);
		int evHeight = getResources().getDimensionPixelSize(R.dimen.empty_image_height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(evWidth, evHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout container = new RelativeLayout(baseActivity);
		container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(emptyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(cRefreshListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		fragmentView = container;

		cHttp = OrderHttpManage.getInstance();

		// Data and adapter are created only once and reused if initialize runs again, so loaded
		// rows survive a rebuilt view.
		if (cListData == null) {
			cListData = new ArrayList<>();
		}
		if (cListAdapter == null) {
			cListAdapter = createListAdapter(cListData);
		}
		cRefreshListView.setAdapter(cListAdapter);
		cRefreshListView.setOnItemClickListener(this);
	}

	private OrderListAdapter createListAdapter(List<OrderDetail.OrderDetailD> listData) {
		// Maps the adapter's three button ids to actions. The adapter sets listeners only on
		// buttons it shows, so pay and cancel come from rows with status 0 or 1, and go-accept
		// from status 2 when cIs is 1.
		OrderListAdapter adapter = new OrderListAdapter(baseActivity, listData) {
			@Override
			protected void onButtonClick(View v, OrderDetail.OrderDetailD itemData) {
				final int orderId = itemData.getId();
				switch (v.getId()) {
					case R.id.order_btn_pay:
						payOrder(itemData);
						break;
					case R.id.order_btn_cancel:
						cancelOrder(orderId);
						break;
					case R.id.btn_go_accept:
						toOrderDetail(orderId);
						break;
				}
			}
		};
		// Both flags must be set before the list draws rows, since getLorvinexView reads cListIs
		// on every bind.
		adapter.setListIs(cIs);
		adapter.setListStatus(cType);
		return adapter;
	}

	@Subscribe
	public void onEvent(PushMessage pushMessage) {
		// Only push type 6 is handled. The order is fetched fresh rather than read from the push,
		// and the result changes a row only if that order is in this list and its status differs.
		if (pushMessage.getPushType() == 6) {
			OrderPush orderPush = (OrderPush) pushMessage.getPushBody();
			if (orderPush != null) {
				requestItemOrder(orderPush.getOrderid());
			}
		}
	}

	@Override
	protected void onXyFragmentReceive(Context context, Intent intent) {
		super.onXyFragmentReceive(context, intent);

		// The guard covers a broadcast that arrives before initialize has built the data and
		// adapter. Missing extras read as 0.
		if (cListAdapter == null || cListData == null) {
			return;
		}
		int orderId = intent.getIntExtra("SDGMJIOEWNJDFKDF", 0);
		int orderStatus = intent.getIntExtra("ESMKLCVFMDVGFKL", 0);
		updateByStatus(orderId, orderStatus);
	}

	/**
	 * The price sent is the stored order total, not the amount divided by 100 that the adapter
	 * displays. The subject is reused as the body.
	 */
	private void payOrder(OrderDetail.OrderDetailD itemData) {
		PayBundle bundle = new PayBundle();
		bundle.setEntry(13);
		bundle.setOrderId(itemData.getId());
		bundle.setPrice(itemData.getOrder_amount());
		bundle.setSubject("相约订单");
		bundle.setBody(bundle.getSubject());

		toPayAffirm(baseActivity, bundle, REQUEST_PAY_ORDER);
	}

	private void cancelOrder(final int orderId) {
		String message = "确定取消订单吗？";
		LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(baseActivity)
				.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button sends the request for status 3, which the
						// adapter labels cancelled. The row changes only after the server reports
						// success through OnUpdateStatusListener.
						cHttp.reqUpdateStatus(orderId,
								3, new OnUpdateStatusListener(orderId, 3));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}

	private void toOrderDetail(int orderId) {
		Intent intent = new Intent(baseActivity, OrderDetailActivity.class);
		intent.putExtra("extra_order_id", orderId);
		startActivity(intent);
	}

	private void toPayAffirm(LorvinexBaseActivity baseActivity, PayBundle bundle, int reqCode) {
		Intent intent = new Intent(baseActivity, PayAffirmActivity.class);
		intent.putExtra("jfoiasogiagrae", bundle.getBundle());
		baseActivity.startActivityForResult(intent, reqCode);
	}

	@Override
	protected void initView() {
		// onRefresh, registered in initialize as the refresh listener, loads page 0.
		cRefreshListView.autoRefresh();
	}

	@Override
	public void onRefresh() {
		reqListData(0);
	}

	/**
	 * A pageId of 0 is a full refresh that replaces the rows; any other value appends. For
	 * example, a page with orders 50, 48 and 45 sets cNextPageId to 45, so the next load-more
	 * requests page 45.
	 */
	private void reqListData(final int pageId) {
		cHttp.reqOrderList(pageId, cType, cIs, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				OrderList data = (OrderList) response;
				// Any s other than 1 counts as a failure. A null d or null data list shows the
				// no-more footer and leaves the rows alone, while an empty page on a refresh still
				// clears the old rows.
				if (data.getS() == 1) {
					restoreListView(true);
					List<OrderDetail.OrderDetailD> listData = null;
					if (data.getD() != null) {
						listData = data.getD().getData();
					}
					if (listData != null) {
						if (pageId == 0) {
							cListData.clear();
						}
						if (listData.size() > 0) {
							cNextPageId = listData.get(listData.size() - 1).getId();
							cRefreshListView.setFooterText(cRefreshListView.getResources().getString(R.string.load_more));
							cListData.addAll(listData);
						} else {
							cRefreshListView.setFooterText(cRefreshListView.getResources().getString(R.string.no_more));
						}
						cListAdapter.notifyDataSetChanged();
					} else {
						cRefreshListView.setFooterText(cRefreshListView.getResources().getString(R.string.no_more));
					}
				} else {
					restoreListView(false);
				}
			}

			@Override
			public void onError(String error) {
				restoreListView(false);
			}

			@Override
			public void onNetDisconnect() {
				restoreListView(false);
			}

			// A refresh ends as complete or failed according to succ; a load-more ends with the
			// same call either way.
			private void restoreListView(boolean succ) {
				if (pageId == 0) {
					if (succ) {
						cRefreshListView.onRefreshComplete();
					} else {
						cRefreshListView.onRefreshFail();
					}
				} else {
					cRefreshListView.onLeadMoreComplete();
				}
			}
		});
	}

	@Override
	public void onLeadMore() {
		reqListData(cNextPageId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the order through the list's own adapter and opens its detail screen.
		OrderDetail.OrderDetailD orderDetail = (OrderDetail.OrderDetailD) parent.getAdapter().getItem(position);
		toOrderDetail(orderDetail.getId());
	}

	/**
	 * Linear scan that returns the first order with this id, or null when none matches.
	 */
	private OrderDetail.OrderDetailD findOrderItemById(int orderId) {
		OrderDetail.OrderDetailD orderDetailD;
		for (int i = 0; i < cListData.size(); i++) {
			orderDetailD = cListData.get(i);
			if (orderDetailD.getId() == orderId) {
				return orderDetailD;
			}
		}
		return null;
	}

	/**
	 * Does nothing when the row already has this status. Type 2 refetches the whole order, and
	 * types 3 and 6 only change the status. Types 4, 5 and 1 remove the row for some statuses:
	 * type 4 on 14, 3 or 2, type 5 on 4, and type 1 on 7 or 14. Any other status only changes the
	 * label. For example, in a type-1 list an order moving to 7 disappears, but moving to 2 keeps
	 * the row with a new label.
	 */
	private void updateByStatus(int orderId, int orderStatus) {
		OrderDetail.OrderDetailD orderDetailD = findOrderItemById(orderId);
		if (orderDetailD != null && orderDetailD.getOrder_status() != orderStatus) {
			if (cType == 2) {
				requestItemOrder(orderId);
			} else if (cType == 4) {
				if (orderStatus == 14 ||
						orderStatus == 3 ||
						orderStatus == 2) {
					cListData.remove(orderDetailD);
					cListAdapter.notifyDataSetChanged();
				} else {
					updateOrderItem(orderId, orderStatus);
				}
			} else if (cType == 3) {
				updateOrderItem(orderId, orderStatus);
			} else if (cType == 5) {
				if (orderStatus == 4) {
					cListData.remove(orderDetailD);
					cListAdapter.notifyDataSetChanged();
				} else {
					updateOrderItem(orderId, orderStatus);
				}
			} else if (cType == 1) {
				if (orderStatus == 7 ||
						orderStatus == 14) {
					cListData.remove(orderDetailD);
					cListAdapter.notifyDataSetChanged();
				} else {
					updateOrderItem(orderId, orderStatus);
				}
			} else if (cType == 6) {
				updateOrderItem(orderId, orderStatus);
			}
		} else if (orderDetailD == null) {
			// An order not in the list reloads the whole list for types 1, 2, 3, 5 and 6, so it
			// can appear if it now belongs. Type 4 and other types ignore it.
			switch (cType) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
					cRefreshListView.autoRefresh();
					break;
			}
		}
	}

	/**
	 * Fields are copied only when the status changed, so a fresh detail with the same status
	 * leaves title, price and the rest as they were. Creation time, id and tag id are never
	 * copied.
	 */
	private void updateOrderItem(OrderDetail.OrderDetailD orderDetail) {
		OrderDetail.OrderDetailD itemInList = findOrderItemById(orderDetail.getId());
		if (itemInList != null && itemInList.getOrder_status() != orderDetail.getOrder_status()) {
			itemInList.setOrder_status(orderDetail.getOrder_status());
			itemInList.setContent(orderDetail.getContent());
			itemInList.setTitle(orderDetail.getTitle());
			itemInList.setPhotos(orderDetail.getPhotos());
			itemInList.setPrice(orderDetail.getPrice());
			itemInList.setUnit(orderDetail.getUnit());
			itemInList.setNumber(orderDetail.getNumber());
			itemInList.setOrder_amount(orderDetail.getOrder_amount());
			itemInList.setStart_time(orderDetail.getStart_time());
			itemInList.setModel_data(orderDetail.getModel_data());
			cListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Changes only the status and redraws. An id not in the list, or a status that is already set,
	 * changes nothing.
	 */
	public void updateOrderItem(int orderId, int status) {
		OrderDetail.OrderDetailD itemInList = findOrderItemById(orderId);
		if (itemInList != null && itemInList.getOrder_status() != status) {
			itemInList.setOrder_status(status);
			cListAdapter.notifyDataSetChanged();
		}
	}

	private void requestItemOrder(final int orderId) {
		// The reply is applied through OnItemDetailResponseListener; errors and network loss are
		// ignored.
		cHttp.reqOrderDetail(orderId, new OnItemDetailResponseListener());
	}

	private class OnItemDetailResponseListener implements OnHttpResponseListener {

		@Override
		public void onSucces(Object response, boolean isCache) {
			OrderDetail data = (OrderDetail) response;
			// Only a reply with s equal to 1 reaches the row; any other reply is dropped without a
			// message.
			if (data.getS() == 1) {
				updateOrderItem(data.getD());
			}
		}

		@Override
		public void onError(String error) {

		}

		@Override
		public void onNetDisconnect() {

		}
	}

	private class OnUpdateStatusListener implements OnHttpResponseListener {
		private int cOrderId, cTargetS;

		private OnUpdateStatusListener(int orderId, int targetS) {
			this.cOrderId = orderId;
			this.cTargetS = targetS;
		}

		@Override
		public void onSucces(Object response, boolean isCache) {
			BaseEntity data = (BaseEntity) response;
			// On success the target status goes through updateByStatus, which may remove the row
			// from this list. Otherwise the server's error text is shown, while network failures
			// stay silent.
			if (data.getS() == 1) {
				updateByStatus(cOrderId, cTargetS);
			} else {
				baseActivity.showMsg(data.getErr_str());
			}
		}

		@Override
		public void onError(String error) {

		}

		@Override
		public void onNetDisconnect() {

		}
	}
}
