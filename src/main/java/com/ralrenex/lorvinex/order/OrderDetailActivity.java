package com.ralrenex.lorvinex.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.KuaiDi;
import com.ralrenex.entity.OrderPush;
import com.ralrenex.entity.conversation.PushMessage;
import com.ralrenex.entity.order.OrderDetail;
import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.LorviNexPayDialog;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.PayBundle;
import com.ralrenex.lorvinex.IM.EvaluateActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.address.Address;
import com.ralrenex.lorvinex.order.delivery.Courier;
import com.ralrenex.lorvinex.order.delivery.DeliveryActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.security.AccPaypwdActivity;
import com.ralrenex.lorvinex.security.SetEntry;
import com.ralrenex.lorvinex.security.UnsetTipDialog;
import com.ralrenex.lorvinex.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OrderDetailActivity extends LorvinexBaseActivity {
	public static final String EXTRA_ORDER_ID = "extra_order_id";

	private TextView cAction;
	private Button cImmPay;
	private FrameLayout cButtonLayout;
	private LinearLayout cComplain2Frame;
	private TextView cEvaContent;
	private TextView cDate;
	private LinearLayout cEvaluateFrame;
	private ImageView cEvaHead;
	private TextView cEvaNickname;
	private TextView cNumber;
	private TextView cPlace;
	private TextView cServiceTime;
	private RatingBar cStarsBar;
	private TextView cStatus;
	private TextView cStatusDes;
	private TextView cStatusEva;
	private TextView cTotalPrice;
	private TextView cLowestDisc;
	private TextView cUnitPrice;
	private LinearLayout cPlaceLayout;
	private RelativeLayout cRectStartTime;
	private TextView cSendTime;
	private RelativeLayout cRectSendTime;
	private TextView cDeliveryNo;
	private RelativeLayout cDeliveryNoMI;
	private RelativeLayout cRectRemarks;
	private TextView cRemarks;

	private TextView cActionBarTitle;
	private LinearLayout cMainLayout;
	private RelativeLayout cNewServerLayout;
	private RelativeLayout cDetailServerLayout;
	private LinearLayout cNewServiceInfo;
	private TextView cNewServiceTitle;
	private TextView cNewOrderNo;
	private TextView cNewUnitPrice;
	private RelativeLayout cDetailTitle;
	private RelativeLayout cDetailStatus;
	private TextView cNewNumber;

	private TextView cOfflineName;
	private TextView cOfflinePhone;
	private TextView cServiceType;
	private Button cServerAffirmComplete;
	private LinearLayout cCustomerAffirmComplete;
	private Button cServerRefuse;
	private Button cServerReceive;
	private LinearLayout cWaitCusAffCom;
	private Button cCustomerEvaluate;
	private LinearLayout cCustomerComplained;
	private UnsetTipDialog cTipDialog;
	private TextView cCusButTit;
	private TextView cCusButSec;
	private TextView cServerResRem;
	
	private OrderHttpManage cHttp;
	private ImageLoader cImageLoader;
	private DisplayImageOptions cImageOption;
	private int cOrderId;
	
	/**
	 * Sentinel that marks "no detail loaded yet", so the first load never counts as a status
	 * change.
	 */
	private final int STATUS_UNDEFINED = -18888;
	private int cOrderStatus = STATUS_UNDEFINED;
	
	private final int REQUEST_PAY_ORDER = 2;
	private final int REQUEST_EVALUATE_ORDER = 5;
	private final int REQUEST_ADD_COURIER = 6;
	private final int LOW_POINT = 10;
	private boolean cIsSetPayPwd;
	private boolean cHasCourier;

	private final int ORDER_VIEW_NEW = 1;
	private final int ORDER_VIEW_DETAIL = 2;
	private int cOrderViewMode;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rent_order_detail;
	}

	@Override
	protected void initialize() {
		cAction = (TextView) id(R.id.order_detail_action);
		cImmPay = (Button) id(R.id.order_detail_btn_pay);
		cButtonLayout = (FrameLayout) id(R.id.order_detail_button_layout);
		cComplain2Frame = (LinearLayout) id(R.id.order_detail_complain2_frame);
		cEvaContent = (TextView) id(R.id.order_detail_content_eva);
		cDate = (TextView) id(R.id.order_detail_date);
		cEvaluateFrame = (LinearLayout) id(R.id.order_detail_evaluate_frame);
		cEvaHead = (ImageView) id(R.id.order_detail_head_eva);
		cEvaNickname = (TextView) id(R.id.order_detail_nickname_eva);
		cNumber = (TextView) id(R.id.order_detail_number);
		id(R.id.order_detail_option);
		cPlace = (TextView) id(R.id.order_detail_place);
		cServiceTime = (TextView) id(R.id.order_detail_service_time);
		cStarsBar = (RatingBar) id(R.id.order_detail_stars_bar);
		cStatus = (TextView) id(R.id.order_detail_status);
		cStatusDes = (TextView) id(R.id.order_detail_status_des);
		cStatusEva = (TextView) id(R.id.order_detail_status_eva);
		cTotalPrice = (TextView) id(R.id.order_detail_total_price);
		cUnitPrice = (TextView) id(R.id.order_detail_unit_price);
		cPlaceLayout = (LinearLayout) id(R.id.order_detail_place_layout);
		cLowestDisc = (TextView) id(R.id.order_detail_lowest_disc);
		cActionBarTitle = (TextView) id(R.id.action_bar_title);
		cMainLayout = (LinearLayout) id(R.id.layout_main);
		cNewServerLayout = (RelativeLayout) id(R.id.layout_new_server_info);
		cDetailServerLayout = (RelativeLayout) id(R.id.layout_detail_server_info);
		cDetailStatus = (RelativeLayout) id(R.id.layout_detail_status);
		cDetailTitle = (RelativeLayout) id(R.id.layout_detail_title);
		cNewServiceInfo = (LinearLayout) id(R.id.layout_new_service_info);
		cNewServiceTitle = (TextView) id(R.id.label_new_service_title);
		cNewOrderNo = (TextView) id(R.id.label_new_order_id);
		cNewUnitPrice = (TextView) id(R.id.label_new_unit_price);
		cNewNumber = (TextView) id(R.id.label_new_service_number);
		cOfflineName = (TextView) id(R.id.label_offline_name);
		cOfflinePhone = (TextView) id(R.id.label_offline_phone);
		cServiceType = (TextView) id(R.id.label_service_type);
		cServerRefuse = (Button) id(R.id.btn_server_refuse);
		cServerReceive = (Button) id(R.id.btn_server_receive);
		cServerAffirmComplete = (Button) id(R.id.btn_server_affirm_complete);
		cCustomerAffirmComplete = (LinearLayout) id(R.id.btn_customer_affirm_complete);
		cWaitCusAffCom = (LinearLayout) id(R.id.label_wait_customer_affirm_complete);
		cCustomerEvaluate = (Button) id(R.id.btn_customer_evaluate);
		cCustomerComplained = (LinearLayout) id(R.id.btn_customer_complained);
		cCusButTit = (TextView) id(R.id.label_customer_button_title);
		cCusButSec = (TextView) id(R.id.label_customer_button_second);
		cServerResRem = (TextView) id(R.id.label_server_res_rem);
		cDeliveryNoMI = (RelativeLayout) id(R.id.rect_delivery_no);
		cDeliveryNo = (TextView) id(R.id.label_delivery_no);
		cRectStartTime = (RelativeLayout) id(R.id.rect_start_time);
		cRectSendTime = (RelativeLayout) id(R.id.rect_send_goods_time);
		cSendTime = (TextView) id(R.id.label_send_goods_time);
		cRectRemarks = (RelativeLayout) id(R.id.rect_remarks);
		cRemarks = (TextView) id(R.id.label_remarks);

		// -1 marks a missing order id; initView checks for it and then loads nothing.
		cOrderId = getIntent().getIntExtra(EXTRA_ORDER_ID, -1);
		cHttp = OrderHttpManage.getInstance();
	}

	/**
	 * Hides optional rows and removes click listeners so a reload never shows stale actions from
	 * another status.
	 */
	private void clearAllViews() {
		cStatus.setText("");
		cStatusDes.setText("");
		cStatusEva.setBackgroundResource(R.drawable.item_rent_btn_selector);
		cStatusEva.setVisibility(View.GONE);
		cStatusEva.setOnClickListener(null);

		cEvaNickname.setText("");
		cUnitPrice.setText("");
		cTotalPrice.setText("");
		cServiceTime.setText("");

		cEvaluateFrame.setVisibility(View.GONE);
		cCustomerEvaluate.setVisibility(View.GONE);
		cComplain2Frame.setVisibility(View.GONE);
		cImmPay.setVisibility(View.GONE);
		cImmPay.setOnClickListener(null);
		cPlaceLayout.setVisibility(View.GONE);
		cButtonLayout.setVisibility(View.GONE);
		cLowestDisc.setVisibility(View.GONE);

		cDeliveryNoMI.setVisibility(View.GONE);
		cDeliveryNoMI.setOnClickListener(null);
		cRectSendTime.setVisibility(View.GONE);
		cRectRemarks.setVisibility(View.GONE);
		
		cAction.setText("");
		cNumber.setText("");
		cServerAffirmComplete.setOnClickListener(null);
		cCustomerAffirmComplete.setOnClickListener(null);
		cServerReceive.setOnClickListener(null);
		cServerRefuse.setOnClickListener(null);
	}

	@Override
	protected void initView() {
		// The main layout stays hidden until changeLayoutMode makes it visible once the first
		// detail arrives.
		cMainLayout.setVisibility(View.GONE);
		cButtonLayout.setVisibility(View.GONE);

		if (cOrderId == -1) {
			debugError("没有传入订单号！！！");

		} else {
			cImageLoader = ImageLoader.getInstance();
			cImageOption = application.getNumRadiusOptions(5);
			clearAllViews();
			requestOrderDetail();
		}
	}

	private void requestOrderDetail() {
		cHttp.reqOrderDetail(cOrderId, cOnDetResLis);
	}

	private OnHttpResponseListener cOnDetResLis = new OnHttpResponseListener() {

		@Override
		public void onSucces(Object data, boolean outData) {
			OrderDetail mOrderDetail = (OrderDetail) data;
			if (mOrderDetail.getS() == 1) {
				OrderDetail.OrderDetailD mOrderDetailD = mOrderDetail.getD();
				showOrderDetail(mOrderDetailD);

			} else {
				showMsg(mOrderDetail.getErr_str());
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
	 * Status 3 is sent for both cancel-payment and cancel-order; only the message text differs.
	 */
	private void cancelOrder(String message) {
		LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cHttp.reqUpdateStatus(cOrderId, 3, new OnUpdateStatusListener(3));
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		LorvinexTextDialog dialog = builder.create();
		dialog.show();
	}

	private void cancelOrderPay() {
		String message = "确定取消支付吗？";
		cancelOrder(message);
	}

	private void cancelOrder() {
		String message = "确定取消订单吗？";
		cancelOrder(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY_ORDER && resultCode == RESULT_OK) {
			requestOrderDetail();
		} else if (requestCode == REQUEST_EVALUATE_ORDER && resultCode == RESULT_OK) {
			requestOrderDetail();
		} else if (requestCode == REQUEST_ADD_COURIER && resultCode == RESULT_OK) {
			// Reads the courier type and tracking number returned by DeliveryActivity, shows them
			// at once, then marks the order as status 6.
			String type = data.getExtras().getString("out_kd_type");
			String sn = data.getExtras().getString("out_kd_sn");
			showDeliveryNo(type, sn);
			// Set before the request so another tap on confirm does not open the courier screen
			// again.
			cHasCourier = true;
			cHttp.reqUpdateStatus(cOrderId, 6, new OnUpdateStatusListener(6));
		}
	}

	@Override
	protected void onXyReceive(Context context, Intent intent) {
		super.onXyReceive(context, intent);
		if (intent.getAction().equals("AccPaypwdActivity.ACTION_SET_PAY_PWD_NOTIFY")) {
			cIsSetPayPwd = true;
		}
	}

	/**
	 * Any order push reloads this screen's detail, whichever order the push names.
	 */
	@Subscribe
	public void onEvent(PushMessage mPushMessage) {
		OrderPush mOrderPush = (OrderPush) mPushMessage.getPushBody();
		if (mOrderPush != null) {
			requestOrderDetail();
		}
	}
	
	private void reqMyWallet() {
		WalletHttpManage cWalletHttp = WalletHttpManage.getInstance();
		cWalletHttp.myWallet(new OnHttpResponseListener() {
			@Override
			public void onSucces(Object data, boolean outData) {
				WalletInfo mWalletInfo = (WalletInfo) data;
				WalletInfo.WalletMoneyD mMoneyDetail = mWalletInfo.getD();
				if (mWalletInfo.getS() == 1) {
					if (mMoneyDetail != null) {
						// Only a reply with success flag 1 and a money block updates the flag; any
						// other reply leaves it as it was.
						cIsSetPayPwd = mMoneyDetail.getIs_set_password() == 1 ? true : false;
					}
				}
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onNetDisconnect() {
			}
		});
	}
	
	/**
	 * Reloads the detail after a successful status change so buttons match the new status; on
	 * failure shows the server error text. The status kept here is not read.
	 */
	private class OnUpdateStatusListener implements OnHttpResponseListener {
		private int cStatus;
		private OnUpdateStatusListener(int status) {
			this.cStatus = status;
		}

		@Override
		public void onSucces(Object data, boolean outData) {
			BaseEntity mEntity = (BaseEntity) data;
			if (mEntity.getS() == 1) {
				requestOrderDetail();
			} else {
				showMsg(mEntity.getErr_str());
			}
		}

		@Override
		public void onError(String error) {

		}

		@Override
		public void onNetDisconnect() {

		}
	}
	
	private void changeLayoutMode(int mode) {
		// Repeated calls with the same mode do nothing, so the first call must come from a real
		// mode; 0 before the first load never matches either.
		if (cOrderViewMode != mode) {
			cOrderViewMode = mode;
			cMainLayout.setVisibility(View.VISIBLE);
			if (mode == ORDER_VIEW_NEW) {
				cActionBarTitle.setText("新订单");
				cNewServerLayout.setVisibility(View.VISIBLE);
				cNewServiceInfo.setVisibility(View.VISIBLE);
				cServerResRem.setVisibility(View.VISIBLE);
				
				cDetailStatus.setVisibility(View.GONE);
				cDetailTitle.setVisibility(View.GONE);
				cDetailServerLayout.setVisibility(View.GONE);
				
			} else if (mode== ORDER_VIEW_DETAIL) {
				cActionBarTitle.setText("订单详情");
				cNewServerLayout.setVisibility(View.GONE);
				cNewServiceInfo.setVisibility(View.GONE);
				cServerResRem.setVisibility(View.GONE);
				
				cDetailStatus.setVisibility(View.VISIBLE);
				cDetailTitle.setVisibility(View.VISIBLE);
				cDetailServerLayout.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	/**
	 * Fills the avatar, nickname, age and sex badge inside the given layout. Sex 1 shows the boy
	 * icon and any other value the girl icon.
	 */
	private void applyServerInfo(RelativeLayout serverLayout, OrderDetail.OUserInfo serverInfo) {
		LinearLayout groupSexLayout = (LinearLayout) serverLayout.findViewById(R.id.group_sex);
		ImageView sexIcon = (ImageView) groupSexLayout.findViewById(R.id.iv_sex_icon);
		TextView ageText = (TextView) groupSexLayout.findViewById(R.id.tv_age_text);
		ageText.setText(String.valueOf(ComputingTime.getAge(serverInfo.getBorn_year())));
		sexIcon.setImageResource(serverInfo.getSex() == 1 ? R.drawable.boy : R.drawable.girl);
		groupSexLayout.setBackgroundResource(serverInfo.getSex() == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg);
		groupSexLayout.setVisibility(View.VISIBLE);
		
		ImageView serverHead = (ImageView) serverLayout.findViewById(R.id.order_detail_head);
		cImageLoader.displayImage(serverInfo.getAvatar(), serverHead,	cImageOption);
		TextView serverNickname = (TextView) serverLayout.findViewById(R.id.order_detail_angle_nickname);
		serverNickname.setText(serverInfo.getNickname());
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
	
	private void showDeliveryNo(final String type, final String sn) {
		String name = type;
		// Falls back to the raw courier type as the display name when the configured list is null
		// or has no match.
		List<KuaiDi> kdList = LorvinexConfig.getDynamicConfig().getKuaidi();
		if (kdList != null) {
			for (KuaiDi kd : kdList) {
				if (kd.getType().equals(type)) {
					name = kd.getName();
					break;
				}
			}
		}
		cDeliveryNo.setText(name + " " + sn);
		cDeliveryNoMI.setVisibility(View.VISIBLE);
		cDeliveryNoMI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tracking page takes the courier type and tracking number as query values.
				String url = String.format("http://m.kuaidi100.com/index_all.html?type=%1$s&postid=%2$s&callbackurl=#result", type, sn);
				Intent intent = new Intent(OrderDetailActivity.this, WebActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	private void showOrderDetail(final OrderDetail.OrderDetailD detail) {
		
		// Notify other screens when the status differs from the previously loaded one
		if (cOrderStatus != STATUS_UNDEFINED && cOrderStatus != detail.getOrder_status()) {
	        Intent intent=new Intent();
	        intent.setAction("ON_ORDER_STATUS_CHANGED");
	        intent.putExtra("SDGMJIOEWNJDFKDF", cOrderId);
	        intent.putExtra("ESMKLCVFMDVGFKL", detail.getOrder_status());
	        sendXyBroadcast(intent);
		}
		
		// Status is saved before the views are reset so the next reload compares against this
		// response, not against whatever was on screen.
		cOrderStatus = detail.getOrder_status();
		// Every reload starts from a blank screen because each status case below only turns on
		// what it needs; without this, buttons and listeners from an earlier status would stay
		// live.
		clearAllViews();

		boolean isSeller = LorvinexConfig.getUserId() == detail.getSuid() ? true : false;
		// Amounts are in cents. The gap between service and order amount is the discount, e.g.
		// 5000 - 4500 = 500, shown to the buyer as 5 yuan.
		int preferential = detail.getService_amount() - detail.getOrder_amount();
		// The seller sees the price before the discount for coupon types 1 and 3; order amount
		// plus the discount equals the service amount, e.g. 4500 + 500 = 5000 cents, 50.00 yuan.
		if (detail.getSuid() == LorvinexConfig.getUserId()) {
			cLowestDisc.setVisibility(View.GONE);
			if (detail.getConpons_type() == 1 || detail.getConpons_type() == 3) {
				cTotalPrice.setText(getString(R.string.money_yuan_format, (detail.getOrder_amount() + preferential)/100f));
			} else {
				cTotalPrice.setText(getString(R.string.money_yuan_format, detail.getOrder_amount()/100f));
			}
		} else {
			if (preferential > 0) {
				cLowestDisc.setVisibility(View.VISIBLE);
				// Whole-yuan discounts print without decimals (300 cents as 3), others with two
				// places (250 cents as 2.50).
				if (preferential%100 == 0) {
					cLowestDisc.setText(String.format("已优惠%1$d元", preferential/100));
				} else {
					cLowestDisc.setText(String.format("已优惠%1$.2f元", preferential/100f));
				}
			}
			cTotalPrice.setText(getString(R.string.money_yuan_format, detail.getOrder_amount()/100f));
		}
		
		cServiceType.setText(detail.getTitle());
		
		// Types 1 and 2 show a start time and hide the ship time; type 3 hides the start time, and
		// its ship time row is only shown further down when the courier data holds a nonzero time.
		switch (detail.getType()) {
		case 1:
		case 2:
			cRectStartTime.setVisibility(View.VISIBLE);
			cRectSendTime.setVisibility(View.GONE);
			break;
		case 3:
			cRectStartTime.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		RentTimeFormat timeF = new RentTimeFormat();
		final String startEndTime = timeF.toDateWeekTime(detail.getStart_time());
		cServiceTime.setText(startEndTime);
		// The same model data string feeds both the address and the courier parser. If the address
		// fails to parse, the courier is never read, and cHasCourier keeps its earlier value.
		if (detail.getModel_data() != null && !detail.getModel_data().isEmpty()) {
			Address addr = new Address(detail.getModel_data());
			if (addr.hasError) {
				cPlaceLayout.setVisibility(View.GONE);
			} else {
				cPlaceLayout.setVisibility(View.VISIBLE);
				cOfflineName.setText(addr.getName());
				cOfflinePhone.setText(addr.getPhoneNumber());
				cPlace.setText(addr.getAddress());
				Courier courier = new Courier(detail.getModel_data());
				cHasCourier = courier.hasCourier;
				if (courier.hasCourier) {
					showDeliveryNo(courier.getType(), courier.getSn());
					if (courier.getTime() != 0) {
						cRectSendTime.setVisibility(View.VISIBLE);
						cSendTime.setText(timeF.toDate(courier.getTime()));
					}
				}
			}
		} else {
			cPlaceLayout.setVisibility(View.GONE);
		}
		
		if (detail.getMsg() != null && detail.getMsg().length() > 0) {
			cRectRemarks.setVisibility(View.VISIBLE);
			cRemarks.setText(detail.getMsg());
		}
		
		// Every status uses the detail layout except the seller's view of a status 2 order, which
		// switches to the new-order layout.
		int showViewMode = ORDER_VIEW_DETAIL;
		String createTime = timeF.toDateTime(detail.getCreate_time());
		// Statuses with no case here, such as 13, keep the cleared status text but still get the
		// layout, price and user info below.
		switch (detail.getOrder_status()) {
		case 0:
		case 1:
			if (!isSeller) {
				cStatus.setText("等待支付");
				cStatusDes.setText(createTime);
				cStatusEva.setText("取消支付");
				cStatusEva.setVisibility(View.VISIBLE);
				cStatusEva.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrderPay();
					}
				});
				cButtonLayout.setVisibility(View.VISIBLE);
				cImmPay.setText(R.string.order_pay_imm);
				cImmPay.setVisibility(View.VISIBLE);
				cImmPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PayBundle bundle = new PayBundle();
						bundle.setEntry(13);
						bundle.setOrderId(cOrderId);
						// Price is passed in cents, as given by the server.
						bundle.setPrice(detail.getOrder_amount());
						bundle.setSubject(String.format("%1$s %2$d%3$s", detail.getTitle(), detail.getNumber(), detail.getUnit()));
						bundle.setBody(String.format("%1$s %2$d%3$s %4$s", detail.getTitle(), detail.getNumber(), detail.getUnit(), startEndTime));
						JumpToPay.toPayAffirm(OrderDetailActivity.this, bundle, REQUEST_PAY_ORDER);
					}
				});
			} else {
				cStatus.setText("等待对方支付订单");
				cStatusDes.setText(createTime);
			}
			break;
		case 2:
			if (isSeller) {
				showViewMode = ORDER_VIEW_NEW;
				cButtonLayout.setVisibility(View.VISIBLE);
				cComplain2Frame.setVisibility(View.VISIBLE);
				cServerRefuse.setText("拒单");
				cServerReceive.setVisibility(View.VISIBLE);
				cServerRefuse.setOnClickListener(new OnServerRefuseListener());
				cServerReceive.setOnClickListener(new OnServerReceiveListener());
			} else {
				cStatus.setText("等待对方接单");
				cStatusDes.setText(createTime);
				cStatusEva.setText("取消订单");
				cStatusEva.setVisibility(View.VISIBLE);
				cStatusEva.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrder();
					}
				});
			}
			break;
		case 3:
			cStatusDes.setText(createTime);
			if (isSeller) {
				// Both roles see the same text here.
				cStatus.setText("已取消");
			} else {
				cStatus.setText("已取消");
			}
			break;
		case 4:
			cStatusDes.setText(createTime);
			if (isSeller) {
				cStatus.setText("未完成");
				cButtonLayout.setVisibility(View.VISIBLE);
				cServerAffirmComplete.setText("确认完成");
				cServerAffirmComplete.setVisibility(View.VISIBLE);
				cServerAffirmComplete.setOnClickListener(new OnServerAffirmCompleteListener(detail.getType()));
			} else {
				cStatus.setText("未完成");
			}
			break;
		case 5:
			cStatusDes.setText(createTime);
			if (isSeller) {
				cStatus.setText("您已拒绝该订单");
			} else {
				cStatus.setText("对方已拒绝您的订单");
			}
			break;
		case 6:
			cStatusDes.setText(createTime);
			if (isSeller) {
				cStatus.setText("未完成");
				cStatusEva.setText("未评价");
				cStatusEva.setGravity(Gravity.RIGHT);
				cStatusEva.setBackgroundColor(Color.TRANSPARENT);
				cStatusEva.setVisibility(View.VISIBLE);

				cButtonLayout.setVisibility(View.VISIBLE);
				cWaitCusAffCom.setVisibility(View.VISIBLE);
			} else {
				cStatus.setText("未完成");
				cButtonLayout.setVisibility(View.VISIBLE);
				cComplain2Frame.setVisibility(View.VISIBLE);
				cServerRefuse.setText("投诉");
				cServerRefuse.setOnClickListener(new OnCustomerComplainListener());
				cCustomerAffirmComplete.setVisibility(View.VISIBLE);
				cCustomerAffirmComplete.setOnClickListener(new OnCustomerCompleteListener());
				cTipDialog = new UnsetTipDialog(this);

				// Until the wallet reply or the set-password broadcast arrives, cIsSetPayPwd stays
				// false and tapping confirm shows the set-password tip.
				if (!cIsSetPayPwd) {
					registerXyBroadcast("AccPaypwdActivity.ACTION_SET_PAY_PWD_NOTIFY");
					reqMyWallet();
				}
			}
			break;
		case 7:
			cStatus.setText("订单已完成");
			cStatusDes.setText(createTime);
			cStatusEva.setText("未评价");
			cStatusEva.setGravity(Gravity.RIGHT);
			cStatusEva.setBackgroundColor(Color.TRANSPARENT);
			cStatusEva.setVisibility(View.VISIBLE);
			if (!isSeller) {
				cButtonLayout.setVisibility(View.VISIBLE);
				cCustomerEvaluate.setVisibility(View.VISIBLE);
				cCustomerEvaluate.setOnClickListener(new OnCustomerEvaluateListener());
			}
			break;
		case 8:
			cStatus.setText("订单已完成");
			cStatusDes.setText(createTime);
			cStatusEva.setText("已评价");
			cStatusEva.setGravity(Gravity.RIGHT);
			cStatusEva.setBackgroundColor(Color.TRANSPARENT);
			cStatusEva.setVisibility(View.VISIBLE);

			OrderDetail.Evaluate eva = detail.getComment();
			if (eva != null) {
				String evaAvatar = detail.getUser().getAvatar();
				String evaNickname = detail.getUser().getNickname();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				cEvaluateFrame.setVisibility(View.VISIBLE);
				cStarsBar.setProgress(eva.getPoint());
				// Comment time is in seconds; multiplying by 1000L in long avoids int overflow.
				cDate.setText(dateFormat.format(new Date(eva.getTime() * 1000L)));
				cImageLoader.displayImage(evaAvatar, cEvaHead, cImageOption);
				cEvaNickname.setText(evaNickname);
				cEvaContent.setText(eva.getMsg());
			}
			break;
		case 9:
			cStatus.setText("未完成");
			cStatusDes.setText(createTime);
			cButtonLayout.setVisibility(View.VISIBLE);
			cCustomerComplained.setVisibility(View.VISIBLE);
			if (isSeller) {
				cCusButTit.setText("对方已投诉");
				cCusButSec.setText("等待相约处理");
			} else {
				cCusButTit.setText("投诉已发出");
				cCusButSec.setText("等待相约处理");
			}
			break;
		case 10:
			cStatus.setText("未完成");
			cStatusDes.setText(createTime);
			cButtonLayout.setVisibility(View.VISIBLE);
			cCustomerComplained.setVisibility(View.VISIBLE);
			if (isSeller) {
				cCusButTit.setText("投诉处理中");
				cCusButSec.setText("等待处理结果");
			} else {
				cCusButTit.setText("投诉处理中");
				cCusButSec.setText("工作人员会联系您进行投诉处理");
			}
			break;
		case 11:
			cStatus.setText("投诉处理已完成");
			cStatusDes.setText(createTime);
			break;
		case 12:
			cStatus.setText("已完成");
			cStatusDes.setText(createTime);
			break;
		case 14:
			cStatus.setText("已过期");
			cStatusDes.setText(createTime);
			break;
		}

		// The mode switch runs after the status cases, since one of them may set showViewMode to
		// the new-order layout.
		changeLayoutMode(showViewMode);
		
		String unitText = detail.getUnit();
		// Unit price is in cents, so 1500 with unit "小时" becomes "15.00￥/小时".
		String orderUnitPrice = String.format("%1$.2f￥/%2$s", detail.getPrice()/100f,	unitText);
		String unitPriceText;
		OrderDetail.OUserInfo oUserInfo;
		if (isSeller) {
			String regex;
			// A unit that starts with a number gets an "x" between count and unit, e.g. 2 with
			// "30分钟" gives "2 x 30分钟"; otherwise they are joined, e.g. "2小时".
			if (unitText.matches("[1-9]+\\d*.+")) {
				regex = "%1$d x %2$s";
			} else {
				regex = "%1$d%2$s";
			}
			unitPriceText = String.format(regex, detail.getNumber(), unitText);
			// The seller sees the buyer's profile, the buyer sees the seller's, though both go
			// through applyServerInfo.
			oUserInfo = detail.getUser();
		} else {
			unitPriceText = orderUnitPrice;
			oUserInfo = detail.getServer();
		}
		
		String serviceTitle = detail.getTitle();
		String orderNoText = getString(R.string.order_number, cOrderId);
		if (showViewMode == ORDER_VIEW_NEW) {
			applyServerInfo(cNewServerLayout, oUserInfo);
			
			cNewUnitPrice.setText(orderUnitPrice);
			cNewServiceTitle.setText(serviceTitle);
			cNewOrderNo.setText(orderNoText);
			cNewNumber.setText(String.format("%1$d份", detail.getNumber()));
		} else if (showViewMode == ORDER_VIEW_DETAIL) {
			applyServerInfo(cDetailServerLayout, oUserInfo);
			
			cUnitPrice.setText(unitPriceText);
			cAction.setText(serviceTitle);
			cNumber.setText(orderNoText);
		}
	}
	
	private class OnServerAffirmCompleteListener implements View.OnClickListener {
		private int type;

		private OnServerAffirmCompleteListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Goods orders need a courier number before they can be marked as done
			if (type == 3 && !cHasCourier) {
				Intent intent = new Intent(
						OrderDetailActivity.this,
						DeliveryActivity.class);
				intent.putExtra(EXTRA_ORDER_ID, cOrderId);
				startActivityForResult(intent, REQUEST_ADD_COURIER);
			} else {
				cHttp.reqUpdateStatus(cOrderId, 6, new OnUpdateStatusListener(6));
			}
		}
	}

	private class OnServerReceiveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LorvinexTextDialog.Builder dialogBuilder = new LorvinexTextDialog.Builder(
					OrderDetailActivity.this);
			dialogBuilder.setTitle("提示");
			dialogBuilder.setMessage("是否确认接受订单");
			dialogBuilder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cHttp.reqUpdateStatus(cOrderId, 4, new OnUpdateStatusListener(4));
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

	private class OnServerRefuseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LorvinexTextDialog.Builder dialogBuilder = new LorvinexTextDialog.Builder(
					OrderDetailActivity.this);
			dialogBuilder.setTitle("提示");
			dialogBuilder.setMessage("是否确定拒单");
			dialogBuilder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cHttp.reqUpdateStatus(cOrderId, 5, new OnUpdateStatusListener(5));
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

	private class OnCustomerEvaluateListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OrderDetailActivity.this,
					EvaluateActivity.class);
			intent.putExtra("order_id", cOrderId);
			startActivityForResult(intent, REQUEST_EVALUATE_ORDER);
		}
	}
	
	private void showInputPayPwdDialog(LorviNexPayDialog.OnPayComfinClick onPayComfinClick) {
		LorviNexPayDialog payDialog = new LorviNexPayDialog.Builder(this)
				.setTitle("请输入相约支付密码")
				.setMessageTitle("您确认对方已完成订单服务，确认后对方将收到订单款")
				.setPositiveButton("确定", onPayComfinClick).create();

		payDialog.show();
	}
	
	private class OnCustomerCompleteListener  implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Confirming needs a payment password; without one a tip dialog leads to setting it.
			if(cIsSetPayPwd){
				showInputPayPwdDialog(new OnPasswordConfirm());
			} else {
				cTipDialog.show(SetEntry.pay_pwd);
			}
		}
	}
	
	private class OnCustomerComplainListener  implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			cHttp.reqUpdateStatus(cOrderId, 9, new OnUpdateStatusListener(9));
		}
	}

	private class OnPasswordConfirm implements LorviNexPayDialog.OnPayComfinClick {
		/**
		 * The response keeps this confirm handler so a retry after a wrong password reopens the
		 * dialog with the same handler.
		 */
		private OnConfirmHttpResponse onConfirmHttpResponse = new OnConfirmHttpResponse(this);

		@Override
		public void onClick(LorviNexPayDialog dialog, String pwd) {
			cHttp.reqConfirm(cOrderId, pwd, onConfirmHttpResponse);
		}
	}

	private class OnConfirmHttpResponse implements OnHttpResponseListener {
		private OnPasswordConfirm onPasswordConfirm;

		private OnConfirmHttpResponse(OnPasswordConfirm onPasswordConfirm) {
			this.onPasswordConfirm = onPasswordConfirm;
		}

		@Override
		public void onSucces(Object data, boolean outData) {
			BaseEntity mEntity = (BaseEntity) data;
			if (mEntity.getS() == 1) {
				requestOrderDetail();
			} else if (mEntity.getS() == -30) {
				// Wrong payment password: offer retry or reset
				LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(OrderDetailActivity.this);
				builder.setTitle("提示");
				builder.setMessage("支付密码错误，请重试");
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showInputPayPwdDialog(onPasswordConfirm);
					}
				});

				builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(OrderDetailActivity.this, AccPaypwdActivity.class);
						intent.setAction("action_set_pwd");
						startActivity(intent);
					}
				});

				builder.create().show();
			} else {
				showMsg(mEntity.err_str);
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
}
