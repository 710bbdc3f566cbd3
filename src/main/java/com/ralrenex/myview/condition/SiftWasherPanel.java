/*
 * Runs a filter panel with a discount toggle and a single-choice price range. All edits go to
 * temporary copies that initialize() loads from the committed discount and price. The reset button
 * clears only those copies. Confirm copies them back and reports them through OnSiftListener.
 * Price is 0 for none, or the 1-based position in priceArr, and discount is 1 for on and 0 for
 * off.
 */
package com.ralrenex.myview.condition;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.until.BitmapCondense;
import com.ralrenex.lorvinex.R;

public class SiftWasherPanel extends WasherPanel{
	
	/**
	 * Working copies edited by the controls; they are discarded unless confirm is pressed.
	 */
	int tempDisCount;
	int tempPrice;
	Button resetBtn;
	TextView isDiscount;
	Button confimBtn;
	LinearLayout  priceLayout;
	private OnSiftListener onSiftListener;
	
	/**
	 * Committed values, changed only by confirm or the setters.
	 */
	int discount;
	int price;

	
	public  interface OnSiftListener{
		/**
		 * Receives the committed discount flag (0 or 1) and price index (0 for none, otherwise 1
		 * to 4).
		 */
		void onSift(int discount,int price);
	}
	
	public void setOnSiftListener(OnSiftListener onSiftListener){
		this.onSiftListener = onSiftListener;
	}
	
	public void setDiscount(int isdiscount){
		discount = isdiscount;
	}
	
	public void setPrice(int price){
		this.price = price;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_washer_sift;
	}

	@Override
	protected String getPanelTitle() {
		return "筛选";
	}
	
	@Override
	protected void initialize() {
		
		tempDisCount = discount;
		tempPrice = price;
	}
	
	@Override
	protected void initView() {
		
		isDiscount = (TextView) id(R.id.isDiscount);
		resetBtn = (Button) id(R.id.resetBtn);
		confimBtn = (Button) id(R.id.confimBtn);
		priceLayout = (LinearLayout) id(R.id.priceLayout);
		
		isDiscount.setOnClickListener(onClick);
		isDiscount.setSelected(tempDisCount == 1);
		
		resetBtn.setOnClickListener(onClick);
		confimBtn.setOnClickListener(onClick);
		
		//消费根布局的点击，不传给父布局
		id(R.id.rootLaoyut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		
		initPrice();
	}
	/**
	 * The price label currently selected, so choosing another can deselect it.
	 */
	TextView tempText ;
	/**
	 * Builds one tappable label per priceArr entry. Each label's tag holds its selected state as a
	 * Boolean. For example, with tempPrice 2 the second label starts selected and highlighted and
	 * becomes tempText.
	 */
	public void initPrice(){
		for (int i=0;i<priceArr.length;i++) {
				    final TextView priceText = new TextView(baseActivity);
				    LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				    layoutParams.setMargins(0, 0, (int)BitmapCondense.DIPtoPX(baseActivity, 15), 0);
				    priceText.setPadding((int)BitmapCondense.DIPtoPX(baseActivity, 10), (int)BitmapCondense.DIPtoPX(baseActivity, 5),(int)BitmapCondense.DIPtoPX(baseActivity, 10), (int)BitmapCondense.DIPtoPX(baseActivity, 5));
				    priceText.setLayoutParams(layoutParams);
					priceText.setTextColor(getResources().getColor(R.color.screening_washer_text_color));
					priceText.setTextSize(12);
					priceText.setBackgroundResource(R.drawable.gray_round_border3);
					priceText.setText(priceArr[i]);
					priceText.setSelected(tempPrice==i+1);
					if(tempPrice == (i+1)){
						priceText.setTextColor(getResources().getColor(R.color.home_tab_selected));
						tempText = priceText;
					}
					priceText.setTag(tempPrice==i+1);
					final int index=i+1;
					priceText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the selected label clears the price to 0. Tapping another
							// label deselects tempText first, keeping the choice single.
							boolean isSelect = (Boolean) priceText.getTag();
							if(isSelect){
								priceText.setSelected(false);
								priceText.setTag(false);
								priceText.setTextColor(getResources().getColor(R.color.text_deep_content));
								tempPrice = 0;
							}else{
								if(tempText!=null){
									tempText.setSelected(false);
									tempText.setTag(false);
									tempText.setTextColor(getResources().getColor(R.color.text_deep_content));
								}
								tempPrice = index;
								priceText.setSelected(true);
								priceText.setTag(true);
								priceText.setTextColor(getResources().getColor(R.color.home_tab_selected));
								tempText = priceText;
							}
						}
					});
					priceLayout.addView(priceText);
			}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the copies means the next view starts from whatever initialize() loads.
		tempPrice = 0;
		tempDisCount = 0;
	}
	
	String[] priceArr = new String[]{"50以下","50-100","100-300","300以上"};

	
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.isDiscount:
				// Flips the discount flag between 0 and 1 and mirrors it in the selected state.
				if(tempDisCount == 1){
					tempDisCount = 0;
				}else{
					tempDisCount = 1;
				}
				isDiscount.setSelected(tempDisCount == 1);
				break;
			case R.id.resetBtn:
				// Only the working copies and the visible controls are cleared; the committed
				// values and the listener are untouched until confirm.
				tempDisCount = 0;
				tempPrice = 0;
				isDiscount.setSelected(false);
				if(tempText!=null){
					tempText.setSelected(false);
					tempText.setTag(false);
					tempText.setTextColor(getResources().getColor(R.color.text_deep_content));
				}
				break;
			case R.id.confimBtn:
				
				// Commits the working copies before notifying, so later panels start from these
				// values.
				discount = tempDisCount;
				price = tempPrice;

				if(onSiftListener!=null){
					onSiftListener.onSift(discount,price);
				}
				break;
			}
		}
	};
}
