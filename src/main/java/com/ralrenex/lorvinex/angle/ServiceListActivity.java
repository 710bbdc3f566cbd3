/*
 * Shows the services passed in through the intent extra "eatraTag" and opens one for editing on
 * tap. A service whose snatch or group-buy flag is 1 or 2 gets a message instead of the edit
 * screen. Results from the edit screen remove or replace the matching entry in the list that the
 * adapter reads directly. Finishing always hands the current list back to the caller with result
 * code 273.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

public class ServiceListActivity extends LorvinexBaseActivity{
	ListView listView;
	ServiceListAdapter adapter;
	ArrayList<ServiceInfo> lists;
	public static final int RESULT_CODE = 255 + 18;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_service_list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initialize() {
		// The list must be present in the extra, because the adapter and every handler below use
		// it without a null check.
		lists = (ArrayList<ServiceInfo>) getIntent().getSerializableExtra("eatraTag");
	}
	
	@Override
	protected void initView() {
		listView = (ListView) id(R.id.listView);
		adapter = new ServiceListAdapter(this, lists, 1);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServiceInfo serviceInfo = lists.get(position);
				if (serviceInfo.getIs_snatch() == 1 || serviceInfo.getIs_snatch() == 2 
						|| serviceInfo.getIs_groupon() == 1 || serviceInfo.getIs_groupon() == 2) {
					showMsg("该服务当前正在参加团购或夺宝活动，暂不支持编辑");
				}else {
					Intent intent = new Intent(that, EditServiceActivity.class);
					intent.putExtra("eatraId", lists.get(position).getId());
					startActivityForResult(intent,1);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On delete, the first service whose id equals the returned id is removed, and the id
		// defaults to 0 when the extra is absent. An emptied list closes the screen at once, and
		// finish still sends the empty list back.
		if (resultCode == EditServiceActivity.RESULT_DELETE && data != null) {
			int eatraId = data.getIntExtra("eatraId", 0);
			for (ServiceInfo serviceInfo : lists) {
				if(serviceInfo.getId() == eatraId){
					lists.remove(serviceInfo);
					break;
				}
			}
			if (lists.size() == 0) {
				finish();
				return;
			}
			adapter.notifyDataSetChanged();
		}else if (resultCode == EditServiceActivity.RESULT_UPDATE && data != null) {
			ServiceInfo serviceInfo = (ServiceInfo) data.getSerializableExtra("eatraTag");
			for (int i = 0; i < lists.size(); i++) {
				if (serviceInfo.getId() == lists.get(i).getId()) {
					// Removing and then re-adding at index i keeps the updated service in its
					// original position in the list.
					lists.remove(i);
					lists.add(i, serviceInfo);
					break;
				}
			}
			adapter.notifyDataSetChanged();
			return;
		}
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("eatraTag", lists);
		setResult(RESULT_CODE, intent);
		super.finish();
	}

}
