/*
 * Runs the courier dispatch flow for one order inside a single fragment container. FirstFragment
 * stays at the bottom and holds the chosen courier name and the tracking-number field.
 * PickExpressFragment is pushed above it to choose the courier. Choosing a courier calls
 * onSelected, which pops the picker, stores name and type, and shows the name in FirstFragment.
 * Confirming calls onFirm, which sends orderId, type and number to the server, and onSucces then
 * returns name, number and type to the caller or shows the server's error text.
 */
package com.ralrenex.lorvinex.order.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class DeliveryActivity extends LorvinexBaseActivity implements 
FirstFragment.OnChoseExpress, PickExpressFragment.OnExpSelectedListener, OnHttpResponseListener {
	/**
	 * Read once in initialize; an intent without it yields order id 0.
	 */
	public static final String EXTRA_ORDER_ID = "extra_order_id";
	
	/**
	 * Result extras filled from name, sn and type when the server accepts the courier.
	 */
	public static final String OUT_KD_NAME = "out_kd_name";
	public static final String OUT_KD_SN = "out_kd_sn";
	public static final String OUT_KD_TYPE = "out_kd_type";
	
	private OrderHttpManage cHttp;
	private FragmentManager cFm;
	private FirstFragment cFirst;
	private TextView cActionTitle;
	
	/**
	 * name and type come from onSelected and sn from onFirm; all three go back to the caller in
	 * onSucces.
	 */
	private String name, sn, type;
	private int orderId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void initialize() {
		cActionTitle = (TextView) findViewById(R.id.action_bar_title);
		// cActionTitle must be looked up before this call, since resetActionTitle writes to it.
		resetActionTitle();
		
		cHttp = OrderHttpManage.getInstance();
		cFm = getSupportFragmentManager();
		cFirst = new FirstFragment();
		
		orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
	}
	
	private void resetActionTitle() {
		cActionTitle.setText("快递发货");
	}
	
	/**
	 * Index of the courier last picked, or -1 for none; it is handed to each new picker so its
	 * checkmark marks the earlier choice.
	 */
	private int cSelectedIndex = -1;
	
	@Override
	protected void initView() {
		FragmentTransaction ft = cFm.beginTransaction();
		// Added without a back-stack entry, so this fragment is the base that popBackStack returns
		// to.
		ft.add(R.id.fragment_container, cFirst);
		ft.commit();
	}

	@Override
	public void tdo() {
		PickExpressFragment fragment = new PickExpressFragment();
		Bundle data = new Bundle();
		data.putInt(PickExpressFragment.EXTRA_SELECTED, cSelectedIndex);
		fragment.setArguments(data);
		FragmentTransaction ft = cFm.beginTransaction();
		ft.add(R.id.fragment_container, fragment);
		// The back-stack entry lets onSelected, or the back key, remove the picker and reveal
		// FirstFragment again.
		ft.addToBackStack(null);
		ft.commit();
		cActionTitle.setText("快递公司");
	}

	@Override
	public void onFirm(String sn) {
		this.sn = sn;
		// FirstFragment only calls this after a courier has been chosen, so type has already been
		// set by onSelected.
		cHttp.reqAddCourier(orderId, type, sn, this);
	}

	@Override
	public void onSelected(String name, String type, int index) {
		resetActionTitle();
		cSelectedIndex = index;
		
		// Removes the picker pushed by tdo and leaves FirstFragment showing.
		cFm.popBackStack();
		this.name = name;
		this.type = type;
		cFirst.setDeliveryName(name);
	}

	@Override
	public void onNetDisconnect() {
		
	}

	@Override
	public void onError(String errorCode) {
		
	}
	
	@Override
	public void onSucces(Object response, boolean isCache) {
		// The cast assumes the request made in onFirm yields a BaseEntity.
		BaseEntity be = (BaseEntity) response;
		// A status of 1 means the server accepted the courier; any other value shows its error
		// string and keeps the screen open.
		if (be.getS() == 1) {
			Intent data = new Intent();
			data.putExtra(OUT_KD_NAME, name);
			data.putExtra(OUT_KD_SN, sn);
			data.putExtra(OUT_KD_TYPE, type);
			setResult(RESULT_OK, data);
			finish();
		} else {
			showMsg(be.getErr_str());
		}
	}
	
	
}
