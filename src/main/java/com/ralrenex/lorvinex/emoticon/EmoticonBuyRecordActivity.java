/*
 * Shows the user's emoticon purchase records in a list. initialize creates the shared list and its
 * adapter, and initView then binds the adapter and makes the first request. Refresh and load-more
 * both call the same request, which asks for the full purchase list each time. A progress dialog
 * opens for each request and is dismissed on success, on a failed status, on error and on
 * disconnect.
 */
package com.ralrenex.lorvinex.emoticon;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralrenex.entity.XyFace;
import com.ralrenex.http.EmoticonHttpManange;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *	表情购买记录页面
 */
public class EmoticonBuyRecordActivity extends LorvinexBaseActivity implements RefreshListView.OnRefreshListener{

	private BaseAdapter zAdapter;
	private ListView zListView;
	private List<XyFace.XyFaceInfo> zListData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_emoticon_buy_record;
	}

	@Override
	protected void initialize() {
		// initView binds zAdapter, so that call relies on this method having run first.
		this.zListData = new ArrayList<XyFace.XyFaceInfo>();
		this.zAdapter = new EmobuyRecordAdapter(this, zListData);
	}

	@Override
	protected void initView() {
		this.zListView = (ListView)findViewById(R.id.emo_buyrec_list_view);
		this.zListView.setAdapter(zAdapter);
		this.requestData();
	}

	@Override
	public void onRefresh() {
		this.requestData();
	}

	@Override
	public void onLeadMore() {
		// No page or offset is passed, so load-more fetches the same full list as a refresh.
		this.requestData();
	}
	
	private void requestData(){
		this.progressDialog.DialogCreate();
		EmoticonHttpManange http = EmoticonHttpManange.getInstance();
		http.reqMyfaces(new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				
				XyFace xyFace = (XyFace) response;
				// Any status other than 1 counts as failure: the server's error text is shown and
				// the current rows are left as they are.
				if(xyFace.getS() != 1){
					progressDialog.dismiss();
					showMsg(xyFace.getErr_str());
					return;
				}
				// Each reply, cached or from the network, holds the whole list, so it replaces the
				// rows shown; a cached reply followed by a network reply leaves only the network
				// rows.
				zListData.clear();
				zListData.addAll(xyFace.getD().getData());
				zAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
				
				// The empty-list message appears only after a successful reply with no records.
				if(zListData.size() == 0){
					showMsg("没有购买记录");
				}
			}
			
			@Override
			public void onNetDisconnect() {
				// With no connection the dialog closes silently and the rows already shown stay in
				// place.
				progressDialog.dismiss();
			}
			
			@Override
			public void onError(String error) {
				// Errors are not shown to the user; the dialog is closed and the rows are left
				// unchanged.
				progressDialog.dismiss();
			}
		});
	}

}
