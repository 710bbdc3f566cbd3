/*
 * Shows a paged, ranked list of users for one rank type. The rank type is passed in through
 * newInstance and read back in onAttach. initView builds the list, the adapter and the shared
 * mData, then asks for the page held in mRequestPage. Pull-to-refresh starts again at page 0, and
 * load-more asks for the next page. Every request goes through requestListData, whose callback
 * fills mData, advances mRequestPage and ends the list's refresh or load-more indicator. Tapping a
 * row opens OtherDataActivity for that user's uid.
 */
package com.ralrenex.lorvinex.glamour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力榜
 */
public class CharmRankFragment extends BaseFragment implements RefreshListView.OnRefreshListener {

	private RefreshListView mGlamourList;
	private BaseAdapter mAdapter;
	private List<RankList.IItem> mData;

	/**
	 * Last page confirmed by a successful non-cached reply; load-more asks for this value plus
	 * one.
	 */
	private int mRequestPage;
	private final int FIRST_PAGE = 0;
	private static final String ARG_RANK_TYPE = "arg_rank_type";

	private int rank_type;

	public static CharmRankFragment newInstance(int rankType){
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_RANK_TYPE, rankType);
		CharmRankFragment fragment = new CharmRankFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Relies on the instance having been made by newInstance; without those arguments
		// getArguments returns null here.
		rank_type = getArguments().getInt(ARG_RANK_TYPE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_glamour_list;
	}

	@Override
	protected void initialize() {
		resetRequestPage();

	}

	private void requestListData(final int page, boolean refresh) {

		AngelHttpManage http = AngelHttpManage.getInstance();
		http.reqRankList(rank_type, page, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object obj, boolean iscache) {
				RankList backData = (RankList) obj;
				// Status 1 means success; any other value shows the server's error text and leaves
				// the list untouched.
				if (backData.s == 1) {
					// Cached replies fill the list but do not move the page counter, so the next
					// load-more still follows the last page confirmed by the network.
					if (!iscache) {
						mRequestPage = page;
					}
					List<RankList.IItem> listData = backData.getD().getData();
					// An empty page leaves mData as it is, even on page 0, although mRequestPage
					// has already moved to that page.
					if(listData.size() > 0) {
						// Page 0 replaces the rows and later pages append, e.g. a page of 10
						// arriving after 10 rows leaves 20.
						if (page == FIRST_PAGE) {
							mData.clear();
						}
						mData.addAll(listData);
						mAdapter.notifyDataSetChanged();
					}
				}else {
					baseActivity.showMsg(backData.getErr_str());
				}
				// The indicator is only ended for network replies, so a cached reply leaves it
				// running.
				if(!iscache) {
					if (page == FIRST_PAGE) {
						mGlamourList.onRefreshComplete();
					}else {
						mGlamourList.onLeadMoreComplete();
					}
				}
			}

			@Override
			public void onError(String err) {
				baseActivity.showMsg(err);
				// Which indicator to stop depends only on the page asked for, the same rule as on
				// success.
				if (page == FIRST_PAGE) {
					mGlamourList.onRefreshComplete();
				}else {
					mGlamourList.onLeadMoreComplete();
				}
			}

			@Override
			public void onNetDisconnect() {
				// Treated as an ordinary error with a fixed message, so the indicator is ended the
				// same way.
				onError(getString(R.string.response_disconnect));
			}
		});

	}


	@Override
	protected void initView() {
		mData = new ArrayList<>();
		mAdapter = new GlamourAdapter(baseActivity, mData);
		mGlamourList = (RefreshListView) fragmentView.findViewById(R.id.lv_glamour);
		mGlamourList.setAdapter(mAdapter);
		mGlamourList.setonRefreshListener(this);
		mGlamourList.setDividerHeight(1);
		mGlamourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are shifted down by one before indexing mData, so clicked position
				// 1 maps to the first ranked user.
				RankList.IItem itemInfo = mData.get(position -1);
				Intent intent = new Intent(baseActivity, OtherDataActivity.class);
				intent.putExtra("userId", itemInfo.getUid());
				startActivity(intent);
			}
		});
		requestListData(mRequestPage, false);
	}
	private void resetRequestPage(){
		mRequestPage = FIRST_PAGE;
	}

	@Override
	public void onRefresh() {
		// Starts over at page 0; the success callback then clears mData before adding the new
		// rows.
		mRequestPage = 0;
		requestListData(mRequestPage, true);

	}

	@Override
	public void onLeadMore() {
		// Requests the page after the last one loaded, so paging goes 0, 1, 2 in load-more order.
		requestListData(mRequestPage + 1, false);

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
	}
}
