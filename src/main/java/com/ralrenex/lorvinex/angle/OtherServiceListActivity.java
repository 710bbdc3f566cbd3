/*
 * Shows a list of services passed in by the opener. initView builds its adapter from the list that
 * initialize reads out of the intent, so it relies on initialize having run first.
 */
package com.ralrenex.lorvinex.angle;

import android.widget.ListView;

import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

/**
 * 他人服务列表：显示打开者以 "extraTag" 传来的服务，点击服务由 OtherServiceListAdapter 打开服务详情。
 */
public class OtherServiceListActivity extends LorvinexBaseActivity {
	ListView listView;
	OtherServiceListAdapter adapter;
	ArrayList<ServiceInfo> lists;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_service_list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initialize() {
		// The cast is unchecked, so the extra must be an ArrayList of ServiceInfo; if the extra is
		// absent, lists stays null and is passed to the adapter as is.
		lists = (ArrayList<ServiceInfo>) getIntent().getSerializableExtra("extraTag");
	}

	@Override
	protected void initView() {
		listView = (ListView) id(R.id.listView);
		adapter = new OtherServiceListAdapter(this, lists);
		listView.setAdapter(adapter);
		// Puts a 1-pixel divider between rows.
		listView.setDividerHeight(1);
	}
}
