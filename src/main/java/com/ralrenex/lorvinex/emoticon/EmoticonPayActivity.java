/*
 * Shows one emoticon item passed in through intent extras (id, image URL, name, price) and lets
 * the user buy it with one of two payment ways. When the pay button is pressed, the name and price
 * are stored in PaysuccInfo and PayHttp is asked to prepare an order. On success, way 3 hands the
 * prepay id to WeixinPay and way 2 hands the order id and price to Alipay. Both helpers report
 * back through this activity's PayListener callbacks, which open and close the progress dialog,
 * show failure messages, and broadcast the bought id on finish. initView relies on the fields that
 * initialize fills.
 */
package com.ralrenex.lorvinex.emoticon;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.Order;
import com.ralrenex.until.pay.PayHttp;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

public class EmoticonPayActivity extends LorvinexBaseActivity implements PayListener {
	
	public static final String EXTRA_EMO_ID = "extra_emo_id";
	public static final String EXTRA_IMAGE_URL = "extra_image_url";
	public static final String EXTRA_EMO_NAME = "extra_emo_name";
	public static final String EXTRA_EMO_PRICE = "extra_emo_price";
	
	private PaySelectView cZPaySelectView;	// 付款方式选择
	private TextView zActionbarTitle;
	private ImageView zEmoImageView;
	private TextView zEmoNameView;
	private TextView zEmoPriceView;
	
	private Button zPayBtn;			// 付款按钮
	private int zEmoId;				// 表情ID
	private String zImageUrl;		// 表情项图片路径
	private String zEmoName;		// 表情项名称
	private float zEmoPrice;		// 表情项价格
	
	private ImageLoader zImageLoader;
	private DisplayImageOptions zImageOption;
	
	private WeixinPay zWeixinPay;
	private Alipay zAlipay;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_emoticon_pay;
	}

	@Override
	protected void initialize() {
		
		zWeixinPay = new WeixinPay(this, this);
		zAlipay = new Alipay(this, this);
		
		Intent in = getIntent();
		// A missing id falls back to -1, which triggers finish().
		zEmoId = in.getIntExtra(EXTRA_EMO_ID, -1);
		if (zEmoId == -1) {
			this.finish();
		}
		zImageUrl = in.getStringExtra(EXTRA_IMAGE_URL);
		zEmoName = in.getStringExtra(EXTRA_EMO_NAME);
		// An absent price becomes -1f, which initView shows as empty text; 0 shows as the free
		// label, and 6.0 shows as "￥ 6.00".
		zEmoPrice = in.getFloatExtra(EXTRA_EMO_PRICE, -1f);
		
		zImageLoader = ImageLoader.getInstance();
		// Uses the same placeholder for empty, failed and loading images, caches on disk and in
		// memory, and scales exactly to the view.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		zImageOption = builder.build();
		
	}

	@Override
	protected void initView() {
		
		cZPaySelectView = (PaySelectView) findViewById(R.id.pay_way_select_view);
		cZPaySelectView.setHiddenWay(1);
		
		zPayBtn = (Button) findViewById(R.id.btn_pay);
		zPayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The item name and price go into the PaysuccInfo instance from the application
				// context before any order request starts.
				PaysuccInfo info = PaysuccInfo.getInstance(getApplicationContext());
				info.setEmoticon(zEmoName, zEmoPrice);
				
				// Only ways 2 and 3 go on to the order request, matching the Alipay and WeChat
				// branches in requestOrderId. Any other value shows the message that only those
				// two may be used.
				int way = cZPaySelectView.getSelectedWay();
				switch (way) {
				case 2:
				case 3:
					requestOrderId(way);
					break;
				default:
					showMsg("只能用支付宝或微信支付");
					break;
				}
				
			}
		});
		
		zActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
		zActionbarTitle.setText(R.string.pay_order_form);
		
		zEmoImageView = (ImageView) findViewById(R.id.emo_image);
		if (zImageUrl != null) {
			zImageLoader.displayImage(zImageUrl, zEmoImageView, zImageOption);
		}
		
		zEmoNameView = (TextView) findViewById(R.id.emo_name);
		zEmoNameView.setText(zEmoName);
		
		zEmoPriceView = (TextView) findViewById(R.id.emo_total_price);
		zEmoPriceView.setText(zEmoPrice == -1 ? "" : (
				zEmoPrice == 0 ? "免费" : String.format("￥ %.2f", zEmoPrice)));
		
	}
	
	/**
	 * 请求订单号ID
	 */
	private void requestOrderId(final int payWay) {
		
		// This dialog is dismissed in each of the three response callbacks below, whichever one
		// fires.
		progressDialog.DialogCreate();

		PayHttp.getInstance().reqPrepare(payWay, 1, 
				zEmoId, 0, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean onCache) {
				
				progressDialog.dismiss();
				Order order = (Order) object;
				// Any status other than 1 is treated as a failed order, and its error string is
				// shown.
				if (order.getS() != 1) {
					showMsg(order.getErr_str());
				} else {
					switch (payWay) {
					case 3:
						String prepay_id = order.getD().getPrepay_id();
						// The prepay id is sent only when prepare() returns true; otherwise
						// nothing further happens here.
						if (zWeixinPay.prepare()) {
							zWeixinPay.sendPayRequest(prepay_id);
						}
						break;
					case 2:
						int orderId = order.getD().getOrderid();
						// The float price is sent as text, so 6.0f becomes "6.0" rather than the
						// two-decimal form shown on screen.
						zAlipay.pay("购买表情", zEmoName + "表情", String.valueOf(zEmoPrice), orderId);
						break;
					default:
						break;
					}
				}
			}
			
			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
			}
			
			@Override
			public void onError(String error) {
				// Network loss and errors only close the dialog, without any message to the user.
				progressDialog.dismiss();
			}
		});
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPayStart() {
		progressDialog.DialogCreate();
	}

	@Override
	public void onPayStop(int state, String message) {
		progressDialog.dismiss();
		// Only state -1 shows the message; any other stop state just closes the dialog.
		if (state == -1) {
			showMsg(message);
		}
	}

	@Override
	public void onPayFinish() {
		// Sends the PayNotice action with the emoticon id and a bought flag of true through
		// sendXyBroadcast, then closes this screen.
		Intent intent = new Intent();
		intent.setAction(PayNotice.ACTION);
		intent.putExtra(PayNotice.EXTRA_FACE_ID, zEmoId);
		intent.putExtra(PayNotice.EXTRA_FACE_IS_BUY, true);
		sendXyBroadcast(intent);
		
		finish();
		
	}
	
	
	
	
	
}
