/*
 * Shows the results of a keyword search in a plain list with no header or footer. SearchActivity
 * calls sendRequest with a mode and a key, and the fragment acts as its own response listener. A
 * successful response replaces the whole list. Errors and disconnects are ignored and leave
 * earlier results on screen.
 */
package com.ralrenex.lorvinex.lookfor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.lookfor.SearchList;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.List;

public class ResultFragment extends BaseFragment implements
		OnHttpResponseListener {
	
	public static final String EXTRA_MODE = "04-28 15:47:28.159";
	public static final String EXTRA_KEY = "04-28 15:43:20.019";
	private LFUserListAdapter cAdapter;
	private List<UserInfo> cListData;
	private RefreshListView cRefLisVie;
	private ServiceHttp cHttp;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_result;
	}

	@Override
	protected void initialize() {
		cListData=new ArrayList<UserInfo>();
		
		// 空数据View
		View emptyView=id(R.id.emptyView);
		cRefLisVie=(RefreshListView) id(R.id.listView);
		cRefLisVie.setEmptyView(emptyView);
		cRefLisVie.setDividerHeight(1);
		// With the header and footer removed, click positions index cListData directly, with no
		// offset as in LookForActivity.
		cRefLisVie.removeHeaderView();
		cRefLisVie.removeFooterView();

		cRefLisVie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(baseActivity, OtherDataActivity.class);
				intent.putExtra("userId", cListData.get(position).getId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void initView() {
	
		// The adapter wraps cListData itself, which initialize creates, so onSucces only needs to
		// notify after changing that list.
		cAdapter=new LFUserListAdapter(baseActivity, cListData);
		cRefLisVie.setAdapter(cAdapter);
				
	}
	
	/**
	 * 请求数据
	 * 
	 * @param mode 搜索方式
	 * @param key 关键字
	 */
	public void sendRequest(int mode ,String key) {
		// A new ServiceHttp is built for each request from the host activity's application object.
		cHttp = new ServiceHttp(baseActivity.getXyApplication());
		cHttp.requestServiceSearch(mode, key, this);
	}

	@Override
	public void onSucces(Object response,boolean isCache) {
		SearchList result= (SearchList) response;
		// Rows are replaced only when the status is 1 and data is present; any other response
		// keeps the previous results.
		if(result.getS()==1){
			if(null!=result.getD()&&null!=result.getD().getData()){
				cListData.clear();
				List<UserInfo> list = result.getD().getData();
				cListData.addAll(list);
				cAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onNetDisconnect() {
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}

}
