/*
 * Shows the user's emoticon purchase records in a paged list backed by the faces list, which
 * EmoticonBuyRecordAdapter displays. initialize creates the list and adapter, initView attaches
 * the adapter and loads page 1, and the RefreshListView callbacks reload page 1 or fetch the next
 * page. loadRecords uses its loadMode (1 initial, 2 refresh, 3 load more) to decide whether a
 * reply replaces or extends faces, and an empty reply swaps the list for an empty-state message.
 */
package com.ralrenex.lorvinex;

import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.adapter.EmoticonBuyRecordAdapter;
import com.ralrenex.entity.XyFace;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmoticonBuyRecordActivity extends BaseActivity2 implements RefreshListView.RefreshListener {
	
	private ListView listView;
	BaseAdapter adapter;
	List<XyFace.XyFaceInfo> faces;
	private int page;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_emoticon_buy_record;
	}

	@Override
	protected void initialize() {
		faces = new ArrayList<XyFace.XyFaceInfo>();
		adapter = new EmoticonBuyRecordAdapter(this, faces);
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.emo_buyrec_list_view);
		listView.setAdapter(adapter);
		
		page = 1;
		loadRecords(page, 1);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadRecords(page, 2);
	}
	
	@Override
	public void onLoadMore() {
		// The page number moves forward here and steps back if the request fails.
		loadRecords(++page, 3);
	}

	private void loadRecords(final int pageNumber, final int loadMode) {
		
		progressDialog.showProgress();
		
		// Only pageNumber is sent; loadMode decides below whether the reply replaces or extends the list.
		ApiClient
			.getInstance()
			.getFaceBuyRecords(pageNumber, new AjaxCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object message){
					super.onSuccess(message);
					
					progressDialog.dismiss();
					stopShowingLoading();
					
					AjaxResult ar = ApiClient.getInstance().parse((HashMap<String, Object>) message);
					if(!ar.isSuccess()){
						// A failed request for page 3 leaves page at 2, so the next load more asks
						// for page 3 again.
						if(loadMode == 3) page--;
						showToastMsg(ar.getErrorMessage());
						return;
					}
					
					List<XyFace.XyFaceInfo> list = (List<XyFace.XyFaceInfo>)ar.modelObject;
					debugInfo("=======onSuccess===========" + list);
					
					// The empty text is the empty_text_con string formatted with the
					// emoticon_buy_record string.
					Resources res = getResources();
					//加载数据
					if(list == null || list.isEmpty()) {
						 //加载空白及说明
						listView.setVisibility(View.GONE);
						findViewById(R.id.emo_buyrec_empty_stub).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.emo_buyrec_empty_text_con)).setText(res.getString(R.string.empty_text_con, 
																											res.getString(R.string.emoticon_buy_record)));
					} else {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.emo_buyrec_empty_stub).setVisibility(View.GONE);
						
						// A first load or refresh replaces the existing list; load more appends to it.
						if(loadMode != 3) {
							faces.clear();
						}
						faces.addAll(list);
						// Setting the adapter again after faces changes makes the list redraw from
						// the updated data.
						listView.setAdapter(adapter);
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					progressDialog.dismiss();
					stopShowingLoading();
					if(loadMode == 3) page--;
					showToastMsg(strMsg);
				}
			});
	}
}
