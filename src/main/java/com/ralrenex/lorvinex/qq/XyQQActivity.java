/*
 * Shows a paged, pull-to-refresh list of entries fetched with getLorvinexQQ under a fixed title,
 * and opens an entry's detail screen on click. Paging follows the same scheme as the fragment: id
 * 0 asks for the first page, and load-more sends the last row's qqid. flag tells the response
 * handler which spinner to stop. A progress dialog is created in initView and dismissed in every
 * callback of each request. Unlike the fragment, the list belongs to this activity instance, and
 * error text is shown only for non-cached responses.
 */
package com.ralrenex.lorvinex.qq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenex.entity.QQ;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class XyQQActivity extends LorvinexBaseActivity {
	RefreshListView listView;
	List<QQ.QQInfo> lists;
	QQAdapter adapter;
	/**
	 * Paging cursor: 0 for the first page, otherwise the qqid of the last loaded row.
	 */
	int id = 0;
	/**
	 * 0 for the initial load, 1 for a pull refresh and 2 for a load-more.
	 */
	int flag = 0;
	TextView qqTitleText;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_other_qq;
	}
	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		lists = new ArrayList<>();
		progressDialog.DialogCreate().setMessage("请稍后");
		qqTitleText = (TextView) findViewById(R.id.qqTitleText);
		qqTitleText.setText("官方话题");
		listView = (RefreshListView) findViewById(R.id.otherQQListView);
		adapter = new QQAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				id = 0;
				flag = 1;
				requestEmit();
			}
			@Override
			public void onLeadMore() {
				flag = 2;
				if (lists.size()>0) {
					id = lists.get(lists.size()-1).getQqid();
				}
				requestEmit();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(XyQQActivity.this, QQContentActivity.class);
				// Click positions are one ahead of the list index, so position - 1 is used for
				// both the entry and the returned index.
				intent.putExtra("QQ", lists.get(position-1));
				intent.putExtra("position", position-1);
				startActivityForResult(intent, 4);
			}
		});
			adapter.setOnContentTextClickListener(new QQAdapter.OnContentTextClickListener() {
			
			@Override
			public void onClick(int position,QQ.QQInfo qqInfo) {
				Intent intent = new Intent(XyQQActivity.this, QQContentActivity.class);
				intent.putExtra("QQ", qqInfo);
				intent.putExtra("position", position);
				startActivityForResult(intent, 4);
			}
		});
		// The first load runs with id 0 and flag 0, so it only fills the list and stops no
		// spinner.
		requestEmit();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==QQContentActivity.RESULT_CODE) {
			if (data != null) {
				int position = data.getIntExtra("position", 0);
				// Replaces the entry at its old index with the edited one from the detail screen,
				// keeping the order of the other rows.
				lists.remove(position);
				lists.add(position, (QQ.QQInfo) data.getSerializableExtra("qqInfo"));
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Shared by the first load, refresh and load-more; the handler reads id and flag when the
	 * response arrives.
	 */
	public void requestEmit(){
		QQHttpManage.getInstance().getLorvinexQQ(id, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				// Dismissed on every outcome so the dialog from initView never stays open.
				progressDialog.dismiss();
				QQ qq = (QQ) response;
				// A first-page response replaces the rows rather than appending.
				if (id == 0) {
					lists.clear();
				}
				if (flag == 1) {
					listView.onRefreshComplete();
					lists.clear();
				}else if (flag == 2) {
					listView.onLeadMoreComplete();
				}
				if (qq.getS() == 1) {
					if (qq.getD().getData()==null||qq.getD().getData().size() == 0) {
						listView.setFooterText("已经没有数据啦");
						adapter.notifyDataSetChanged();
					}else {
						listView.setFooterText("加载更多");
						lists.addAll(qq.getD().getData());
						adapter.notifyDataSetChanged();
					}
				}else {
					adapter.notifyDataSetChanged();
					// Server errors are shown only for live responses, not for cached ones.
					if (!isCache) {
						showMsg(qq.getErr_str());
					}
				}
			}
			
			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
				if (flag == 1) {
					listView.onRefreshComplete();
				}else if (flag == 2) {
					listView.onLeadMoreComplete();
				}
			}
			
			@Override
			public void onError(String error) {
				progressDialog.dismiss();
				if (flag == 1) {
					listView.onRefreshComplete();
				}else if (flag == 2) {
					listView.onLeadMoreComplete();
				}
			}
		});
	}
}
