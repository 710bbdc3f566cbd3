/*
 * Collects a delivery address and an optional message, then either creates a group purchase or
 * joins one, depending on whether the intent action is ACTION_SPONSOR or ACTION_JOIN. The action
 * sets the title, the confirm button text and what that button does. The address is picked in
 * ChoseAddressActivity for a result, shown on screen and kept as JSON in cAddrJSON, which both
 * paths need before they continue. Sponsoring sends requestSponsor with this activity as listener
 * and, on success, opens OnePinStatusActivity for the new group. Joining forwards the intent,
 * address and message to ConfirmInfoActivity and passes its OK result back to the caller.
 */
package com.ralrenex.lorvinex.zero;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.entity.groupon.OpenGroup;
import com.ralrenex.http.GrouponHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.address.Address;
import com.ralrenex.lorvinex.order.address.ChoseAddressActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPinActivity extends LorvinexBaseActivity implements View.OnClickListener,OnHttpResponseListener{
	public static final String ACTION_JOIN = "StartPinActivity.ACTION_JOIN";
	public static final String ACTION_SPONSOR = "StartPinActivity.ACTION_SPONSOR";
	public static final String EXTRA_ID = "StartPinActivity.EXTRA_ID";

	public static final String EXTRA_GOODS_IMG_URL = "extra_goods_img_url";
	public static final String EXTRA_GOODS_NAME = "extra_goods_name";
	public static final String EXTRA_GOODS_PRICE = "extra_goods_price";
	public static final String EXTRA_SERVER_UID = "extra_server_uid";

	private Button cBtnConfirm;
	private View cMenBtn2,cMenBtn3;
	private TextView cLabNam,cLabPho,cLabAdd;
	private EditText cEditMsg;
	
	private GrouponHttpManage cHttp;
	/**
	 * Holds {"addr":{...}} built from the last chosen address. It stays null until the address
	 * picker returns RESULT_OK, and both confirm paths stop with a message while it is null.
	 */
	private JSONObject cAddrJSON;
	
	/**
	 * These request codes let onActivityResult tell the address picker apart from the confirmation
	 * screen.
	 */
	private final int REQ_SELECT_PLACE = 1;
	private final int REQ_CONFIRM = 2;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_start_pin;
	}

	@Override
	protected void initialize() {
		cHttp = GrouponHttpManage.getInstance();
		cBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		cBtnConfirm.setOnClickListener(this);
		TextView actionTitle = (TextView)findViewById(R.id.action_title);
		
		Intent prev = getIntent();
		// Any action other than the two constants keeps the layout's default title and button
		// text.
		if(prev.getAction().equals(ACTION_JOIN)){
			actionTitle.setText("参加团购");
			cBtnConfirm.setText("确认下单");
		}else if(prev.getAction().equals(ACTION_SPONSOR)){
			actionTitle.setText("发起团购");
			cBtnConfirm.setText("创建团购");
		}
	}

	@Override
	protected void initView() {
		
		cMenBtn2 = findViewById(R.id.place_order_button2);
		cMenBtn2.setOnClickListener(this);
		cMenBtn3 = findViewById(R.id.place_order_button3);
		cMenBtn3.setOnClickListener(this);
		
		cLabNam = (TextView)findViewById(R.id.item_address_label1);
		cLabPho = (TextView)findViewById(R.id.item_address_label2);
		cLabAdd = (TextView)findViewById(R.id.item_address_label3);
		cEditMsg = (EditText)findViewById(R.id.edit_leave_message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.place_order_button2:
		case R.id.place_order_button3:
			toSelectPlace();
			break;
		case R.id.btn_confirm:
			Intent prev = getIntent();
			// The same action decides what confirm does; with any other action the button does
			// nothing.
			if(prev.getAction().equals(ACTION_SPONSOR)){
				sponsor();
			}else if(prev.getAction().equals(ACTION_JOIN)){
				toPay();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发起团购
	 */
	private void sponsor() {
		if(cAddrJSON == null){
			showMsg("请选择一个地址");
		}else{
			// Falls back to 0 when the intent carries no EXTRA_ID.
			int id = getIntent().getIntExtra(EXTRA_ID, 0);
			String msg = cEditMsg.getText().toString().trim();
			cHttp.requestSponsor(id, cAddrJSON.toString(), msg, this);
		}
	}
	
	/**
	 * 去支付
	 */
	private void toPay() {
		if(cAddrJSON == null){
			showMsg("请选择一个地址");
		}else{
			String msg = cEditMsg.getText().toString().trim();
			// Copying the incoming intent carries its action and extras forward, with the address
			// JSON and message added on top.
			Intent toPay = new Intent(getIntent());
			toPay.setClass(this, ConfirmInfoActivity.class);
			toPay.putExtra("extra_model", cAddrJSON.toString());
			toPay.putExtra("extra_msg", msg);
			startActivityForResult(toPay, REQ_CONFIRM);
		}
	}

	private void toSelectPlace(){
		Intent intent = new Intent(this,ChoseAddressActivity.class);
		startActivityForResult(intent, REQ_SELECT_PLACE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a picked address the placeholder button is hidden and the filled address button is
		// shown; both still reopen the picker, and each new pick replaces cAddrJSON.
		if(requestCode == REQ_SELECT_PLACE && resultCode == RESULT_OK){
			cMenBtn2.setVisibility(View.GONE);
			cMenBtn3.setVisibility(View.VISIBLE);
			
			Address address = new Address(data.getExtras());
			cLabNam.setText(address.getName());
			cLabPho.setText(address.getPhoneNumber());
			cLabAdd.setText(address.getAddress());
			
			cAddrJSON = new JSONObject();
			fillJSONObject(cAddrJSON, address);
		}else if(requestCode == REQ_CONFIRM && resultCode == RESULT_OK){
			// Relays the confirmation data unchanged to this screen's caller, then closes, so the
			// flow returns past this screen.
			setResult(RESULT_OK,data);
			finish();
		}
	}
	
	/**
	 * 把对象里面的数据填充到一个json对象里面
	 *  {"addr":{"name":姓名,"mobile":手机号,"address":详细地址}}
	 */
	private void fillJSONObject(JSONObject addrJSON, Address address) {
		// A JSONException is only printed; addrJSON then stays non-null but may lack the "addr"
		// entry.
		try {
			JSONObject internal = new JSONObject();
			internal.put("name", address.getName());
			internal.put("mobile", address.getPhoneNumber());
			internal.put("address", address.getAddress());
			addrJSON.put("addr", internal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSucces(Object response, boolean isCache) {
		OpenGroup data = (OpenGroup) response;
		// Success needs s == 1 and a non-null d; the group id from d goes out as "extraId".
		// Otherwise the server's error string is shown.
		if(data.getS() == 1&&data.getD() != null){
			//跳转到单拼状态界面
			Intent intent = new Intent(this, OnePinStatusActivity.class);
			intent.putExtra("extraId", data.getD().getGid());
			startActivity(intent);
			finish();
		}else{
			showMsg(data.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		// Only errors are shown to the user; a disconnect produces no feedback here.
		showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		
	}
	
}
