/*
 * Lists the users who visited the current user, page by page, in a RefreshListView built in code
 * inside the shared fragment container, with a centered image shown while the list is empty.
 * Pull-to-refresh reloads page 0 and load-more asks for the next page; cPage and cPast, shared
 * with the response callbacks, decide which page that is. Tapping a row opens that user's profile,
 * and initView also sends the visitor-clear request once, ignoring its result.
 */
package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.visitor.VisitorList;
import com.ralrenex.http.VisitorHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.List;

public class VisitorActivity extends LorvinexBaseActivity implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener{
	//列表数据
	private RefreshListView cRefreshListView;
	private List<UserInfo> cListData;
	private LorviNexAdapter cAdapter;
	//页数
	private int cPage;
	//上一次请求是否成功
	private boolean cPast;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void initialize() {
		((TextView) findViewById(R.id.action_bar_title)).setText("访客");
		FrameLayout containerRoot = (FrameLayout) findViewById(R.id.fragment_container);
		ImageView emptyView = new ImageView(this);
		emptyView.setImageResource(R.drawable.xy_data_empty_icon);
		
		int evWidth = getResources().getDimensionPixelSize(R.dimen.empty_image_width);
		int evHeight = getResources().getDimensionPixelSize(R.dimen.empty_image_height);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(evWidth, evHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		cRefreshListView = new RefreshListView(this);
		cRefreshListView.setonRefreshListener(this);
		cRefreshListView.setOnItemClickListener(this);
		// The empty image sits in the same RelativeLayout, so the list shows it whenever the
		// adapter has no rows.
		cRefreshListView.setEmptyView(emptyView);
		cRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		cRefreshListView.setDividerHeight(1);
		
		RelativeLayout container = new RelativeLayout(this);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		container.addView(emptyView, params);
		container.addView(cRefreshListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		containerRoot.addView(container,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		cListData = new ArrayList<UserInfo>();
		// The adapter wraps cListData itself; the callbacks change the list and then call
		// notifyDataSetChanged.
		cAdapter = new VisitorListAdapter(this, cListData);
		cRefreshListView.setAdapter(cAdapter);
	}

	@Override
	protected void initView() {
		cRefreshListView.autoRefresh();
		requestVisitorClear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserInfo userInfo = (UserInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, OtherDataActivity.class);
		// Only the id of the tapped user is passed, under "userId".
		intent.putExtra("userId", userInfo.getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		cPage = 0;
		requestListData(cPage, true);
	}

	@Override
	public void onLeadMore() {
		// After a good page the number is advanced first, e.g. page 2 leads to 3; after a failure
		// the same page is requested again.
		if(cPast){
			requestListData(++cPage, false);
		}else{
			requestListData(cPage, false);
		}
	}
	
	
	private void requestListData(int page,final boolean flush){
		VisitorHttpManage httpManage = VisitorHttpManage.getInstance();
		httpManage.reqVisitorList(page, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				VisitorList result = (VisitorList) response;	
				if(result.getS() == 1){
					cPast = true;
					List<UserInfo> listData = result.getD().getData();
					if(listData != null && listData.size() > 0){
						// A refresh or a cached response replaces the rows rather than appending
						// to them; an empty page leaves the rows as they are and only sets the
						// no-more footer.
						if(flush || isCache){
							cListData.clear();
						}
						cListData.addAll(listData);
						cAdapter.notifyDataSetChanged();
						cRefreshListView.setFooterText(getString(R.string.load_more));
					}else{
						cRefreshListView.setFooterText(getString(R.string.no_more));
					}
				}else{
					cPast = false;
					VisitorActivity.this.showMsg(result.getErr_str());
				}
				
				// The flush flag picks which loading state to end, so a refresh never ends the
				// load-more state.
				if (flush) {
                    cRefreshListView.onRefreshComplete();
                } else {
                    cRefreshListView.onLeadMoreComplete();
                }
				
			}
			
			@Override
			public void onError(String error) {
				cPast = false;
				// Both refreshes and load-more calls finish their loading state here.
				if(flush){
					cRefreshListView.onRefreshFail();
				}else{
					cRefreshListView.onLeadMoreComplete();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				cPast = false;
				if(flush){
					cRefreshListView.onRefreshFail();
				}else{
					cRefreshListView.onLeadMoreComplete();
				}
			}
		});
	}
	
	private void requestVisitorClear(){
		VisitorHttpManage httpManage = VisitorHttpManage.getInstance();
		httpManage.reqVisitorClear(new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				BaseEntity result = (BaseEntity) response;
				// Nothing beyond this check uses the result, and both failure callbacks are empty.
				if(result.getS() == 1){
				}
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onNetDisconnect() {
			}
		});
	}

}
