/*
 * Shows one order's details and only the actions its state and the viewer's role allow.
 * initialize() binds the views and reads the order id; initView() resets the views and requests
 * the detail, and each successful response goes through showOrderDetail(), which clears everything
 * with clearAllViews() and then fills text and shows cancel, pay, accept or confirm controls.
 * Every action, a successful return from the pay screen and an incoming push message all end by
 * requesting the detail again, so the screen is always redrawn from the server's answer.
 * cOrderStatus keeps the last state shown so a state change can be broadcast.
 */
package com.ralrenex.lorvinex.order6;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.OrderPush;
import com.ralrenex.entity.conversation.PushMessage;
import com.ralrenex.entity.order.OrderDetail;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.PayBundle;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 订单详情
 */
public class OrderDetailActivity extends LorvinexBaseActivity {

	public static final String EXTRA_ORDER_ID = "extra_order_id";

	/**
	 * Sentinel for "no detail loaded yet"; showOrderDetail() skips the change broadcast while
	 * cOrderStatus still holds it.
	 */
	private final int STATUS_UNDEFINED = -18888;

	private TextView cAction;

	private FrameLayout cButtonLayout;

	private Button cImmPay;

	private TextView cPlace;

	private TextView cRemarks;

	private TextView cServiceTime;

	private TextView cStatus;

	private TextView cStatusDes;

	private TextView cTotalPrice;

	private TextView cUnitPrice;

	private TextView cStatusEva;

	private int cOrderId;

	private int cOrderStatus = STATUS_UNDEFINED;

	private OrderHttpManage cHttp;

	private ImageLoader cImageLoader;

	private DisplayImageOptions cImageOption;

	private RelativeLayout cRectStartTime;

	private RelativeLayout cRectRemarks;

	private TextView cActionBarTitle;

	private LinearLayout cMainLayout;// 主布局

	private RelativeLayout cDetailServerLayout;// 服务者信息布局

	private RelativeLayout cDetailStatus;// 订单详细状态布局

	private RelativeLayout cDetailTitle;// 订单项目、费用、订单号布局

	private TextView cServiceType;// 服务类型

	private Button cServerReceive;// 确定接受订单按钮

	private Button cServerAffirmComplete;// 确定完成布局

	private LinearLayout cCustomerAffirmComplete;// 买家确定完成按钮

	private TextView cLDuration;// 服务时长

	private LinearLayout cGPaySuccess;// 待见面的布局，由待付款布局替换后现实出来

	/**
	 * Request code for the pay screen; onActivityResult() reloads the order only when this code
	 * comes back with RESULT_OK.
	 */
	private final int REQUEST_PAY_ORDER = 2;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initialize() {
		cAction = (TextView) id(R.id.order_detail_action);
		cImmPay = (Button) id(R.id.order_detail_btn_pay);
		cButtonLayout = (FrameLayout) id(R.id.order_detail_button_layout);
		id(R.id.order_detail_option);
		cPlace = (TextView) id(R.id.order_detail_place);
		cServiceTime = (TextView) id(R.id.order_detail_service_time);
		cStatus = (TextView) id(R.id.order_detail_status);
		cStatusDes = (TextView) id(R.id.order_detail_status_des);
		cTotalPrice = (TextView) id(R.id.order_detail_total_price);
		cUnitPrice = (TextView) id(R.id.order_detail_unit_price);
		cStatusEva = (TextView) id(R.id.order_detail_status_eva);
		cActionBarTitle = (TextView) id(R.id.action_bar_title);
		cMainLayout = (LinearLayout) id(R.id.layout_main);
		cDetailServerLayout = (RelativeLayout) id(R.id.layout_detail_server_info);
		cDetailStatus = (RelativeLayout) id(R.id.layout_detail_status);
		cDetailTitle = (RelativeLayout) id(R.id.layout_detail_title);
		cServiceType = (TextView) id(R.id.label_service_type);// 服务类型
		cServerReceive = (Button) id(R.id.btn_server_receive);
		cServerAffirmComplete = (Button) id(R.id.btn_server_affirm_complete);
		cCustomerAffirmComplete = (LinearLayout) id(R.id.btn_customer_affirm_complete);
		cRectStartTime = (RelativeLayout) id(R.id.rect_start_time);
		cRectRemarks = (RelativeLayout) id(R.id.rect_remarks);
		cRemarks = (TextView) id(R.id.label_remarks);
		cLDuration = (TextView) id(R.id.label_duration);
		cGPaySuccess = (LinearLayout) id(R.id.layout_pay_success);

		// Without the extra the id is -1, and that value is still used in the title and the detail
		// request.
		cOrderId = getIntent().getIntExtra(EXTRA_ORDER_ID, -1);
		cHttp = OrderHttpManage.getInstance();

	}

	/**
	 * Returns every state-dependent view to hidden or empty and removes its click listener, so
	 * redrawing for a new state never leaves a button or handler from the previous one; it also
	 * makes the main layout visible again.
	 */
	private void clearAllViews() {
		cMainLayout.setVisibility(View.VISIBLE);
		cActionBarTitle.setText("订单详情");
		cGPaySuccess.setVisibility(View.GONE);// 隐藏支付成功的布局
		cDetailStatus.setVisibility(View.VISIBLE);// 订单状态
		cDetailTitle.setVisibility(View.VISIBLE);// 订单项目、费用、订单号布局
		cDetailServerLayout.setVisibility(View.VISIBLE);
		cStatusEva.setBackgroundResource((R.drawable.item_rent_btn_selector));
		cStatusEva.setVisibility(View.GONE);
		cStatusEva.setOnClickListener(null);
		cStatus.setText("");

		cStatusDes.setText("");
		cUnitPrice.setText("");
		cTotalPrice.setText("");
		cServiceTime.setText("");

		cImmPay.setVisibility(View.GONE);
		cImmPay.setOnClickListener(null);
		cButtonLayout.setVisibility(View.GONE);

		cRectRemarks.setVisibility(View.GONE);
		cAction.setText("");
		cLDuration.setText("");

		cServerAffirmComplete.setVisibility(View.GONE);
		cServerAffirmComplete.setOnClickListener(null);

		cCustomerAffirmComplete.setVisibility(View.GONE);
		cCustomerAffirmComplete.setOnClickListener(null);

		cServerReceive.setVisibility(View.GONE);
		cServerReceive.setOnClickListener(null);
	}

	@Override
	protected void initView() {
		cMainLayout.setVisibility(View.GONE);// 两个都隐藏，免得期间显示出来影响美观,待获取成功后再显示
		cButtonLayout.setVisibility(View.GONE);// 先隐藏待付款布局
		TextView orderNumber = (TextView) id(R.id.order_detail_number);
		// The order number line is formatted from the intent's id, before any server data arrives.
		orderNumber.setText(getString(R.string.order_number, cOrderId));// 显示订单号
		cImageLoader = ImageLoader.getInstance();
		// These image options are used by applyServerInfo() when loading the counterpart's avatar.
		cImageOption = application.getNumRadiusOptions(5);

		clearAllViews();

		// 显示项目名称、服务地点、服务时间、订单信息、单价、备注信息、总额
		requestOrderDetail();

	}

	// 请求订单详情
	private void requestOrderDetail() {
		// The request is answered asynchronously through cOnDetResLis, which draws the screen on
		// success.
		cHttp.reqOrderDetail(cOrderId, cOnDetResLis);
	}

	/**
	 * Asks for confirmation first; only the positive button sends the update to state 3, which
	 * showOrderDetail() shows as cancelled, and OnUpdateStatusListener reloads the detail on
	 * success.
	 */
	private void cancelOrder(String message) {
		LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(this)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cHttp.reqUpdateStatus(cOrderId, 3,
										new OnUpdateStatusListener(3));
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		dialog.show();
	}

	/**
	 * 取消支付
	 */
	private void cancelOrderPay() {
		String message = "确定取消支付吗？";
		cancelOrder(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY_ORDER && resultCode == RESULT_OK) {
			requestOrderDetail();
		}
	}

	/**
	 * Any push message with a non-null body reloads this order, without checking which order the
	 * push is about.
	 */
	@Subscribe
	public void onEvent(PushMessage pushMessage) {
		OrderPush orderPush = (OrderPush) pushMessage.getPushBody();
		if (orderPush != null) {
			requestOrderDetail();
		}
	}

	/**
	 * Shared by the cancel and accept actions: a response with s == 1 reloads the detail, any
	 * other shows the server's error text, and network errors and disconnects produce no message.
	 */
	private class OnUpdateStatusListener implements OnHttpResponseListener {

		private int cStatus;

		private OnUpdateStatusListener(int status) {
			this.cStatus = status;
		}

		@Override
		public void onSucces(Object obj, boolean cache) {
			BaseEntity entity = (BaseEntity) obj;
			if (entity.getS() == 1) {
				requestOrderDetail();
			} else {
				showMsg(entity.getErr_str());
			}
		}

		@Override
		public void onError(String msg) {
		}

		@Override
		public void onNetDisconnect() {
		}

	}

	/**
	 * Draws the detail only when the response has s == 1; otherwise the main layout stays as it is
	 * and the server's error text is shown.
	 */
	private OnHttpResponseListener cOnDetResLis = new OnHttpResponseListener() {

		@Override
		public void onSucces(Object obj, boolean isCache) {
			OrderDetail orderDetail = (OrderDetail) obj;
			if (orderDetail.getS() == 1) {
				OrderDetail.OrderDetailD data = orderDetail.getD();
				showOrderDetail(data);
			} else {
				showMsg(orderDetail.getErr_str());
			}
		}

		@Override
		public void onError(String error) {

		}

		@Override
		public void onNetDisconnect() {

		}
	};

	/**
	 * Fills the counterpart card: age is computed from the birth year, sex 1 selects the boy icon
	 * and background and any other value the girl ones, and tapping the avatar opens
	 * OtherDataActivity with that user's id under "userId".
	 */
	private void applyServerInfo(RelativeLayout serverLayout, OrderDetail.OUserInfo serverInfo) {

		LinearLayout groupSexLayout = (LinearLayout) serverLayout
				.findViewById(R.id.group_sex);// 性别底布局
		ImageView sexIcon = (ImageView) groupSexLayout
				.findViewById(R.id.iv_sex_icon);// 性别
		TextView ageText = (TextView) groupSexLayout
				.findViewById(R.id.tv_age_text);// 年龄
		int age = ComputingTime.getAge(serverInfo.getBorn_year());
		ageText.setText(String.valueOf(age));
		sexIcon.setImageResource(serverInfo.getSex() == 1 ? R.drawable.boy
				: R.drawable.girl);
		groupSexLayout
				.setBackgroundResource(serverInfo.getSex() == 1 ? R.drawable.boy_age_bg
						: R.drawable.girl_age_bg);
		groupSexLayout.setVisibility(View.VISIBLE);

		ImageView serverHead = (ImageView) serverLayout.findViewById(R.id.order_detail_head);
		cImageLoader.displayImage(serverInfo.getAvatar(), serverHead,cImageOption);
		
		TextView serverNickname = (TextView) serverLayout.findViewById(R.id.order_detail_angle_nickname);
		serverNickname.setText(serverInfo.getNickname());

		// 对应用户id
		final int serverUid = serverInfo.getId();
		serverHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this,
						OtherDataActivity.class);
				intent.putExtra("userId", serverUid);
				startActivity(intent);
			}
		});
	}

	// 遍历订单详情的全部信息
	private void showOrderDetail(OrderDetail.OrderDetailD data) {
		// A broadcast goes out only when an earlier state is known and differs, so the first load
		// never sends one; for example, a reload after accepting that turns state 2 into 4 sends
		// the order id and 4.
		if (cOrderStatus != STATUS_UNDEFINED
				&& cOrderStatus != data.getOrder_status()) {// 订单状态已经改变
			Intent intent = new Intent();
			intent.setAction("ON_ORDER_STATUS_CHANGED");
			intent.putExtra("SDGMJIOEWNJDFKDF", cOrderId);
			intent.putExtra("ESMKLCVFMDVGFKL", data.getOrder_status());
			sendXyBroadcast(intent);
		}
		cOrderStatus = data.getOrder_status();
		clearAllViews();
		// Server amounts are divided by 100: the total uses float division, so 12345 shows as
		// 123.45, while the unit price below uses integer division, so 12350 shows as 123.
		boolean isSeller = LorvinexConfig.getUserId() == data.getSuid();// 判定登陆的是否是卖家
		// 总额
		cTotalPrice.setText(getString(R.string.money_yuan_format,
				data.getOrder_amount() / 100F));
		cServiceType.setText(data.getTitle());// 服务类型
		// 服务时间
		CTimeFormat timeF = new CTimeFormat();
		String startEndTime = timeF.toDateWeekTime(data.getStart_time());
		cServiceTime.setText(startEndTime);
		
		// 服务时长
		cLDuration.setText(String.format("%1$d小时", data.getNumber()));
		// 服务地点
		String url = data.getModel_data();
		// The address is taken from the model data string by OrderUtil, not from a separate field.
		String address = OrderUtil.parseAddress(url);
		cPlace.setText(address);
		// 如果备注信息为空则隐藏
		if (data.getMsg() != null && data.getMsg().length() > 0) {
			// Reached only for a non-null, non-empty message; otherwise the remarks row stays
			// hidden by clearAllViews().
			cRectRemarks.setVisibility(View.VISIBLE);
			cRemarks.setText(data.getMsg());
		}
		// 服务
		cAction.setText(data.getTitle());
		// 单价
		cUnitPrice.setText(String.format("%1$d元/%2$s",data.getPrice() / 100, "小时"));
		// 服务者信息
		if (isSeller) {
			// The seller sees the buyer's card (user) and the buyer sees the seller's (server), so
			// the card always shows the other party.
			applyServerInfo(cDetailServerLayout, data.getUser());			
		} else {
			applyServerInfo(cDetailServerLayout, data.getServer());
		}

		String createTime = timeF.toDateTime(data.getCreate_time());
		// The status description line shows the order's creation time.
		cStatusDes.setText(createTime);
		// 具体状态界面布局
		switch (data.getOrder_status()) {
		// States 0 and 1 are both shown as awaiting payment; only the buyer gets the cancel link
		// and the pay button.
		case 0:
		case 1:// 待支付
			cStatus.setText("待付款");
			// 只有买家才能进行取消订单
			if (!isSeller) {
				cStatusEva.setText("取消支付");
				cStatusEva.setVisibility(View.VISIBLE);
				cStatusEva.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelOrderPay();
					}
				});
				cButtonLayout.setVisibility(View.VISIBLE);// 显示带付款布局
				// The payment data (entry 13, order id, full order amount, one text as both
				// subject and body) is kept as the pay button's tag, so the click handler reads it
				// from the view it receives.
				PayBundle bundle = new PayBundle();
				bundle.setEntry(13);
				bundle.setOrderId(cOrderId);
				bundle.setPrice(data.getOrder_amount());
				bundle.setSubject("相约订单");
				bundle.setBody(bundle.getSubject());

				cImmPay.setTag(bundle);
				cImmPay.setText(R.string.order_pay_imm);
				cImmPay.setVisibility(View.VISIBLE);
				cImmPay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PayBundle bundle = (PayBundle) v.getTag();
						toPayAffirm(OrderDetailActivity.this, bundle,
								REQUEST_PAY_ORDER);
					}
				});
			}
			break;
		case 3:// 已取消
			cStatus.setText("已取消");
			break;
		// State 2 splits by role: the seller sees the accept button, while the buyer sees the
		// payment success layout with the detail status layout hidden.
		case 2:
			if (isSeller) {
				cStatus.setText("待接单");
				cButtonLayout.setVisibility(View.VISIBLE);
				// 显示确定接受
				cServerReceive.setVisibility(View.VISIBLE);
				cServerReceive.setOnClickListener(new OnServerReceiveListener());
			} else {
				cGPaySuccess.setVisibility(View.VISIBLE);// 显示支付成功布局
				cDetailStatus.setVisibility(View.GONE);
				cStatus.setText("待见面");
			}
			break;
		// In state 4 only the buyer gets the confirm-complete control; the seller sees just the
		// status text.
		case 4:// 已接单 待见面
			cStatus.setText("待见面");
			if (!isSeller) {
				cButtonLayout.setVisibility(View.VISIBLE);
				// 显示确定完成布局
				cCustomerAffirmComplete.setVisibility(View.VISIBLE);
				cCustomerAffirmComplete
						.setOnClickListener(new OnCustomerCompleteListener());

			}
			break;
		case 7: {
			// 已完成
			cStatus.setText("已完成");
			break;
		}

		// States with no case here, such as 5 or 6, leave the status text empty after
		// clearAllViews().
		case 14:
			cStatus.setText("已过期");
			break;
		}
	}

	/**
	 * Sends the buyer's completion confirmation for this order with null as the second argument;
	 * the response goes to OnConfirmHttpResponse.
	 */
	private class OnCustomerCompleteListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			cHttp.reqConfirm(cOrderId, null, new OnConfirmHttpResponse());
		}
	}

	/**
	 * Like OnUpdateStatusListener, success with s == 1 reloads the detail, but network errors are
	 * also shown to the user here.
	 */
	private class OnConfirmHttpResponse implements OnHttpResponseListener {

		@Override
		public void onSucces(Object obj, boolean cache) {
			BaseEntity res = (BaseEntity) obj;
			if (res.getS() == 1) {
				requestOrderDetail();
			} else {
				showMsg(res.err_str);
			}
		}

		@Override
		public void onError(String error) {
			showMsg(error);
		}

		@Override
		public void onNetDisconnect() {
		}
	}

	/**
	 * 服务者确定接受的点击事件
	 */
	private class OnServerReceiveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Confirms before accepting; choosing yes sends state 4, which showOrderDetail() shows
			// as awaiting the meeting once the reload arrives.
			LorvinexTextDialog.Builder dialogBuilder = new LorvinexTextDialog.Builder(
					OrderDetailActivity.this);
			dialogBuilder.setTitle("提示");
			dialogBuilder.setMessage("是否确认接受订单");
			dialogBuilder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cHttp.reqUpdateStatus(cOrderId, 4,
									new OnUpdateStatusListener(4));
						}
					});
			dialogBuilder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialogBuilder.create().show();
		}
	}

	/**
	 * Starts PayAffirmActivity for a result with the payment Bundle under a fixed key; the result
	 * returns to baseActivity's onActivityResult(), which for this screen reloads the order on
	 * success.
	 */
	private void toPayAffirm(LorvinexBaseActivity baseActivity,
			PayBundle bundle, int reqCode) {
		Intent intent = new Intent(baseActivity, PayAffirmActivity.class);
		intent.putExtra("jfoiasogiagrae", bundle.getBundle());
		baseActivity.startActivityForResult(intent, reqCode);

	}

}
