/*
 * Form page that adds a new address or edits an existing one, chosen by the BUNDLE_ACTION
 * argument. In onCreate it appends a save label to the host's action-bar container, and initialize
 * binds that label to saveToAdd or saveToUpdate. A place picked in MapActivity is kept in cAddr
 * and put in front of the typed address. A successful save, or an edit with nothing changed,
 * clears the action-bar container and calls the host's onEditComplete so the host can close this
 * page.
 */
package com.ralrenex.lorvinex.order.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.map.MapActivity;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InputNewAddress extends BaseFragment {
	
	/**
	 * 调用该 Fragment 时，参数中表示操作类型（编辑或添加）的 key。
	 */
	public static final String BUNDLE_ACTION = "BUNDLE_ACTION";
	
	/**
	 * Any other value, including a missing key read as 0, matches neither branch in initialize.
	 * The save label then gets no click listener and the title stays null.
	 */
	public static final int ACTION_UPDATE = 1;
	public static final int ACTION_ADD = 2;
	
	private final int REQ_SELECT_PLACE_BY_MAP = 1;
	
	private OrderHttpManage cHttp;
	
	private LinearLayout cActionBarRight;
	
	private EditText cETName, cETPhone, cETAddress;
	
	private View cSelectPlace;
	private TextView cTVSelectedPlace;
	
	private Address cOldAddress;
	
	private OnEditCompleteListener cOnEdiComLis;
	
	private String un_select_place;
	private int selected_color, un_select_color;
	
	private View cSaveButton;
	
	private String action_title;
	
	/**
	 * Filled from the MapActivity result. cAddr is shown as the selected place and put before the
	 * typed address when saving.
	 */
	private String cCity, cAddr, cPlace;
	private float cLon, cLat;
	
	public InputNewAddress() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof OnEditCompleteListener) {
			cOnEdiComLis = (OnEditCompleteListener) activity;
		} else {
			throw new ClassCastException("Activity 需要实现接口 OnEditCompleteListener");
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The container is part of the activity layout, so the host layout must contain
		// actionBarComponents. The label is created here, before super.onCreate, so it already
		// exists when initialize attaches its listener.
		cActionBarRight = (LinearLayout) getActivity().findViewById(R.id.actionBarComponents);
		cSaveButton = addSaveButton(cActionBarRight, getActivity());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_edit_address;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void initialize() {
		cHttp = OrderHttpManage.getInstance();
		
		Resources res = this.getResources();
		un_select_color = res.getColor(R.color.text_shallow_content);
		selected_color = res.getColor(R.color.selected_text_color);
		un_select_place = res.getString(R.string.select_place);
		
		cETName = (EditText) findViewById(R.id.edit_name);
		cETPhone = (EditText) findViewById(R.id.edit_phone_number);
		cETAddress = (EditText) findViewById(R.id.edit_address);
		cTVSelectedPlace = (TextView) findViewById(R.id.label_selected_place);
		
		cSelectPlace = findViewById(R.id.menu_select_place);
		
		// 通过 Bundle 获取操作类型以及参数。
		final Bundle data = getArguments();
		// getArguments() must be non-null; ChoseAddressActivity always supplies it with the action
		// set.
		final int action = data.getInt(InputNewAddress.BUNDLE_ACTION);
		if (action == ACTION_UPDATE) {
			action_title = "编辑地址";
			cOldAddress = new Address(data);
			// Only name and phone are prefilled. The address field starts empty, and saveToUpdate
			// falls back to the old address in that case.
			cETName.setText(cOldAddress.getName());
			cETPhone.setText(cOldAddress.getPhoneNumber());
			cSaveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A JSONException from building the request body is only printed, and the
						// page stays open.
						saveToUpdate(cOldAddress.getId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (action == ACTION_ADD) {
			action_title = "添加地址";
			cSaveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveToAdd();
				}
			});
		}
	}
	
	private View addSaveButton(LinearLayout viewLayout, Context context) {
		// 10 dp is converted to pixels and truncated; at density 1.5 this gives 15 px on each
		// side.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				10,
				context.getResources().getDisplayMetrics());
		int textColor = context.getResources().getColor(R.color.home_tab_selected);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		TextView btnView = new TextView(context);
		btnView.setPadding(padding, 0, padding, 0);
		btnView.setGravity(Gravity.CENTER);
		btnView.setTextSize(14);
		btnView.setTextColor(textColor);
		btnView.setText("保存");
		// Appended after whatever the container already holds. onDestroy and the success paths
		// clear the whole container, not only this label.
		viewLayout.addView(btnView, params);
		
		return btnView;
	}
	
	@Override
	protected void initView() {
		cSelectPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSelectPlace();
				
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (getActivity() instanceof CallParentMethod) {
			((CallParentMethod) getActivity()).setActionTitle(action_title);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		cActionBarRight.removeAllViews();
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	private void toSelectPlace() {
		Intent intent = new Intent(baseActivity, MapActivity.class);
		startActivityForResult(intent, REQ_SELECT_PLACE_BY_MAP);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled picks are ignored; missing Lon or Lat extras read as
		// 0.
		if (requestCode == REQ_SELECT_PLACE_BY_MAP && resultCode == Activity.RESULT_OK) {
			cLon = data.getFloatExtra("Lon", 0);
			cLat = data.getFloatExtra("Lat", 0);
			cAddr = data.getStringExtra("addr");
			cCity = data.getStringExtra("city");
			cPlace = data.getStringExtra("place");
			
			updateSelectedPlace();
		}
	}
	
	private void updateSelectedPlace() {
		// With no address from the map, the label falls back to the placeholder text and color.
		if (TextUtils.isEmpty(cAddr)) {
			cTVSelectedPlace.setText(un_select_place);
			cTVSelectedPlace.setTextColor(un_select_color);
		} else {
			cTVSelectedPlace.setText(cAddr);
			cTVSelectedPlace.setTextColor(selected_color);
		}
		
	}
	
	private void saveToAdd() {
		String name = cETName.getText().toString().trim();
		String phone = cETPhone.getText().toString().trim();
		String address = cETAddress.getText().toString().trim();
		// 判断是否填写完整
		if (!name.isEmpty() && !phone.isEmpty() && (cAddr != null || !address.isEmpty())) {
			// The map address and the typed text are joined by one space: "A" and "B" give "A B",
			// and "A" with empty text gives "A ".
			if (!TextUtils.isEmpty(cAddr)) address = cAddr + " " + address;
			
			cHttp.reqAddAddress(name, phone, address, cOnAddResLis);
		} else {
			baseActivity.showMsg("没有填写完整");
		}
	}
	
	private OnHttpResponseListener cOnAddResLis = new OnHttpResponseListener() {
		@Override
		public void onSucces(Object response, boolean isCache) {
			BaseEntity result = (BaseEntity) response;
			if (result.getS() == 1) {
				// Removes the save label before the page is popped, since the container outlives
				// this fragment.
				cActionBarRight.removeAllViews();
				cOnEdiComLis.onEditComplete();
			} else {
				// On a failed status the server's error text is shown and the form stays open.
				baseActivity.showMsg(result.getErr_str());
			}
		}
		
		@Override
		public void onError(String error) {
			//TODO 网络异常，或后台程序异常
		}
		
		@Override
		public void onNetDisconnect() {
			//TODO 当前网络不可用
		}
	};
	
	private void saveToUpdate(int id) throws JSONException {
		String name = cETName.getText().toString().trim();
		String phone = cETPhone.getText().toString().trim();
		String address = cETAddress.getText().toString().trim();
		if (name.isEmpty()) {
			baseActivity.showMsg("姓名不能为空");
		} else if (phone.isEmpty()) {
			baseActivity.showMsg("联系电话不能为空");
		} else {
			// 只把与原数据不同的字段放入请求，
			// 有变化时才去请求服务器进行更新。
			JSONObject addrJson = new JSONObject();
			// Only changed fields go into the JSON. The key here is "phone", not the "mobile" that
			// Address's JSON constructor reads.
			if (!name.equals(cOldAddress.getName())) addrJson.put("name", name);
			if (!phone.equals(cOldAddress.getPhoneNumber())) addrJson.put("phone", phone);
			if (!TextUtils.isEmpty(cAddr)) address = cAddr + " " + address;
			// Worked case: an old address of "X", an empty field and no map pick give "", which
			// differs from "X", so "X" is put under "address" and a request is sent.
			if (!address.equals(cOldAddress.getAddress())) {
				if (address.isEmpty()) addrJson.put("address", cOldAddress.getAddress());
				else addrJson.put("address", address);
			}
			
			// An empty object means nothing differed, so the page closes without any request.
			if (addrJson.length() > 0) {
				// id comes from cOldAddress.getId(), which is 0 if the arguments held no ID.
				cHttp.reqEditAddress(id, addrJson.toString(), cOnUpdateResLis);
			} else {
				cActionBarRight.removeAllViews();
				cOnEdiComLis.onEditComplete();
			}
		}
	}
	
	/**
	 * Handles the edit reply the same way cOnAddResLis handles the add reply.
	 */
	private OnHttpResponseListener cOnUpdateResLis = new OnHttpResponseListener() {
		@Override
		public void onSucces(Object response, boolean isCache) {
			BaseEntity result = (BaseEntity) response;
			if (result.getS() == 1) {
				cActionBarRight.removeAllViews();
				cOnEdiComLis.onEditComplete();
			} else {
				baseActivity.showMsg(result.getErr_str());
			}
		}
		
		@Override
		public void onError(String error) {
			//TODO 网络异常，或后台程序异常
		}
		
		@Override
		public void onNetDisconnect() {
			//TODO 当前网络不可用
		}
	};
	
	/**
	 * Implemented by the host activity and required in onAttach; it is called once a save
	 * completes so the host can pop this page.
	 */
	public interface OnEditCompleteListener {
		void onEditComplete();
	}
}
