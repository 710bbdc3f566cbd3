/*
 * Shows a payment page for one emoticon and reacts to the payment result. initialize reads the
 * emoticon's id, image URL, name and price from the intent and prepares the image options.
 * initView fills the image, name and price text, and the pay button hands off to PayClickListener.
 * submitOrder asks the server to create an order, and startWxPay passes the id to WxPayHelper. The
 * PayView callbacks drive the loading dialog and, on success, return RESULT_OK to the caller.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.myview.PaywaySelectView;
import com.ralrenex.lorvinex.a.PayPresenter;
import com.ralrenex.lorvinex.a.PayView;
import com.ralrenex.lorvinex.wxapi.WxPayHelper;
import com.lorvinex.a.ApiClient;

public class EmoticonPayActivity extends BaseActivity2 implements PayView {

	public static final String EXTRA_EMO_ID = "extra_emo_id";
	public static final String EXTRA_IMAGE_URL = "extra_image_url";
	public static final String EXTRA_EMO_NAME = "extra_emo_name";
	public static final String EXTRA_EMO_PRICE = "extra_emo_price";

	private ImageView emoImage;
	private TextView emoNameView;
	private TextView totalPriceView;
	private Button payButton;

	private TextView titleView;

	private com.g.a.b.d_2 imageLoader;
	private com.g.a.b.c_2 imageOptions;

	private int emoId;
	private String imageUrl;
	String emoName;
	float emoPrice;

	PaywaySelectView paywaySelectView;

	int selectedPayWay;
	
	PayPresenter payPresenter;
	
	private WxPayHelper wxPayHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_emoticon_pay;
	}

	@Override
	protected void initialize() {
		wxPayHelper = new WxPayHelper(this);
		payPresenter = new PayPresenter(this);
		Intent intent = getIntent();
		// -1 is the marker for a missing id and makes the activity finish.
		emoId = intent.getIntExtra(EXTRA_EMO_ID, -1);
		if (emoId == -1) {
			finish();
		}
		imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
		emoName = intent.getStringExtra(EXTRA_EMO_NAME);
		// -1 here marks a missing price, and initView then shows no price text.
		emoPrice = intent.getFloatExtra(EXTRA_EMO_PRICE, -1);

		imageLoader = com.g.a.b.d_2.a();
		com.g.a.b.c_2.a_2 builder = new com.g.a.b.c_2.a_2();
		builder.c(R.drawable.image_loading_bg);
		builder.d(R.drawable.image_loading_bg);
		builder.b(R.drawable.image_loading_bg);
		builder.d(true);
		builder.b(true);
		builder.a(com.g.a.b.a.d_2.EXACTLY);
		builder.e(true);
		imageOptions = builder.d();
	}

	@Override
	protected void initView() {

		paywaySelectView = (PaywaySelectView) findViewById(R.id.pay_way_select_view);

		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(new PayClickListener(this));

		titleView = (TextView) findViewById(R.id.tv_actionbar_title);
		titleView.setText(R.string.pay_order_form);

		emoImage = (ImageView) findViewById(R.id.emo_image);
		if (imageUrl != null)
			imageLoader.a(imageUrl, emoImage, imageOptions);

		emoNameView = (TextView) findViewById(R.id.emo_name);
		emoNameView.setText(emoName);

		totalPriceView = (TextView) findViewById(R.id.emo_total_price);
		// Price text: missing (-1) gives an empty string, 0 gives the free label, and 12.5 gives
		// "￥ 12.50".
		totalPriceView.setText(emoPrice == -1 ? "" : 
			(emoPrice == 0 ? "免费" : String.format("￥ %.2f", emoPrice)));
	}

	final void submitOrder() {
		progressDialog.showLoading();
		// The loading dialog is shown before the asynchronous order request; OrderCallback
		// receives the reply.
		ApiClient.getInstance().createFaceOrder(emoId, 0, new OrderCallback(this));
	}
	
	final void startWxPay(){
		wxPayHelper.pay(emoId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPayStart() {
		progressDialog.showLoading();		
	}

	@Override
	public void onPayError(int code, String errorMsg) {
		progressDialog.dismiss();
		// The loading dialog is always closed, but a message is shown only for code -1; other
		// codes close the dialog without a message.
		if(code == -1)
			showMsg(errorMsg);
	}

	@Override
	public void onPaySuccess() {
		// RESULT_OK tells the launching activity that payment succeeded before this page closes.
		setResult(RESULT_OK);
		finish();		
	}
}
