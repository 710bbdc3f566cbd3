/*
 * Shows a paged, pull-to-refresh list of rental orders and lets a signed-in angel user create a
 * new order or open their existing one. initView wires the buttons, the refresh listener and item
 * clicks, then loads page 0. The refresh and load-more callbacks set the page and flag fields
 * before calling rentalList, and its response handler reads both fields to decide whether to clear
 * the list and which completion to signal. The list instance is shared with RentalListAdapter, so
 * every change is followed by notifyDataSetChanged. onActivityResult then removes or replaces
 * single entries by id as results return from the detail and edit screens.
 */
package com.ralrenex.lorvinex.rental;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.IsSendRental;
import com.ralrenex.entity.RentalInfo;
import com.ralrenex.entity.RentalList;
import com.ralrenex.http.RentalHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.AngleActivity;
import com.ralrenex.lorvinex.home.HomeScreenAdapter;
import com.ralrenex.lorvinex.home.HomeScreenMenu;

import java.util.ArrayList;
import java.util.List;

public class RentalListActivity extends LorvinexBaseActivity{
	View createRentalBtn;
	RefreshListView rentalListView;
	ImageButton	homeMenuBtn;
	
	public static final String RENTAL_SCREEN = "rentalScreen";
	
	/**
	 * Page index sent with the next request; 0 marks a first page, whose success clears the list
	 * before adding.
	 */
	int page = 0;
	/**
	 * Which load is running: -1 for the first load from initView, 1 for pull refresh, 2 for
	 * load-more; the error paths roll the page back only for 2.
	 */
	int flag = -1;
	
	List<RentalInfo> lists;
	RentalListAdapter adapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_rentallist;
	}

	@Override
	protected void initialize() {
		// The same list instance is handed to the adapter, so whatever this activity adds or
		// removes shows up after notifyDataSetChanged.
		lists = new ArrayList<RentalInfo>();
		adapter = new RentalListAdapter(this, lists);
	}

	@Override
	protected void initView() {
		createRentalBtn = id(R.id.createRentalBtn);
		rentalListView = (RefreshListView) id(R.id.rentalListView);
		homeMenuBtn = (ImageButton) id(R.id.homeMenuBtn);
		
		rentalListView.setAdapter(adapter);
		
		//判断有没有登录
		if(!UserHelper.isLogin()){
			homeMenuBtn.setVisibility(View.VISIBLE);
			createRentalBtn.setVisibility(View.GONE);
		}else if(LorvinexConfig.getUserInfo().getIs_angel() == 1){
			createRentalBtn.setVisibility(View.VISIBLE);
			homeMenuBtn.setVisibility(View.GONE);
		}else{
			//游客，或者普通用户需要验证成为天使接单
			homeMenuBtn.setVisibility(View.VISIBLE);
			createRentalBtn.setVisibility(View.GONE);
		}
		
		
		//创建租单按钮操作事件
		createRentalBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserHelper.isLogin(RentalListActivity.this)){
					//判断是否是天使，不是跳转到验证界面
					if(LorvinexConfig.getUserInfo().getIs_angel() == 0){
						goTargetActivity(AngleActivity.class);
					}else{
						progressDialog.DialogCreate().show();
						// Server check: s other than 1 shows the error text; a returned id of 0
						// opens the editor for a new order, while any other id opens that order's
						// detail. Both use request code 1, so their results come back through
						// onActivityResult.
						RentalHttpManage.getInstance().isBublishRentme(new OnHttpResponseListener() {
							
							@Override
							public void onSucces(Object objet, boolean isResult) {
								progressDialog.dismiss();
								IsSendRental isrental = (IsSendRental)objet;
								if(isrental.getS() != 1){
									showMsg(isrental.getErr_str());
								}else if(isrental.getD().getId() == 0){
									startActivityForResult(EditRentalActivity.class, 1);
								}else{
									Intent intent = new Intent(RentalListActivity.this, RentalDetailActivity.class);
									intent.putExtra("rentalId", isrental.getD().getId());
									startActivityForResult(intent, 1);
								}
								
							}
							
							@Override
							public void onError(String error) {
								progressDialog.dismiss();
								
							}
							
							@Override
							public void onNetDisconnect() {
								progressDialog.dismiss();
								
							}
						});
					}
				}
			}
		});
		
		//弹出筛选条件界面
		homeMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeScreenMenu screenMenu = new HomeScreenMenu(RentalListActivity.this);
				HomeScreenAdapter adapter = new HomeScreenAdapter(RentalListActivity.this,new String[]{"全部","离我最近","人气最高","价格最低","评价最好"});
				// The stored filter index lets the menu highlight the last choice; picking an item
				// saves its position and calls autoRefresh, which reaches onRefresh and resets
				// page to 0.
				adapter.setIndex(LorvinexConfig.getIntByKey(RENTAL_SCREEN));
				screenMenu.setAdapter(adapter);
				screenMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						LorvinexConfig.setIntByKey(RENTAL_SCREEN, position);
						//刷新界面数据
						rentalListView.autoRefresh();
					}
				});
				screenMenu.create();
				screenMenu.show(id(R.id.actionBarLayout));
			}
		});
		
		//下拉刷新事件
		rentalListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 0;
				flag = 1;
				rentalList();
			}
			
			@Override
			public void onLeadMore() {
				flag = 2;
				// The page is advanced before the request goes out; a failed load-more rolls it
				// back.
				page++;
				rentalList();
			}
		});
		
		//点击跳转到详细界面
		rentalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detail = new Intent(RentalListActivity.this,RentalDetailActivity.class);
				// List positions are offset by one from the lists indexes, so position 1 reads
				// lists.get(0).
				detail.putExtra("rentalId", lists.get(position - 1).getId());
				startActivityForResult(detail, 1);
			}
		});
		
		// First load runs with page 0 and flag -1, so it clears the list on success and signals
		// neither the refresh nor the load-more completion branch.
		rentalList();
	}

	public void rentalList(){
		RentalHttpManage.getInstance().rentalList(page,new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object objet, boolean isResult) {
				// Called on every response, so a pull refresh (flag 1) gets onRefreshComplete
				// twice.
				rentalListView.onRefreshComplete();
				// Clearing only on page 0 makes a refresh replace the rows, while later pages
				// append to them.
				if(page == 0){
					lists.clear();
					adapter.notifyDataSetChanged();
				}

				if(flag == 1){
					rentalListView.onRefreshComplete();
				}else if(flag == 2){
					//更新上拉加载
					rentalListView.onLeadMoreComplete();
				}
				
				RentalList rentalList = (RentalList)objet;
				// An s of -1 is an error, shown only when isResult is false; any other s value
				// falls through to the data branch.
				if(rentalList.getS() == -1){
					if(!isResult){
						showMsg(rentalList.getErr_str());
					}
				}else{
					if(rentalList.getD() != null){
						// Returning here happens after the page-0 clear, so a refreshed page
						// without data leaves the list empty.
						if(rentalList.getD().getData() == null){
							return;
						}
						lists.addAll(rentalList.getD().getData());
						adapter.notifyDataSetChanged();
						if(page == 0){
							// After a first page is loaded, the list is scrolled back to its top
							// row.
							rentalListView.setSelectionFromTop(0, 1);
						}
					}
				}
				
			}
			
			@Override
			public void onError(String error) {
				rentalListView.onRefreshComplete();
				if(flag == 2){
					// Undoes the increment from onLeadMore; for example, if page 2 fails, page
					// returns to 1 and the next load-more asks for 2 again.
					page--;
					rentalListView.onLeadMoreComplete();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				rentalListView.onRefreshComplete();
				if(flag == 2){
					page--;
					rentalListView.onLeadMoreComplete();
				}
				
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//完成任务和删除的
		if(resultCode == RentalDetailActivity.RESULT_CODE && data != null){
			// A missing extra reads as 0.
			int rentalId = data.getIntExtra("rentalId", 0);
			//移除该项
			for (RentalInfo info : lists) {
				if(info.getId() == rentalId){
					// The list is changed inside the for-each loop, but the immediate return stops
					// the iteration, so only the first matching entry is removed.
					lists.remove(info);
					adapter.notifyDataSetChanged();
					return;
				}
			}
			//修改指定项
		}else if(resultCode == EditRentalActivity.EDIT_RESULT_CODE && data != null){
			RentalInfo info = (RentalInfo) data.getSerializableExtra("rentalInfo");
			if(info != null){
				for (int i = 0; i < lists.size(); i++) {
					if(info.getId() == lists.get(i).getId()){
						// Removing and then inserting at the same index swaps the edited order in
						// while keeping its row position.
						lists.remove(i);
						lists.add(i, info);
						adapter.notifyDataSetChanged();
						return;
					}
				} 
			}
		}
	}
}
