/*
 * Shows three pay ways, coded 1 to 3 as in PayWay, of which one at a time carries a selected radio
 * image, plus an optional wallet balance label and recharge button. cRadioBtnLayouts maps each
 * code to its row layout id. User clicks and setSelectedWay both go through that map to toggle the
 * row's pay_way_radio view, and zSelected remembers the current code. Hiding or disabling the
 * selected way first moves the selection to another enabled way.
 */
package com.ralrenex.until.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

/**
 * 支付选项
 */
public class PaySelectView extends LinearLayout{
	/**
	 * Maps pay-way code (key) to the id of its row layout; keys are appended in ascending order 1,
	 * 2, 3, and selectOtherAble scans them in that order to pick a fallback.
	 */
	private SparseIntArray cRadioBtnLayouts;
	/**
	 * Currently selected code; 0 means nothing selected, which holds only until inflateLayout
	 * makes its first selection.
	 */
	private int zSelected;
	private PayWaySelectedListener mPayWaySelectedListener;
	private TextView cRecharge;
	private TextView cWalletMoney;
	private int cMoney;//余额
	private LinearLayout cOptionsLinear;
	
	
	public interface PayWaySelectedListener {
		void onSelectedWay(int selectedWay);
	}

	public PaySelectView(Context context) {
		super(context);
		inflateLayout(context, null);
	}

	public PaySelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context, attrs);
	}

	public void setWaySelectListener(PayWaySelectedListener l){
		this.mPayWaySelectedListener = l;
	}
	
	private void inflateLayout(Context context, AttributeSet attrs){
		int rBtn;
		if(attrs == null){
			rBtn = R.drawable.pay_radio_btn_selector;
		}else {
			TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.PaySelectView);
			// Index 0 is the first attribute of the PaySelectView styleable; when it is absent the
			// default radio selector is used.
			rBtn = array.getResourceId(0, R.drawable.pay_radio_btn_selector);
		}
		
		LayoutInflater.from(getContext()).inflate(R.layout.pay_way_list, this, true);
		cRadioBtnLayouts = new SparseIntArray();
		cRadioBtnLayouts.append(1, R.id.pay_way_wallet_layout);
		cRadioBtnLayouts.append(2, R.id.pay_way_alipay_layout);
		cRadioBtnLayouts.append(3, R.id.pay_way_weixin_layout);
		
		OnClickListener radioBtnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reverse lookup: the clicked row's id is found among the map's values, and its
				// key is the pay-way code, e.g. a click on pay_way_alipay_layout gives 2. The
				// listener is told only about clicks, not about programmatic setSelectedWay calls.
				int payWay = cRadioBtnLayouts.keyAt(cRadioBtnLayouts.indexOfValue(v.getId()));
				setSelectedWay(payWay);
				if(mPayWaySelectedListener != null){
					mPayWaySelectedListener.onSelectedWay(payWay);
				}
			}
		};
		cRecharge = (TextView) findViewById(R.id.pay_affirm_recharge);
		// Both labels start hidden; setWalletMoney and setOnRechargeClickListener make them
		// visible.
		cRecharge.setVisibility(View.GONE);
		cWalletMoney = (TextView) findViewById(R.id.pay_affirm_wallet_money);
		cWalletMoney.setVisibility(View.GONE);
		
		cOptionsLinear = (LinearLayout) findViewById(R.id.liner_pay_options);
		
		for (int i = 0; i < cRadioBtnLayouts.size(); i++) {
			View layout = findViewById(cRadioBtnLayouts.valueAt(i));
			ImageView radio = (ImageView) layout.findViewById(R.id.pay_way_radio);
			radio.setImageResource(rBtn);
			layout.setOnClickListener(radioBtnClickListener);
		}

		// Runs after the loop so every row already has its radio image; zSelected is still 0 here,
		// so only the wallet radio is touched.
		setSelectedWay(PayWay.WALLET);//默认选择第一个可选的支付方式
	}
	
	/**
	 * 设置选择的支付方式
	 * @param payWay
	 * @throws NullPointerException 没找到指定view
	 */
	public void setSelectedWay(int payWay){
		// Reselecting the current way does nothing; the old radio is cleared before the new one is
		// set, and zSelected changes only after both views were found.
		if(zSelected != payWay){
			if(zSelected != 0){
				getPayWayRadio(zSelected).setSelected(false);
			}
			getPayWayRadio(payWay).setSelected(true);
			zSelected = payWay;
		}
	}
	/** 设置支付选项item水平padding  */
	public void setPaddingItem(int padding){
		int chiCount = cOptionsLinear.getChildCount();
		for (int i = 0; i < chiCount; i++) {
			View item = cOptionsLinear.getChildAt(i);
			// Only left and right change; each child's top and bottom padding are kept.
			item.setPadding(padding, item.getPaddingTop(), padding, item.getPaddingBottom());
		}
	}
	/**
	 * 
	 * @param payWay
	 * @return	支付方式对应的布局
	 * @throws NullPointerException 没找到指定view
	 */
	private View getPayWayLayout(int payWay){
		return findViewById(cRadioBtnLayouts.get(payWay));
	}

	private View getPayWayRadio(int payWay){
		return getPayWayLayout(payWay).findViewById(R.id.pay_way_radio);
	}
	
	private void removeSelectBtn(int payWay){
		View radioBtn = getPayWayRadio(payWay);
		radioBtn.setSelected(false);
	}
	/**
	 * 获得当前选择的支付方式
	 */
	public int getSelectedWay(){
		return zSelected;
	}
	/**
	 * 设置钱包余额
	 * @param fen
	 */
	public void setWalletMoney(int fen){
		cMoney = fen;
		cWalletMoney.setVisibility(View.VISIBLE);
		// fen is in hundredths of the currency unit, so 1234 is passed to the format as 12.34,
		// after a fixed text prefix.
		cWalletMoney.setText("\u53ef\u7528\u4f59\u989d" + getResources().getString(R.string.money_sign_format, (float)fen / 100));
	}
	
	public int getWalletMoney(){
		return cMoney;
	}
	/**
	 * 设置充值按钮点击事件
	 * @param onRechargeClickListener
	 */
	public void setOnRechargeClickListener(OnClickListener onRechargeClickListener){
		cRecharge.setVisibility(View.VISIBLE);
		cRecharge.setOnClickListener(onRechargeClickListener);
	}
	
	public void removeOnRechargeClickListener(){
		cRecharge.setVisibility(View.GONE);
		cRecharge.setOnClickListener(null);
	}
	
	private void selectOtherAble(int payWay){
		// Acts only when the way being removed is the selected one; it scans the other codes in
		// key order and selects the first whose row is enabled, e.g. hiding 1 while 2 is enabled
		// selects 2. If no other row is enabled, the selection stays on payWay.
		if(zSelected == payWay){
			for (int i = 0; i < cRadioBtnLayouts.size(); i++) {
				int selectPayWay = cRadioBtnLayouts.keyAt(i);
				if(selectPayWay != payWay){
					View layout = getPayWayLayout(selectPayWay);
					if(layout.isEnabled()){
						setSelectedWay(selectPayWay);
						break;
					}
				}
			}
		}
	}
	/**
	 * 隐藏支付方式，需要至少留一个支付方式
	 * @param payWay
	 */
	public void setHiddenWay(int payWay){
		selectOtherAble(payWay);
		View way = getPayWayLayout(payWay);
		// A disabled row is skipped by later selectOtherAble scans, so the selection never falls
		// back to this hidden way.
		way.setEnabled(false);
		way.setVisibility(View.GONE);
		if(payWay == PayWay.WALLET){//如果隐藏了钱包支付，则需要把这层parentlayout 一起隐藏
			View parent = findViewById(R.id.pay_way_wallet_parent_layout);
			parent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Overload keyed by pay-way code, not View.setEnabled(boolean); it acts only on a real change,
	 * and enabling a way never changes the selection.
	 */
	public void setEnabled(int payWay, boolean enabled){
		View way = getPayWayLayout(payWay);
		if(way.isEnabled() != enabled){
			if(!enabled)
				selectOtherAble(payWay);
			way.setEnabled(enabled);
		}
	}
}
