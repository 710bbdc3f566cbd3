/*
 * Shows the user's exchange records in a pull-to-refresh list that loads one page at a time.
 * presentList is shared with MyExchangeAdapter. Each request goes through
 * ApiClient.getExchangeList with an ExchangeListCallback that is told the page number and whether
 * it is a refresh. The first page loads in initView, and the list itself calls onRefresh and
 * onLoadMore.
 */
package com.ralrenex.lorvinex;

import android.widget.BaseAdapter;

import com.ralrenex.Adapter.MyExchangeAdapter;
import com.ralrenex.entity.Present;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换比活动
 * 
 */
public class MyExchangeActivity extends BaseActivity2 implements RefreshListView.RefreshListener{
	RefreshListView exchangeListView;
	BaseAdapter exchangeAdapter;
	List<Present.PresentInfo> presentList;
	private int currentPage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myexch;
	}

	@Override
	protected void initialize() {
		currentPage = 1;
		presentList = new ArrayList<Present.PresentInfo>();
		exchangeAdapter = new MyExchangeAdapter(this, presentList);
	}

	@Override
	protected void initView() {
		
		exchangeListView = (RefreshListView) findViewById(R.id.myexch_list);
		exchangeListView.setAdapter(exchangeAdapter);
		exchangeListView.setonRefreshListener(this);
		exchangeListView.setOnItemClickListener(new ExchangeItemClickListener(this));
		
		loadExchanges(currentPage, true);

	}

	@Override
	public void onRefresh() {
		// A refresh restarts paging, so a later load-more asks for page 2 again.
		currentPage = 1;
		loadExchanges(1, true);
	}

	@Override
	public void onLoadMore() {
		// Pre-increment moves currentPage before the request; for example, from page 1 this asks
		// for page 2 and leaves currentPage at 2.
		loadExchanges(++currentPage, false);
	}


	private void loadExchanges(final int page, final boolean refresh) {
			
		ApiClient.getInstance().getExchangeList(page, new ExchangeListCallback(this, page, refresh));
	}
}
