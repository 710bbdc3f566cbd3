/*
 * Shows one paged list of mall faces, paid or free as chosen by the EXTRA_IS_FREE argument, in
 * zListData, which it shares with an EmoticonListAdapter. A refresh requests from id 0 and
 * replaces the list. Load-more requests from cLastId, the id of the last face the network
 * returned, and appends to the list. A registered broadcast reports that a face's bought state
 * changed elsewhere; the matching item is then updated and, if newly bought, downloaded. Tapping a
 * row opens EmoticonPageActivity for that face.
 */
package com.ralrenex.lorvinex.emoticon;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.entity.XyFace;
import com.ralrenex.entity.XyFace.XyFaceInfo;
import com.ralrenex.http.EmoticonHttpManange;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonListFragment extends BaseFragment implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener{
	// 请求 详情界面
	final public static int REQUEST_EMO_PAGE = 1;
	final public static int REQUEST_EMO_PAY = 2;
	// 一个标志，标志需要显示列表的 是否收费的。
	// @value 1 : 查询为收费列表
	// @value 2: 查询为免费列表
	final public static String EXTRA_IS_FREE = "EmoticonListFragment.IS_FREE";
	private RefreshListView zRefListView;
	private EmoticonListAdapter zAdapter;
	private List<XyFaceInfo> zListData;
	private View zProgressBar;
	private int zIsFree;
	private View zEmptyImage;
	private int cLastId;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_emoticon_mall;
	}

	@Override
	protected void initialize() {
		// The argument is set by the host activity and passed unchanged to reqFaceList as the paid
		// or free filter.
		zIsFree = getArguments().getInt(EXTRA_IS_FREE);
		String dynamicKey = "CKVLCKJIETREDFJKGDS";// 当前页已经购买了此表情，在详情界面回复此广播来更新下载。
		registerXyBroadcast(dynamicKey);
	}
	@Override
	protected void onXyFragmentReceive(Context context, Intent intent){
		super.onXyFragmentReceive(context, intent);
		// zAdapter is null until initView runs, and broadcasts that arrive before then are
		// ignored.
		if(zAdapter != null && intent.getAction().equals("CKVLCKJIETREDFJKGDS")){
			int faceId = intent.getIntExtra("GDFJGDBVCNBNX", -1);
			boolean isPay = intent.getBooleanExtra("DGFGDSFHDFHFDF", false);
			boolean needUpdate = intent.getBooleanExtra("KDOPGDOGJDDF", false);
			for (XyFaceInfo  faceInfo : zListData) {
				if(faceInfo.getId() == faceId){
					boolean faceIsPay = faceInfo.getIs_buy() == 1;
					// 用户支付的时候 支付成功，广播中状态是支付成功
					if(isPay != faceIsPay){
						faceInfo.setIs_buy(isPay ? 1 : 0);
						if(isPay){
							zAdapter.downloadFace(faceInfo);
						}else{
							zAdapter.notifyDataSetChanged();
						}
						return;
					}
					// With the bought state unchanged, the list is rebound only when the sender
					// asks for it; in either case the loop stops at the first face with that id.
					if(needUpdate){
						zAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void initView() {

		zProgressBar = fragmentView.findViewById(R.id.emo_mall_list_loading);
		zProgressBar.setVisibility(View.VISIBLE);
		zEmptyImage = fragmentView.findViewById(R.id.dateEmpty);
		zEmptyImage.setVisibility(View.GONE);
		zRefListView = (RefreshListView) fragmentView.findViewById(R.id.refresh_list_view);
		zRefListView.setonRefreshListener(this);
		zRefListView.setOnItemClickListener(this);
		zRefListView.setEmptyView(fragmentView.findViewById(R.id.emo_mall_list_empty));
		
		zListData = new ArrayList<XyFaceInfo>();
		zAdapter = new EmoticonListAdapter(baseActivity, zListData);
		zRefListView.setAdapter(zAdapter);
		cLastId = 0;
		requestData(0);
	}

	@Override
	public void onRefresh() {
		// The full loading bar appears only when the list is empty, so a refresh over existing
		// rows keeps them visible.
		if (zListData.size() == 0) {
			showLoadingBar();
		}
		cLastId = 0;
		requestData(0);
	}

	@Override
	public void onLeadMore() {
		requestData(cLastId);
	}
	private void requestData(final int id){
		EmoticonHttpManange http = EmoticonHttpManange.getInstance();
		http.reqFaceList(id, zIsFree, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				// Only a network reply ends the refresh or load-more state; a cached reply leaves
				// it running.
				if(!isCache){
					restoreListView();
				}
				// Stale replies are dropped: if a refresh resets cLastId to 0 while a load-more
				// from 57 is pending, the reply for 57 no longer matches and is ignored.
				if(id == cLastId){
					XyFace data = (XyFace) response;
					if(data.getS()!=1){
						baseActivity.showMsg(data.getErr_str());
					}else if(data.getD() == null || data.getD().getData() == null || data.getD().getData().size() == 0){
						showEmptyView();
					}else{
						// A reply for id 0 replaces the list, while any other id appends to it.
						if(id == 0){
							zListData.clear();
						}
						List<XyFaceInfo> temp = data.getD().getData();
						// The next page starts after the last face of this one; this is reached
						// only with a non-empty page, and only the network reply moves it.
						if(!isCache){
							cLastId = temp.get(temp.size() - 1).getId();
						}
						zListData.addAll(temp);
						zAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onError(String error) {
				restoreListView();
				baseActivity.showMsg(error);
				showEmptyView();
			}
			@Override
			public void onNetDisconnect() {
				restoreListView();
				baseActivity.showMsg(getString(R.string.response_disconnect));
				showEmptyView();
			}
			private void restoreListView(){
				// The id tells which indicator is running: id 0 came from initView or a refresh,
				// any other id from load-more.
				if(id == 0){
					zRefListView.onRefreshComplete();
				}else{
					zRefListView.onLeadMoreComplete();
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		Intent intent = new Intent(baseActivity, EmoticonPageActivity.class);
		// Positions are one above list indices, so position 1 opens the face at zListData index 0.
		intent.putExtra("face_id", zListData.get(position - 1).getId());
		intent.putExtra("face_url", zListData.get(position - 1).getDownload_url());
		startActivityForResult(intent, REQUEST_EMO_PAGE);
	}
	private void showLoadingBar(){
		zProgressBar.setVisibility(View.VISIBLE);
		zEmptyImage.setVisibility(View.GONE);
	}
	private void showEmptyView() {
		zProgressBar.setVisibility(View.GONE);
		zEmptyImage.setVisibility(View.VISIBLE);
	}
}
