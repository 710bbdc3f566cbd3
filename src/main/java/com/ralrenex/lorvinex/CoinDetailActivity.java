/*
 * Shows the user's coin expense records in a pull-to-refresh list, paged by pageNo. initView loads
 * page 1 behind a progress dialog, refresh reloads page 1, and load more asks for the next page. A
 * single fetch method passes a type to the response callback, which tells it whether to replace or
 * append rows and which spinner to stop.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.Adapter.CoinDetailAdapter;
import com.ralrenex.entity.XybiExpenses;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 约币明细
 */
public class CoinDetailActivity extends BaseActivity2 implements RefreshListView.RefreshListener{

	RefreshListView listView;
	CoinDetailAdapter coinAdapter;
	List<XybiExpenses.XybiExpensesInfo> coinList;
	/**
	 * Last page requested; a failed load more moves it back by one so the next attempt repeats
	 * that page.
	 */
	private int pageNo;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_yuecoin_detail;
	}

	@Override
	protected void initialize() {
		coinList = new ArrayList<XybiExpenses.XybiExpensesInfo>();
		coinAdapter = new CoinDetailAdapter(this, coinList);
	}

	@Override
	protected void initView() {
		listView = (RefreshListView)findViewById(R.id.coin_detail_list);
		listView.setonRefreshListener(this);
		listView.setAdapter(coinAdapter);
		progressDialog.show();
		pageNo = 1;
		fetchCoinList(1, 1);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		fetchCoinList(1, 2);
	}

	@Override
	public void onLoadMore() {
		pageNo += 1;
		fetchCoinList(pageNo, 3);
	}
	
	/**
	 * 获取约币明细列表
	 * @param pageNo 页码
	 * @param type  1:首次加载数据和和刷新首页数据 2:刷新   3:加载更多
	 */
	private void fetchCoinList(int pageNo, final int type){
		ApiClient.getInstance().getXybiExpenses(pageNo, new GsonHttpResponseHandler<XybiExpenses>(XybiExpenses.class) {

					@Override
					public void onSuccess(int rc, XybiExpenses response) {
						// The dialog is dismissed before rc is checked, so it also closes on an
						// error code.
						progressDialog.dismiss();
						if (rc == 0) {
							switch(type){
							case 1:
								// 首次加载数据和和刷新首页数据
								if (coinList != null && coinList.size() >= 0) {
									coinList.clear();
								}
								if (response.getD().getData() != null && response.getD().getData().size() > 0) {
									coinList.addAll(response.getD().getData());
								}
								coinAdapter.notifyDataSetChanged();
								// Fewer than 20 rows on the first page means there is no later
								// page; for example, 7 rows shows the end footer.
								if(coinList.size() < 20){
									listView.setFooterText("已经没有数据啦");
								}
								break;
							case 2:
								listView.onRefreshComplete();
								if (coinList != null && coinList.size() >= 0) {
									coinList.clear();
								}
								if (response.getD().getData() != null && response.getD().getData().size() > 0) {
									coinList.addAll(response.getD().getData());
								}
								coinAdapter.notifyDataSetChanged();
								if(coinList.size() < 20){
									listView.setFooterText("已经没有数据啦");
								}
								break;
							case 3:
								listView.onLoadMoreComplete();
								// Load more appends after the rows already shown instead of
								// clearing them.
								if (response.getD().getData() != null && response.getD().getData().size() > 0) {
									coinList.addAll(response.getD().getData());
								}
								coinAdapter.notifyDataSetChanged();
								// A missing or short list means there is no more data.
								if(response.getD().getData() == null || response.getD().getData().size() < 20){
									listView.setFooterText("已经没有数据啦");
								}
								break;
							}
						} else if (type == 2) {
							listView.onRefreshComplete();
						} else if (type == 3) {
							listView.onLoadMoreComplete();
							// For example, a failed request for page 3 sets pageNo back to 2, so
							// the next load more asks for page 3 again.
							CoinDetailActivity.this.pageNo -= 1;
						}
					}
				});
	}
}
