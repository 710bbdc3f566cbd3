/*
 * Lets the user edit a price unit and a unit price and returns both to the activity that launched
 * it. The initial values come from the launching intent's extras, which initialize reads before
 * initView puts them into the two fields. The confirm button trims both inputs and refuses an
 * empty one with a message. Otherwise it returns both under the same extra keys and finishes.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class SetAngelPriceActivity extends LorvinexBaseActivity{
	
	public final static String EXTRA_WEIGTH = "extraWeigth";
	public final static String EXTRA_PRICE = "extraPrice";
	/**
	 * Passed to setResult as the result code, so the caller has to compare against this value
	 * rather than RESULT_OK.
	 */
	public final static int RECOSE_CODE = 1089;
	
	EditText weigthEditText,priceEdittext;
	View confimBtn;
	
	String weight,price;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_angel_price;
	}

	@Override
	protected void initialize() {
		weight = getIntent().getStringExtra(EXTRA_WEIGTH);
		price = getIntent().getStringExtra(EXTRA_PRICE);
		
	}

	@Override
	protected void initView() {
		weigthEditText = (EditText)id(R.id.weigthEditText);
		priceEdittext = (EditText)id(R.id.priceEdittext);
		weigthEditText.setText(weight);
		priceEdittext.setText(price);
		
		confimBtn = id(R.id.confimBtn);
		confimBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weight = weigthEditText.getText().toString().trim();
				price = priceEdittext.getText().toString().trim();
				
				// The weight field is checked before the price field, so only one message shows
				// even when both are empty.
				if(weight.length() == 0){
					showMsg("请输入价格单位");
					return;
				}
				
				if(price.length() == 0){
					showMsg("请输入单价");
					return;
				}
				
				Intent intent = new Intent();
				intent.putExtra(EXTRA_WEIGTH, weight);
				intent.putExtra(EXTRA_PRICE, price);
				setResult(RECOSE_CODE, intent);
				finish();
			}
		});
	}

}
