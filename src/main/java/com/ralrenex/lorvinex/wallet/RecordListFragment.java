/*
 * Shows one paged list of wallet records in a pull-to-refresh list, and picks which server request
 * to make from the action string in its arguments. onCreate builds the backing list and adapter,
 * reads the action and takes the row-click listener from the host activity. initView builds the
 * view tree and starts an automatic refresh. Refresh and load-more both go through reqListData.
 * One shared response listener appends the rows, keeps the last row's id as the paging cursor and
 * ends whichever gesture started the request, using the cIsRefresh flag set just before each
 * request.
 */
package com.ralrenex.lorvinex.wallet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrenex.entity.wallet.WalletDrawList;
import com.ralrenex.entity.wallet.WalletList;
import com.ralrenex.entity.wallet.WithBudget;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据fragment
 */
public class RecordListFragment extends BaseFragment implements
		RefreshListView.OnRefreshListener,
		android.widget.AdapterView.OnItemClickListener {

	/**
	 * Argument key for the action string; reqListData acts only on "action_budget_details" and
	 * "action_withdraw".
	 */
	public static final String EXTRA_ACTION = "extra_action";

	private RefreshListView zRefreshListView;
	private BudgetDetailsAdapter zListAdapter;
	private List<WithBudget> zListData;

	private WalletHttpManage zWalletManage;
	/**
	 * Set by onRefresh or onLeadMore just before each request, so the single response listener
	 * knows whether to clear the list and which completion call to make.
	 */
	private boolean cIsRefresh;
	/**
	 * Id of the last row received, sent as the cursor on load-more; refresh always sends 0
	 * instead.
	 */
	private int cNextPageId;

	private String zAction;
	private int zClickedPos;
	private OnItemClickListener zOnItemClickListener;

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		// The empty image and the list share a RelativeLayout; setEmptyView makes the list show
		// this image while the adapter has no rows.
		ImageView emptyView = new ImageView(baseActivity);
		emptyView.setImageResource(R.drawable.xy_data_empty_icon);

		zRefreshListView = new RefreshListView(baseActivity);
		zRefreshListView.setonRefreshListener(this);
		zRefreshListView.setOnItemClickListener(this);
		zRefreshListView.setEmptyView(emptyView);
		zRefreshListView.setOverScrollMode(RefreshListView.OVER_SCROLL_NEVER);
		zRefreshListView.setDividerHeight(1);

		int evWidth = getResources().getDimensionPixelSize(
				R.dimen.empty_image_width);
		int evHeight = getResources().getDimensionPixelSize(
				R.dimen.empty_image_height);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				evWidth, evHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout container = new RelativeLayout(baseActivity);
		container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		container.addView(emptyView, params);
		container
				.addView(zRefreshListView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

		this.fragmentView = container;

		// zListAdapter is created in onCreate, so onCreate must have run before this; it is
		// attached before autoRefresh so the rows from the first response land in this list.
		zRefreshListView.setAdapter(zListAdapter);
		zRefreshListView.autoRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		zListData = new ArrayList<>();
		zListAdapter = new BudgetDetailsAdapter(
				(LorvinexBaseActivity) getActivity(), zListData);
		// The host activity must implement GetOnItemClickListener, or this cast throws
		// ClassCastException.
		GetOnItemClickListener getOnItemClickListener = (GetOnItemClickListener) getActivity();
		zOnItemClickListener = getOnItemClickListener.getOnItemClickListener();

		zWalletManage = WalletHttpManage.getInstance();
		// getArguments() must be non-null here; if the action is missing or unknown, reqListData
		// sends no request.
		zAction = getArguments().getString(EXTRA_ACTION);
	}

	@Override
	public void onRefresh() {
		cIsRefresh = true;
		// Refresh always restarts from cursor 0, and the flag makes the response replace the list
		// rather than extend it.
		reqListData(0);
	}

	@Override
	public void onLeadMore() {
		cIsRefresh = false;
		// Load-more passes the id of the last row received, so if the last item had id 57, the
		// next request is made with 57.
		reqListData(cNextPageId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped index is kept so that onViewStateRestored can scroll back to it.
		zClickedPos = position;
		zOnItemClickListener.onItemClick(position,
				parent.getItemAtPosition(position));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Returns to the last tapped row; the position lives only in the field and is not written
		// to the saved Bundle.
		zRefreshListView.setSelection(zClickedPos);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void reqListData(int req_id) {
		// Both endpoints report to cOnListDataResponse, so one listener handles either kind of
		// list.
		if ("action_budget_details".equals(zAction)) {
			// 请求收支详情
			zWalletManage.fortuneExpenses(req_id, cOnListDataResponse);
		} else if ("action_withdraw"
				.equals(zAction)) {
			// 请求提现记录
			zWalletManage.withdrawExpenses(req_id, cOnListDataResponse);
		}
	}

	private OnHttpResponseListener cOnListDataResponse = new OnHttpResponseListener() {
		@Override
		public void onSucces(Object response, boolean isCache) {
			// On refresh the old rows are dropped before any new ones are added, even when the
			// response turns out to be empty.
			if (cIsRefresh)
				zListData.clear();

			List<? extends WithBudget> listData = null;

			// Two response types are accepted. Rows are taken only when getS() is 1, getD() and
			// its data are non-null and the data has at least one element; otherwise listData
			// stays null.
			if (response instanceof WalletDrawList) {
				WalletDrawList walletDrawList = (WalletDrawList) response;

				if (walletDrawList.getS() == 1 && walletDrawList.getD() != null
						&& walletDrawList.getD().getData() != null
						&& walletDrawList.getD().getData().size() != 0) {
					listData = walletDrawList.getD().getData();
				}
			} else if (response instanceof WalletList) {
				WalletList walletList = (WalletList) response;

				if (walletList.getS() == 1 && walletList.getD() != null
						&& walletList.getD().getData() != null
						&& walletList.getD().getData().size() != 0) {
					listData = walletList.getD().getData();
				}
			}

			// A non-empty page keeps the footer offering more and moves the cursor to the last
			// row's id. An empty or rejected page switches the footer to the no-more text.
			if (listData != null && listData.size() != 0) {
				zRefreshListView.setFooterText(getString(R.string.load_more));

				cNextPageId = listData.get(listData.size() - 1).getId();

				zListData.addAll(listData);
				zListAdapter.notifyDataSetChanged();
			} else {
				zRefreshListView.setFooterText(getString(R.string.no_more));
			}
			// Ends the refresh or load-more indicator according to the flag set when the request
			// was made.
			restoreListView(cIsRefresh);
		}

		@Override
		public void onError(String error) {
			// A failed pull-to-refresh is marked as failed; a failed load-more is simply ended.
			if (cIsRefresh) {
				zRefreshListView.onRefreshFail();
			} else {
				zRefreshListView.onLeadMoreComplete();
			}
		}

		@Override
		public void onNetDisconnect() {
			if (cIsRefresh) {
				zRefreshListView.onRefreshFail();
			} else {
				zRefreshListView.onLeadMoreComplete();
			}
		}

		private void restoreListView(boolean up) {
			if (up) {
				zRefreshListView.onRefreshComplete();
			} else {
				zRefreshListView.onLeadMoreComplete();
			}
		}
	};

	/**
	 * Implemented by the host activity so the fragment can fetch its row-click callback in
	 * onCreate.
	 */
	public interface GetOnItemClickListener {
		public OnItemClickListener getOnItemClickListener();
	}

	public interface OnItemClickListener {
		public void onItemClick(int position, Object item);
	}
}
