/*
 * Shows an order confirmation page, filling the product image, name, price and receiver details
 * from extras of the launching intent. The receiver comes from parsing the EXTRA_MODEL string into
 * an Address, and the price is an int extra formatted by PriceUtil.convertToY. Tapping confirm
 * sends a copy of the whole incoming intent to PayActivity with the zero-purchase pay action. A
 * RESULT_OK from that payment is passed back to this screen's caller with the same data before the
 * screen closes.
 */
package com.ralrenex.lorvinex.zero;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.until.PriceUtil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.address.Address;

/**
 * 零元购  确认信息 
 *
 */
public class ConfirmInfoActivity extends LorvinexBaseActivity implements View.OnClickListener {

	/**
	 * Request code that links the payment launch in onClick with its result in onActivityResult.
	 */
	private final int REQUEST_PAY = 1;
	public static final String EXTRA_ID                 = "extra_id";
	public static final String EXTRA_MODEL              = "extra_model";
	public static final String EXTRA_MSG                = "extra_msg";
	public static final String EXTRA_GOODS_IMG_URL 		= "extra_goods_img_url";
	public static final String EXTRA_GOODS_NAME         = "extra_goods_name";
	public static final String EXTRA_GOODS_PRICE        = "extra_goods_price";
	
	private ImageView cImgProduce;//商品图片
	private TextView cProduceName;//商品名
	private TextView cProducePrice;//商品价格
	
	private TextView cReceiverName;//收件人的姓名
	private TextView cReceiverPhone;//收件人的电话
	private TextView cReceiverAddress;//收件人的地址
	private TextView cReceiverNote;//收件人的买家留言
	
	private View cBtnConfirm;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_pin_confirm_info;
	}

	@Override
	protected void initialize() {
		cImgProduce = (ImageView)findViewById(R.id.img_produce);//商品图片
		cProduceName = (TextView)findViewById(R.id.label_produce_name);//商品名
		cProducePrice = (TextView)findViewById(R.id.label_produce_price);//商品价格
		
		cReceiverName = (TextView)findViewById(R.id.label_receiver_name);//收件人的姓名
		cReceiverPhone = (TextView)findViewById(R.id.label_receiver_phone);//收件人的电话
		cReceiverAddress = (TextView)findViewById(R.id.label_receiver_address);//收件人的地址
		cReceiverNote = (TextView)findViewById(R.id.label_receiver_note);//收件人的买家留言
		
		cBtnConfirm = findViewById(R.id.btn_confirm);
	}

	@Override
	protected void initView() {
		cBtnConfirm.setOnClickListener(this);
		Intent prev=getIntent();
		imageLoader.displayImage(prev.getStringExtra(EXTRA_GOODS_IMG_URL), cImgProduce, options);//商品图片
		cProduceName.setText(prev.getStringExtra(EXTRA_GOODS_NAME));//商品名
		// A missing price extra falls back to 0, which is then formatted like any other price.
		cProducePrice.setText(PriceUtil.convertToY(prev.getIntExtra(EXTRA_GOODS_PRICE, 0)));//商品价格
		// The receiver is rebuilt from the EXTRA_MODEL string, so callers must put that string in
		// the form Address's string constructor accepts.
		Address address=new Address(prev.getStringExtra(EXTRA_MODEL));
		cReceiverName.setText(address.getName());//收件人的姓名
		cReceiverPhone.setText(address.getPhoneNumber());//收件人的电话
		cReceiverAddress.setText(address.getAddress());//收件人的地址
		cReceiverNote.setText(prev.getStringExtra(EXTRA_MSG));//收件人的买家留言
	}

	//确认订单 支付
	@Override
	public void onClick(View v) {
		// Copying the incoming intent carries every extra (id, model, message, goods data) to the
		// payment screen without re-packing them; only the target class and action change.
		Intent toPay=new Intent(getIntent());
		toPay.setClass(this, PayActivity.class);
		toPay.setAction("action_pay_for_zero");
		startActivityForResult(toPay, REQUEST_PAY);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves this screen open; only a successful payment is forwarded,
		// together with its data.
		if(requestCode==REQUEST_PAY&&resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
}
