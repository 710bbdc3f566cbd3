/*
 * Shows the chosen courier name and an input for the tracking number, and passes both actions up
 * to the host activity through OnChoseExpress. Tapping the courier row asks the host to open the
 * picker. The confirm button sends the trimmed number, but only after a courier name has been set
 * through setDeliveryName.
 */
package com.ralrenex.lorvinex.order.delivery;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

public class FirstFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onAttach by casting the host, so a host that does not implement OnChoseExpress fails
	 * with ClassCastException.
	 */
	private OnChoseExpress cOnChoseExpress;
	private TextView cExpressName;
	private EditText cDeliveryNo;
	/**
	 * Stays null until setDeliveryName runs; onfirm uses null to mean no courier has been chosen
	 * yet.
	 */
	private String name;
	
	/**
	 * Views must already be bound by initView, or cExpressName is still null here.
	 */
	public void setDeliveryName(String name) {
		this.name = name;
		cExpressName.setText(name);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		cOnChoseExpress = (OnChoseExpress) activity;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_delivery_first;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {
		findViewById(R.id.menu_item_express).setOnClickListener(this);
		findViewById(R.id.confirmBtn).setOnClickListener(this);
		
		cExpressName = (TextView) findViewById(R.id.label_chose_express);
		cDeliveryNo = (EditText) findViewById(R.id.edit_no);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_item_express:
			pickExpress();
			break;
			
		case R.id.confirmBtn:
			onfirm();
			break;

		default:
			break;
		}
	}
	
	private void pickExpress() {
		cOnChoseExpress.tdo();
	}
	
	/**
	 * Checks the courier first and then the number, so a user missing both sees only the courier
	 * message; a number of only spaces trims to empty and is rejected.
	 */
	private void onfirm() {
		String deliveryNo = cDeliveryNo.getText().toString().trim();
		
		if (name == null) {
			baseActivity.showMsg("请选择快递");
		} else if (deliveryNo.length() == 0) {
			baseActivity.showMsg("请填写快递单号");
		} else {
			cOnChoseExpress.onFirm(deliveryNo);
		}
	}
	
	/**
	 * tdo asks the host to open the courier picker; onFirm receives a trimmed, non-empty tracking
	 * number.
	 */
	public interface OnChoseExpress {
		void tdo();
		void onFirm(String deliveryNo);
	}
}
