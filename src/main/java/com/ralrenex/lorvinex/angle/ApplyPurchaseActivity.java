/*
 * Shows a group-buy application form for the ServiceInfo passed in the "serviceInfo" intent extra,
 * or, when that service already has is_groupon set to 1, the review-status panel instead. On
 * confirm, check() validates the fields in order and shows only the first failure. The form is
 * then sent through AngelHttpManage.applyPurchase. On status 1 the activity returns RESULT_CODE
 * with the same ServiceInfo and finishes.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class ApplyPurchaseActivity extends LorvinexBaseActivity {

	/**
	 * Passed to setResult after a successful application so the caller can recognise this result.
	 */
	public static final int RESULT_CODE = 404;
	ServiceInfo serviceInfo;
	TextView conditionText;

	EditText priceEditText;
	EditText pipoNumText;
	EditText tripEditText;
	EditText dayEditText;
	View confimBtn;

	View statusLayout;
	TextView titleText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_purchase;
	}

	@Override
	protected void initialize() {
		// initialize runs before initView, which depends on this extra already being read.
		serviceInfo = (ServiceInfo) getIntent().getSerializableExtra("serviceInfo");
	}

	@Override
	protected void initView() {
		// Without the extra no views are bound or wired, so only the message appears.
		if (serviceInfo == null) {
			showMsg("数据格式不正确");
		} else {
			statusLayout = id(R.id.statusLayout);
			titleText = (TextView) id(R.id.titleText);
			statusLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}

			});
			if (serviceInfo.getIs_groupon() == 1) {
				// 已申请拼团，显示审核结果
				statusLayout.setVisibility(View.VISIBLE);
				titleText.setText("审核结果");
			} else {
				priceEditText = (EditText) id(R.id.priceEditText);
				pipoNumText = (EditText) id(R.id.pipoNumText);
				tripEditText = (EditText) id(R.id.tripEditText);
				dayEditText = (EditText) id(R.id.dayEditText);
				conditionText = (TextView) id(R.id.conditionText);
				confimBtn = id(R.id.confimBtn);
				confimBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (check()) {
							// Price is entered in whole units and multiplied by 100 before
							// sending, so 25 becomes 2500. These parseInt calls run only after
							// check() returned true, and check() already rejects any text that
							// parseInt cannot read, because a failed parse leaves the value at 0,
							// which fails its test.
							AngelHttpManage.getInstance().applyPurchase(serviceInfo.getId(), Integer.parseInt(priceEditText.getText().toString()) * 100, Integer.parseInt(pipoNumText.getText().toString()), Integer.parseInt(dayEditText.getText().toString()), tripEditText.getText().toString().trim(), new OnHttpResponseListener() {

								@Override
								public void onSucces(Object object, boolean isCache) {
									BaseEntity baseEntity = (BaseEntity) object;
									// Any status other than 1 shows the server's error text and
									// keeps the form open for another try.
									if (baseEntity.getS() != 1) {
										showMsg(baseEntity.getErr_str());
									} else {
										showMsg("申请成功");
										Intent intent = new Intent();
										intent.putExtra("serviceInfo", serviceInfo);
										setResult(RESULT_CODE, intent);
										finish();
									}
								}

								@Override
								public void onNetDisconnect() {

								}

								@Override
								public void onError(String error) {

								}

							});
						}
					}
				});
				conditionText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						goTargetActivity(PurchaseConditionActivity.class);
					}
				});
			}
		}
	}

	public boolean check() {
		if (priceEditText.getText().toString().trim().length() == 0) {
			showMsg("请输入拼团价格");
		} else {
			// The stored price is brought to whole units by integer division. A stored 1999
			// becomes 19, so an entry of 19 is rejected as not lower and 18 is accepted.
			int price = serviceInfo.getPrice() / 100;
			int writePrice = 0;
			// Non-digits, surrounding spaces or an overflowing number make parseInt throw, which
			// leaves writePrice at 0 and triggers the zero-price message.
			try {
				writePrice = Integer.parseInt(priceEditText.getText().toString());
			} catch (Exception e) {
			}
			if (writePrice == 0) {
				showMsg("拼团价格不能为0");
			} else if (writePrice >= price) {
				showMsg("价格需低于原价");
			} else if (pipoNumText.getText().toString().trim().length() == 0) {
				showMsg("请输入拼团人数");
			} else {
				int writeNum = 0;
				try {
					writeNum = Integer.parseInt(pipoNumText.getText().toString());
				} catch (Exception e) {
				}
				// An unparsable count stays 0, so it fails the same minimum-of-2 test as a count
				// of 1.
				if (writeNum < 2) {
					showMsg("成团人数最少需要2人");
				} else if (dayEditText.getText().toString().trim().length() == 0) {
					showMsg("请输入活动天数");
				} else {
					int writeDayNum = 0;
					try {
						writeDayNum = Integer.parseInt(dayEditText.getText().toString());
					} catch (Exception e) {
					}
					// A zero or unparsable day count gets the same prompt as an empty field.
					if (writeDayNum == 0) {
						showMsg("请输入活动天数");
					} else {
						// The notes only need to be non-blank, and they are trimmed when sent.
						if (tripEditText.getText().toString().trim().length() == 0) {
							showMsg("请输入团购须知");
						} else {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
