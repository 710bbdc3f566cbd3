/*
 * Shows a paged, pull-to-refresh list of users for one category, narrowed by three filter panels
 * (skill, sort, sift) held in a ScreeningWasher. Each panel callback closes its panel, stores its
 * choice in cid, tid, sortby, discount or price, and calls autoRefresh on the list. requestEmit
 * sends those fields plus page to getCateService. The refresh listener sets page and flag, and the
 * response handler uses flag to end the matching loading state and page to choose between
 * replacing and appending rows.
 */
package com.ralrenex.lorvinex.lookfor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.condition.ScreeningWasher;
import com.ralrenex.myview.condition.SiftWasherPanel;
import com.ralrenex.myview.condition.SkillWasherPanel;
import com.ralrenex.myview.condition.SortWasherPanel;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.List;

public class LookForActivity extends LorvinexBaseActivity {

	public static final String EXTRA_CID="extraCid";
	public static final String EXTRA_TITLE="extraTitle";
	/**
	 * Filter values sent with every request. They all start at 0, except cid, which comes from the
	 * launching intent and is 0 when the extra is absent.
	 */
	int cid,tid,discount,price,sortby;
	int page=1;
	List<UserInfo> lists=new ArrayList<>();

	private RefreshListView  cRefLisVie;
	View emptyView ;
	/**
	 * Kind of load in flight: 0 for the first load from initView, 1 for pull-to-refresh, 2 for
	 * load-more. Only 1 and 2 end a list loading state.
	 */
	int flag=0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_look_for;
	}

	@Override
	protected void initialize() {
		cid=getIntent().getIntExtra(EXTRA_CID, 0);
		cateTitle=getIntent().getStringExtra(EXTRA_TITLE);
		// The title strip and panel area are placed by resource id, and the panels are added in
		// skill, sort, sift order.
		sw=new ScreeningWasher(this, getSupportFragmentManager());
		sw.layoutTitleBy(R.id.look_for_washer_ways);
		sw.layoutPanelBy(R.id.look_for_washer_panel);

		final SkillWasherPanel skillPanel =new SkillWasherPanel();
		skillPanel.setCid(cid);
		final SortWasherPanel sortPanel=new SortWasherPanel();
		final SiftWasherPanel siftPanel=new SiftWasherPanel();

		sw.addOneSW(skillPanel);
		sw.addOneSW(sortPanel);
		sw.addOneSW(siftPanel);

		skillPanel.getTitleText().setText(cateTitle);

		sortPanel.setOnScreenListener(new SortWasherPanel.OnScreenListener() {
			@Override
			public void onScreen(int sortby) {
				sw.close(sortPanel);
				LookForActivity.this.sortby=sortby;
				cRefLisVie.autoRefresh();
			}
		});

		skillPanel.setOnSkillSelectListener(new SkillWasherPanel.OnSkillSelectListener() {
			@Override
			public void onSkill(int cid, int tid, String title, String childTitle) {
				sw.close(skillPanel);
				
				// The chosen cid and tid replace the values from the intent, so every later
				// refresh and page uses the selected child category.
				LookForActivity.this.cid=cid;
				LookForActivity.this.tid=tid;
				skillPanel.getTitleText().setText(title);
				titleText.setText(childTitle);
				cRefLisVie.autoRefresh();
			}
		});

		siftPanel.setOnSiftListener(new SiftWasherPanel.OnSiftListener() {
			@Override
			public void onSift(int discount, int price) {
				sw.close(siftPanel);
				LookForActivity.this.discount=discount;
				LookForActivity.this.price=price;
				cRefLisVie.autoRefresh();
			}
		});
	}

	TextView titleText;
	String cateTitle;
	
	@Override
	protected void initView() {
		
		// The adapter wraps the same lists instance that the response handler fills, so
		// notifyDataSetChanged is enough to show changes.
		cAdapter=new LFUserListAdapter(this, lists);
		cRefLisVie = (RefreshListView) findViewById(R.id.look_for_washer_list);
		cRefLisVie.setAdapter(cAdapter);
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(cateTitle);
		emptyView = id(R.id.emptyView);

		cRefLisVie.setEmptyView(emptyView);
		
		cRefLisVie.setonRefreshListener(new RefreshListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				page = 1;
				flag = 1;
				requestEmit();
			}

			@Override
			public void onLeadMore() {
				// Page is advanced before the request. If the request fails, onRequestFailed steps
				// it back so the next load-more asks for the same page again.
				page += 1;
				flag = 2;
				requestEmit();
			}
		});

		cRefLisVie.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// the list has a header row, so item positions are shifted by one
					Intent intent = new Intent(that, OtherDataActivity.class);
					intent.putExtra("userId", lists.get(position-1).getId());
					startActivity(intent);
			}
		});
		
		id(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTargetActivity(SearchActivity.class);
			}
		});
		
		// The first load runs with flag 0 and page 1, so no loading indicator is closed, but the
		// page-1 branch still replaces any rows.
		requestEmit();
	}

	private LFUserListAdapter cAdapter;
	
	public void requestEmit() {
		AngelHttpManage.getInstance().getCateService(cid, tid, sortby, discount
				, price, page,  new OnHttpResponseListener() {
					
					@Override
					public void onSucces(Object response,boolean isCache) {

						// Any page-1 response, from a refresh or the first load, replaces the rows
						// instead of appending to them.
						if(page == 1&&lists.size()>0){
							lists.clear();
							cAdapter.notifyDataSetChanged();
						}

						if(flag == 1){
							cRefLisVie.onRefreshComplete();
						}else if(flag == 2){
							cRefLisVie.onLeadMoreComplete();
						}
						
						NearUser nearUser= (NearUser)response;
						if(nearUser.getS()==1){
							if(null!=nearUser.getD()&&null!=nearUser.getD().getData()){
								lists.addAll(nearUser.getD().getData());
								// Null entries are removed in place, and after a removal both i
								// and len drop so the shifted element is checked too. Example: [A,
								// null, null, B] removes index 1 twice and ends as [A, B] with len
								// 2.
								int len=lists.size();
								for(int i=0;i<len;i++){
									if(lists.get(i)==null){
										lists.remove(i);
										len--;
										i--;
									}
								}
								cAdapter.notifyDataSetChanged();
							}
						}else {
							// A status other than 1 shows the server's error text and adds no
							// rows.
							showMsg(nearUser.getErr_str());
						}
					}
					
					@Override
					public void onNetDisconnect() {
						onRequestFailed(null);
					}
					
					@Override
					public void onError(String error) {
						onRequestFailed(error);
					}
				});
	}

	/**
	 * Ends whichever loading state flag names and shows msg. On a network disconnect msg is null.
	 */
	private void onRequestFailed(String msg) {
		if(flag == 1){
			cRefLisVie.onRefreshComplete();
		}else if(flag == 2){
			cRefLisVie.onLeadMoreComplete();
			page -= 1;
		}
		showMsg(msg);
	}
	
	ScreeningWasher sw; 
}
