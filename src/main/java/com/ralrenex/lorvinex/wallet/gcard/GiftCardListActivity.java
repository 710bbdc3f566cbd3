/*
 * Shows the gift card list in a pull-to-refresh list with an empty-state image centred behind it.
 * initialize builds the view tree and resets a per-user prize count. initView then creates the
 * adapter and starts the first load, and it relies on the list view that initialize creates, so it
 * must run second. A refresh requests maxid 0 and replaces the rows, while load-more requests with
 * the last loaded item's id and appends. Tapping an item opens its content URL, either as a view
 * intent or in WebActivity.
 */
package com.ralrenex.lorvinex.wallet.gcard;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftCardListActivity extends LorvinexBaseActivity implements
		RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
	private List<GiftCard.IItem> cListData;
	private RefreshListView cRefreshListView;
	private GiftCardAdapter cListAdapter;
	/**
	 * Id of the last item loaded, sent as maxid by load-more. It is 0 after a refresh until a page
	 * arrives.
	 */
	private int cMaxId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void initialize() {
		ImageView emptyView = new ImageView(this);
		emptyView.setImageResource(R.drawable.xy_data_empty_icon);
		
		cRefreshListView = new RefreshListView(this);
		cRefreshListView.setonRefreshListener(this);
		// The list shows this image whenever the adapter has no rows.
		cRefreshListView.setEmptyView(emptyView);
		cRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		cRefreshListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.user_menu_margin_top));
		cRefreshListView.setVerticalScrollBarEnabled(false);
		int evWidth = getResources().getDimensionPixelSize(R.dimen.empty_image_width); 
		int evHeight = getResources().getDimensionPixelSize(R.dimen.empty_image_height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(evWidth, evHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout mRelativeLayout = new RelativeLayout(this);
		mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The empty image is added before the list, so the list is drawn above it and covers it.
		mRelativeLayout.addView(emptyView, params);
		mRelativeLayout.addView(cRefreshListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		FrameLayout bodyLayout = (FrameLayout) findViewById(R.id.fragment_container);
		bodyLayout.addView(mRelativeLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Resets the prize count stored under a key that includes the current user id, e.g. user
		// 42 uses "DRAW_PRIZE_COUNT42".
		LorvinexConfig.setIntByKey("DRAW_PRIZE_COUNT"+LorvinexConfig.getUserId(), 0);
	}

	@Override
	protected void initView() {
		TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionBarTitle.setText("礼品卡包");
		cListData = new ArrayList<GiftCard.IItem>();
		cListAdapter = new GiftCardAdapter(this, cListData);
		cRefreshListView.setOnItemClickListener(this);
		cRefreshListView.setAdapter(cListAdapter);
		cRefreshListView.autoRefresh();
	}

	private void requestListData(final int maxId) {
		GiftCardHttp http = GiftCardHttp.getInstance();
		http.reqList(maxId, new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				GiftCard giftCard = (GiftCard) response;
				if (giftCard.getS() == 1) {
					// A refresh clears the old rows before the new page is appended below, so the
					// list holds only fresh data.
					if (maxId == 0) {
						cListData.clear();
						cListAdapter.notifyDataSetChanged();
						cRefreshListView.onRefreshComplete();
					} else {
						cRefreshListView.onLeadMoreComplete();
					}
					List<GiftCard.IItem> giftCardList = giftCard.getD().getData();
					// An empty page leaves cMaxId unchanged, so a later load-more asks again from
					// the same id.
					if (giftCardList.size() > 0) {
						cRefreshListView.setFooterText(getString(R.string.load_more));
						cListData.addAll(giftCardList);
						// 记录最后一条的ID，供加载更多使用
						cMaxId = giftCardList.get(giftCardList.size() - 1).getId();
						cListAdapter.notifyDataSetChanged();
					} else {
						// 已经全部加载完毕
						cRefreshListView.setFooterText(getString(R.string.no_more));
					}
				} else {
					// A non-success status ends the matching loading state without touching the
					// rows already shown.
					if (maxId == 0) {
						cRefreshListView.onRefreshFail();
					} else {
						cRefreshListView.onLeadMoreComplete();
					}
				}

			}

			@Override
			public void onError(String error) {
				// A failed load-more gets its loading state reset on error or disconnect, as on a
				// non-success status.
				if (maxId == 0) {
					cRefreshListView.onRefreshFail();
				} else {
					cRefreshListView.onLeadMoreComplete();
				}
			}

			@Override
			public void onNetDisconnect() {
				if (maxId == 0) {
					cRefreshListView.onRefreshFail();
				} else {
					cRefreshListView.onLeadMoreComplete();
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		// Reset first so a failed refresh does not leave a stale id for load-more.
		cMaxId = 0;
		requestListData(0);
	}

	@Override
	public void onLeadMore() {
		requestListData(cMaxId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up through the parent's adapter by position, since every item id is
		// 0.
		GiftCard.IItem giftCard = (GiftCard.IItem)parent.getAdapter().getItem(position);
		if(giftCard.getContent() != null && !TextUtils.isEmpty(giftCard.getContent().getUrl()))
		{
			Uri uri = Uri.parse(giftCard.getContent().getUrl());
			// URLs with this scheme are opened as a view intent. Any other URL is loaded in
			// WebActivity.
			if("lorvinex-localhost".equals(uri.getScheme()))
			{
				Intent intent;
				// startActivity throws when no activity handles the URI. The exception is caught
				// and only printed, so the tap does nothing.
				try {
					 intent = new Intent(Intent.ACTION_VIEW, uri);
					 startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				Intent intent = new Intent(this,WebActivity.class);
				// WebActivity receives the page address under the "url" extra.
				intent.putExtra("url", giftCard.getContent().getUrl());
				startActivity(intent);
			}
		}
	}
}
