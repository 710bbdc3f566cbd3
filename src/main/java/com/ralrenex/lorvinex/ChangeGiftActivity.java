/*
 * Gift redemption screen. It reads the gift and the user's points balance from the intent, shows
 * the gift's images in a pager with dot indicators, and lets the user pick a quantity from 1 to
 * 10. It then checks the contact fields, submits the exchange, and returns the total points spent
 * as the activity result. The quantity lives in QuantityClickListener and is mirrored into
 * giftNumText. Both the submit step and the result re-read the quantity from that text view.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Present;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

public class ChangeGiftActivity extends BaseActivity2 {
	public static final String EXTRA_GIFT_INFO = "ChangeGiftActivity.EXTRA_GIFT_INFO";
	/**
	 * Extra holding the caller's points balance. When it is absent, the balance is treated as
	 * unknown (-1).
	 */
	public static final String EXTRA_MY_INTEGRAL = "ChangeGiftActivity.EXTRA_MY_INTEGRAL";
	/**
	 * Result extra carrying the total points spent on a successful exchange.
	 */
	public static final String EXTRA_GIFT_INTEGRAL = "ChangeGiftActivity.EXTRA_GIFT_INTEGRAL";

	private TextView giftName;
	private TextView giftIntegral;// 礼品所需的积分
	private TextView giftNumText;
	private TextView remainNumText;
	private View reduceButton;
	private View addButton;
	private EditText contactNameEdit;
	private EditText contactPhoneEdit;
	private EditText contactAddressEdit;
	// 马上换
	private Button submitButton;

	ViewPager imagePager;
	private PagerAdapter imagePagerAdapter;
	RadioGroup pointsGroup;
	Present.PresentInfo gift;
	private int myIntegral;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changegift;
	}

	@Override
	protected void initialize() {
		Intent intent = getIntent();
		gift = (Present.PresentInfo) intent.getSerializableExtra(EXTRA_GIFT_INFO);
		// -1 marks an unknown balance. In that case updateDisplay always leaves the submit button
		// enabled.
		myIntegral = intent.getIntExtra(EXTRA_MY_INTEGRAL, -1);
		imageLoader = ImageLoader.getInstance();
		// Without an application object, builds local display options that use the loading
		// placeholder for the loading, empty-URI and failure states.
		if (application != null) {
			displayOptions = application.getDisPlayOption();
		} else {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.image_loading_bg);
			builder.showImageForEmptyUri(R.drawable.image_loading_bg);
			builder.showImageOnFail(R.drawable.image_loading_bg);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(true);
			builder.imageScaleType(ImageScaleType.EXACTLY);
			displayOptions = builder.build();
		}
	}

	@Override
	protected void initView() {
		giftName = (TextView) findViewById(R.id.gift_name);
		giftIntegral = (TextView) findViewById(R.id.gift_integral);
		giftNumText = (TextView) findViewById(R.id.gift_num_text);
		remainNumText = (TextView) findViewById(R.id.gift_rema_num);
		contactNameEdit = (EditText) findViewById(R.id.edit_contact_name);
		contactPhoneEdit = (EditText) findViewById(R.id.edit_contact_phone);
		contactAddressEdit = (EditText) findViewById(R.id.edit_contact_address);
		contactAddressEdit.setText(null);
		submitButton = (Button) findViewById(R.id.btn_imm_change);
		// The constructor calls updateDisplay at once, which writes to giftIntegral, giftNumText
		// and submitButton. Those views must therefore be found before this line.
		QuantityClickListener quantityListener = new QuantityClickListener();
		reduceButton = findViewById(R.id.reduc_num_button);
		addButton = findViewById(R.id.add_num_button);
		reduceButton.setOnClickListener(quantityListener);
		addButton.setOnClickListener(quantityListener);

		View view = findViewById(R.id.contact_address_layout);
		// Type 1 gifts need a delivery address. The same check makes the address field mandatory
		// on submit.
		if (gift.getType() == 1) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		findViewById(R.id.gift_name_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// 设置礼品信息
		giftName.setText(gift.getName());
		remainNumText.setText(gift.getNum() + "");
		giftIntegral.setText(gift.getPrice() + "");
		submitButton.setOnClickListener(new SubmitClickListener());
		// 初始化pagerViewAdat
		imagePagerAdapter = new GiftImagePagerAdapter(this, gift.getLong_pic());
		imagePager = (ViewPager) findViewById(R.id.gift_image_viewpage);
		imagePager.setAdapter(imagePagerAdapter);
		// onPageSelected uses pointsGroup, which is only assigned further down. This works because
		// the callback fires only after initView has finished.
		imagePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				pointsGroup.check(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 点点
		pointsGroup = (RadioGroup) findViewById(R.id.radio_group_points);
		int pointSize = getResources().getDimensionPixelSize(R.dimen.gift_image_point_size);
		// Dots are added only for more than one image. Each radio button's id is its page index,
		// so a checked id and a pager position are the same number.
		if (gift.getLong_pic().length > 1) {
			for (int i = 0; i < gift.getLong_pic().length; i++) {
				RadioButton rb = new RadioButton(this);
				rb.setId(i);
				rb.setButtonDrawable(R.drawable.gift_images_point);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
				pointsGroup.addView(rb, layoutParams);
			}
			pointsGroup.check(0);
			pointsGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Checking a dot from onPageSelected also fires this listener. The comparison
					// stops it from setting the pager again to the page it is already on.
					if (imagePager.getCurrentItem() != checkedId) {
						imagePager.setCurrentItem(checkedId, true);
					}
				}
			});
		}
	}

	private class QuantityClickListener implements View.OnClickListener {
		/**
		 * Kept between 1 and 10 by onClick.
		 */
		private int quantity = 1;

		private QuantityClickListener() {
			updateDisplay();
		}

		private void updateDisplay() {
			// For example, price 50 and quantity 3 give a total of 150. With myIntegral 120, the
			// submit button is disabled.
			int total = gift.getPrice() * quantity;
			if (myIntegral != -1) {
				submitButton.setEnabled((myIntegral >= total));
			} else {
				submitButton.setEnabled(true);
			}
			giftIntegral.setText(String.valueOf(total));
			giftNumText.setText(String.valueOf(quantity));
		}

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.add_num_button:
				if(quantity < 10){
					quantity++;
				}
				break;
			case R.id.reduc_num_button:
				if (quantity > 1) {
					quantity--;
				}
				break;
			default:
				break;
			}
			updateDisplay();
		}
	}

	private class SubmitClickListener implements View.OnClickListener {

		public void onClick(View v) {
			int id = gift.getId();
			String contactName = contactNameEdit.getText().toString();
			String contactPhone = contactPhoneEdit.getText().toString();
			String num = giftNumText.getText().toString();
			String contactAddress = contactAddressEdit.getText().toString();
			// && binds tighter than ||, so the address is required only when the gift type is 1.
			// Name and phone are always required.
			if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(contactPhone) || gift.getType() == 1 && TextUtils.isEmpty(contactAddress)) {
				showMsg("信息没填完整哦");
				return;
			}
			// The quantity comes from giftNumText, which updateDisplay keeps equal to the
			// listener's quantity.
			int quantity = Integer.valueOf(num);
			ApiClient.getInstance().exchangeGift(id, contactName, contactPhone, contactAddress, quantity, new ExchangeCallback());
			progressDialog.show();
		}
	}

	private class ExchangeCallback implements ResponseCallback2 {

		public void onSucces(Object data) {
			progressDialog.dismiss();
			BaseEntity bEntity = (BaseEntity) data;
			// Status 1 means success. Any other status is looked up in the ErrorMessages map for
			// the text shown.
			if (bEntity.getS() != 1) {
				showMsg(ErrorMessages.getErrorMap().get(bEntity.getS()));
				return;
			}
			showMsg("兑换成功");
			Intent intent = new Intent();
			// The total spent is returned: price times the quantity exchanged.
			intent.putExtra(EXTRA_GIFT_INTEGRAL, gift.getPrice() * Integer.valueOf(giftNumText.getText().toString()));
			setResult(RESULT_OK, intent);
			finish();
		}

		public void onError(String msg) {
			progressDialog.dismiss();
			showMsg(msg);
		}

		public void onNetDisconnect() {
			progressDialog.dismiss();
		}
	}

	/**
	 * Creates one ImageView per URL up front and starts loading every image in the constructor.
	 * instantiateItem and destroyItem only attach and detach these same views, so paging never
	 * reloads them.
	 */
	private class GiftImagePagerAdapter extends PagerAdapter {
		private String[] imageUrls;
		private ImageView[] imageViews;
		private BaseActivity2 context;

		private GiftImagePagerAdapter(BaseActivity2 context, String[] imageUrls) {
			this.imageUrls = imageUrls;
			this.context = context;
			imageViews = new ImageView[this.imageUrls.length];
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i] = new ImageView(this.context);
				imageViews[i].setScaleType(ScaleType.CENTER_CROP);
				imageLoader.displayImage(this.imageUrls[i], imageViews[i], displayOptions);
			}
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the page's view itself
			// as the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(imageViews[position]);
			return imageViews[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViews[position]);

		}
	}
}
