/*
 * Shows a paged, pull-to-refresh list of the user's own posted entries and lets the user open,
 * edit and delete them. The list, the paging cursor, the scroll state and the pause time are
 * static, so loaded rows survive when the fragment is rebuilt. Refresh asks for id 0, while
 * load-more passes the qqid of the last row as a cursor. Both requests go through one listener,
 * which uses flag to know which spinner to stop. onPause stamps endTime and saves the scroll
 * state, and initialize and onResume compare it with the current time to throw away data older
 * than 180 seconds.
 */
package com.ralrenex.lorvinex.qq;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.QQ;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

public class UserQQFragment extends QQBaseFragment {
	RefreshListView listView;
	QQAdapter adapter;
	View userQQEmpty;
	TextView createGroupText;
	/**
	 * Paging cursor sent to the server: 0 asks for the first page, and otherwise it holds the qqid
	 * of the last loaded row.
	 */
	public static int id = 0;
	/**
	 * Request kind: 0 is a plain load, 1 a pull refresh and 2 a load-more; the response listener
	 * reads it to decide which list completion to call.
	 */
	int flag = 0;
	public static Parcelable listState;
	public static int time;
	/**
	 * Seconds since the epoch at the last onPause; stays 0 after clear(), so the next resume
	 * always exceeds the 180-second window and reloads.
	 */
	public static int endTime;
	boolean isInit = false;
	TextView noSearchText;
	/**
	 * Same list object the adapter is built on in initView, so changes here appear after
	 * notifyDataSetChanged.
	 */
	public static List<QQ.QQInfo> lists = new ArrayList<>();
	LorvinexTextDialog dialog;
	public UserQQFragment() {
		
	}
	/**
	 * Shared by refresh, load-more and referData; it reads id and flag when the response arrives,
	 * not when the request was sent.
	 */
	OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {
		
		@Override
		public void onSucces(Object response, boolean isCache) {
			QQ qq = (QQ) response;
			// A first-page response replaces the rows instead of appending to them.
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
					// The empty view appears only when nothing is loaded at all; an empty
					// load-more page just changes the footer and keeps the existing rows.
					if (lists.size() == 0) {
						userQQEmpty.setVisibility(View.VISIBLE);
					}
				}else {
					listView.setFooterText("加载更多");
					userQQEmpty.setVisibility(View.GONE);
					lists.addAll(qq.getD().getData());
					adapter.notifyDataSetChanged();
					if (id == 0) {
						// Puts a freshly loaded first page back at its top row.
						listView.setSelectionFromTop(0, 1);
					}
				}
			}else {
				adapter.notifyDataSetChanged();
				baseActivity.showMsg(qq.getErr_str());
			}
		}
		
		@Override
		public void onNetDisconnect() {
			if (flag == 1) {
				listView.onRefreshComplete();
			}else if (flag == 2) {
				listView.onLeadMoreComplete();
			}
		}
		
		@Override
		public void onError(String error) {
			if (flag == 1) {
				listView.onRefreshComplete();
			}else if (flag == 2) {
				listView.onLeadMoreComplete();
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_qqnear;
	}
	@Override
	protected void initialize() {
		time = (int) (System.currentTimeMillis()/1000);
		// cached list is dropped after more than three minutes away
		if (time - endTime>180) {
			id = 0;
			lists.clear();
		}
	}
	@Override
	public void onResume() {
		time = (int) (System.currentTimeMillis()/1000);
		// Example: paused at endTime 1000 and resumed at 1200, the gap of 200 is over 180, so the
		// state is reset and a refresh starts.
		if (time - endTime>180) {
			id = 0;
			flag = 0;
			lists.clear();
			listView.autoRefresh();
		}
		super.onResume();
	}
	/**
	 * Resets all shared paging and scroll state; because endTime becomes 0, the next onResume
	 * reloads.
	 */
	public static void clear(){
		id = 0;
		lists.clear();
		listState = null;
		time = 0;
		endTime = 0;
		System.out.println("UserQQFragment clear succ");
	}
	@Override
	public void onPause() {
		endTime = (int) (System.currentTimeMillis()/1000);
		listState = listView.onSaveInstanceState();
		super.onPause();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Swaps the edited entry returned by the detail screen into its old index, with remove
		// then add so the other rows keep their positions.
		if (resultCode==QQContentActivity.RESULT_CODE) {
			if (data != null) {
				int position = data.getIntExtra("position", 0);
				lists.remove(position);
				lists.add(position, (QQ.QQInfo) data.getSerializableExtra("qqInfo"));
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	protected void initView() {
		listView = (RefreshListView) fragmentView.findViewById(R.id.nearQQListView);
		adapter = new QQAdapter(baseActivity, lists,1);
		listView.setAdapter(adapter);
		userQQEmpty = fragmentView.findViewById(R.id.nearQQEmpty);
		createGroupText = (TextView) findViewById(R.id.createGroupText);
		noSearchText = (TextView) findViewById(R.id.noSearchText);
		noSearchText.setText("你还没有发布过圈圈");
		createGroupText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((QQActivity) getActivity()).goEditQQ();
			}
		});
		// Scroll state is restored only when cached rows exist to scroll over.
		if (lists.size() != 0) {
			userQQEmpty.setVisibility(View.GONE);
			if (listState != null) {
				listView.onRestoreInstanceState(listState);
			}
		}
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				flag = 1;
				id = 0;
				QQHttpManage.getInstance().reuquestUserQQ(id, mOnHttpResponseListener);
			}
			@Override
			public void onLeadMore() {
				flag = 2;
				if (lists.size()>0) {
					// With an empty list the cursor keeps its previous value.
					id = lists.get(lists.size()-1).getQqid();
				}
				QQHttpManage.getInstance().reuquestUserQQ(id, mOnHttpResponseListener);
			}
		});
		adapter.setOnDeleteListener(new QQAdapter.OnDeleteListener() {
			
			@Override
			public void onDelete(QQ.QQInfo qqInfo, int position) {
				deleteQQ(qqInfo, position);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(baseActivity, QQContentActivity.class);
				// Item-click positions are one ahead of the list index, hence position - 1; the
				// content-text callback below already receives a list index.
				intent.putExtra("QQ", lists.get(position-1));
				intent.putExtra("position", position-1);
				startActivityForResult(intent, 3);
			}
		});
		adapter.setOnContentTextClickListener(new QQAdapter.OnContentTextClickListener() {
			
			@Override
			public void onClick(int position,QQ.QQInfo qqInfo) {
				Intent intent = new Intent(baseActivity, QQContentActivity.class);
				intent.putExtra("QQ", qqInfo);
				intent.putExtra("position", position);
				startActivityForResult(intent, 3);
			}
		});
		isInit = true;
	}
	/**
	 * Does nothing until initView has run; flag 0 means no spinner is stopped when the response
	 * arrives.
	 */
	public void referData(){
		try {
			if (isInit) {
				flag = 0;
				id = 0;
				QQHttpManage.getInstance().reuquestUserQQ(id, mOnHttpResponseListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes only the first row with a matching qqid, then stops.
	 */
	public void delete(int qqid){
		try {
			if (isInit) {
				for (int i = 0; i < lists.size(); i++) {
					if (qqid==lists.get(i).getQqid()) {
						lists.remove(i);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks for confirmation, then deletes on the server; the row is removed by object, not by
	 * position, and only when getS() returns 1.
	 */
	public void deleteQQ(final QQ.QQInfo qqInfo,final int position) {
		dialog = new LorvinexTextDialog.Builder(baseActivity).setTitle("提示")
				.setMessage("是否要删除该条圈圈?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						baseActivity.progressDialog.DialogCreate().setMessage("正在删除");
						QQHttpManage.getInstance().deleteUserQQ(qqInfo.getQqid(), new OnHttpResponseListener() {
							
							@Override
							public void onSucces(Object response, boolean isCache) {
								baseActivity.progressDialog.dismiss();
								BaseEntity entity = (BaseEntity) response;
								if (entity.getS()==1) {
									baseActivity.showMsg("删除成功");
									lists.remove(qqInfo);
									adapter.notifyDataSetChanged();
									if (lists.size()==0) {
										userQQEmpty.setVisibility(View.VISIBLE);
									}
									dialog = null;
								}else {
									baseActivity.showMsg(entity.getErr_str());
								}
							}
							
							@Override
							public void onNetDisconnect() {
								baseActivity.progressDialog.dismiss();
							}
							
							@Override
							public void onError(String error) {
								baseActivity.progressDialog.dismiss();
							}
						});
							
					}

				}).create();
		dialog.show();
	}

	@Override
	public int getTitle() {
		return R.string.user_menu_qq;
	}
	@Override
	public void onDoubleClick() {
		listView.autoRefresh();
		
	}
}
