/*
 * Shows the user's gratuity history in one of two modes, chosen by the launching intent's action:
 * received or given. initialize builds the list with a header that holds the avatar and totals. It
 * then issues two requests: one for the summary figures and one for the first page of items. It
 * also installs a load-more listener that pages from the shared cursor cLastId. Each page listener
 * drops replies that no longer match the cursor, clears the list on the first page, appends items
 * and moves cLastId to the last item's id; tapping a row opens BonusInfoActivity for that item.
 */
package com.ralrenex.lorvinex.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.wallet.BonusList;
import com.ralrenex.entity.wallet.BonusReceiveList;
import com.ralrenex.entity.wallet.GratuityItem;
import com.ralrenex.entity.wallet.UserSendBonus;
import com.ralrenex.http.GratuityHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.OnRefreshListener;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.lorvinex.IM.BonusInfoActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GratuitiesActivity extends LorvinexBaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Intent actions that choose the mode in initialize; a null action or any other value issues
	 * no requests and leaves the list empty.
	 */
	public static final String ACTION_RECEIVE = "action_gratuities_receive";
	public static final String ACTION_GIVE = "action_gratuities_give";

	private View cHeadLayout;
	private TextView cGratuitiesTotal;

	/**
	 * Assigned only in receive mode; reqMyReceiv, which writes them, runs only in that mode.
	 */
	private TextView cLuckTotal;
	private TextView cReceTotal;
	/**
	 * Assigned only in give mode, where reqMySend is the only writer.
	 */
	private TextView cGiveTotal;

	private RefreshListView cRefreshListView;
	/**
	 * Backing list shared by reference with the adapter; page replies change it in place and then
	 * call notifyDataSetChanged.
	 */
	private List<GratuityItem> cListData;
	private GratuitiesAdapter cAdapter;
	private OnRefreshListener cOnRefreshListener;

	/**
	 * Paging cursor: the id of the last item appended, passed to the next load-more request, with
	 * 0 meaning the first page. Both modes would share it, but each activity runs in only one
	 * mode.
	 */
	private int cLastId;

	protected void initialize()
	{
		cListData = new ArrayList<GratuityItem>();
		cAdapter = new GratuitiesAdapter(this, cListData);

		cHeadLayout = getLayoutView(R.layout.patch_gratuity_head);
		cGratuitiesTotal = (TextView) cHeadLayout.findViewById(R.id.redpack_total);

		UserInfo userInfo = LorvinexConfig.getUserInfo();
		RoundImageView riview  = (RoundImageView) cHeadLayout.findViewById(R.id.userImageHead);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The avatar URL is loaded into the round image view through the image loader's singleton.
		imageLoader.displayImage(userInfo.getAvatar(), riview);

		View receView = cHeadLayout.findViewById(R.id.redpack_rece_layout);
		View giveView = cHeadLayout.findViewById(R.id.redpack_give_layout);
		TextView userview = (TextView) cHeadLayout.findViewById(R.id.redpack_user);

		TextView actionTitle = (TextView) findViewById(R.id.action_title);

		cRefreshListView = (RefreshListView) findViewById(R.id.rlv_gratuity);
		cRefreshListView.setDividerHeight(1);
		cRefreshListView.setAdapter(cAdapter);
		cRefreshListView.setOnItemClickListener(this);

		cRefreshListView.removeHeaderView();
		// The header is added after the adapter is set, so it scrolls with the rows and sits above
		// them.
		cRefreshListView.addHeaderView(cHeadLayout);

		String action = getIntent().getAction();
		if (action != null) 
		{
			if(action.equals(ACTION_RECEIVE))
			{
				receView.setVisibility(View.VISIBLE);
				giveView.setVisibility(View.GONE);
				actionTitle.setText(R.string.receive_gratuity);
				userview.setText(getString(R.string.receive_total, userInfo.getNickname()));

				cLuckTotal = (TextView) receView.findViewById(R.id.redpack_lucky_total);
				cReceTotal = (TextView) receView.findViewById(R.id.redpack_receive_total);

				// Chosen before the requests are sent and installed on the list after the branch,
				// once for whichever mode matched.
				cOnRefreshListener = newOnReceiveRefreshListener();

				reqMyReceiv();
				// Id 0 asks for the first page; its reply clears cListData, and its completion
				// ends the pull refresh instead of load-more.
				reqReceiveList(0);
			}
			else if (action.equals(ACTION_GIVE)) 
			{
				receView.setVisibility(View.GONE);
				giveView.setVisibility(View.VISIBLE);
				actionTitle.setText(R.string.give_gratuity);
				userview.setText(getString(R.string.give_total, userInfo.getNickname()));

				cGiveTotal = (TextView) giveView.findViewById(R.id.redpack_give_total);

				cOnRefreshListener = newOnSendRefreshListener();

				reqMySend();
				reqSendList(0);
			}

			cRefreshListView.setonRefreshListener(cOnRefreshListener);
		}
	}

	protected void initView() 
	{
	}

	protected int getLayoutId()
	{
		return R.layout.activity_gratuities;
	}


	// 收到列表加载刷新事件
	public OnRefreshListener newOnReceiveRefreshListener() 
	{
		// Pull-to-refresh does nothing here; only load-more fetches, continuing after cLastId.
		return new OnRefreshListener() 
		{
			public void onRefresh() {}

			public void onLeadMore() 
			{
				reqReceiveList(cLastId);
			}
		};
	}

	// 赠送列表加载刷新事件
	public OnRefreshListener newOnSendRefreshListener() 
	{
		return new OnRefreshListener() 
		{
			public void onRefresh() {}

			public void onLeadMore() 
			{
				reqSendList(cLastId);
			}
		};
	}

	// 收到的统计
	private void reqMyReceiv()
	{
		GratuityHttpManage http = GratuityHttpManage.getInstance();
		// Fills the three receive totals from the d payload; money arrives in hundredths, so 1234
		// is passed to money_value_format as 12.34.
		http.myreceiv(new OnHttpResponseListener() 
		{
			public void onSucces(Object response, boolean isCache) 
			{
				UserSendBonus data = (UserSendBonus) response;
				if (data.getS() == 1) 
				{
					if (data.getD() == null) 
					{
						// A success status with no payload is shown as a system error through the
						// same onError path.
						onError(getString(R.string.system_error));
					}
					else
					{
						{
							int num = data.getD().getLuck_num();
							cLuckTotal.setText(String.valueOf(num));
						}

						{
							int num = data.getD().getMoney();
							cGratuitiesTotal.setText(getString(R.string.money_value_format, num * 1F / 100F));
						}

						{
							int num = data.getD().getNum();
							cReceTotal.setText(String.valueOf(num));
						}
					}

				}
				else
				{
					// Any status other than 1 shows the server's error text and leaves the totals
					// untouched.
					showMsg(data.getErr_str());
				}
			}

			public void onError(String error) 
			{
				showMsg(error);
			}

			public void onNetDisconnect() 
			{
				showMsg(getString(R.string.response_disconnect));
			}
		});
	}

	// 收到
	private void reqReceiveList(int id)
	{
		GratuityHttpManage http = GratuityHttpManage.getInstance();
		// The listener captures id so the reply can be checked against the cursor and can stop the
		// right spinner.
		http.receiveList(id, getOnReceiveListListener(id));
	}

	// 赠送的统计
	private void reqMySend()
	{
		GratuityHttpManage http = GratuityHttpManage.getInstance();
		http.mySend(new OnHttpResponseListener() 
		{
			public void onSucces(Object response, boolean isCache) 
			{
				UserSendBonus data = (UserSendBonus) response;
				if (data.getS() == 1) 
				{
					if (data.getD() == null) 
					{
						onError(null);
					}
					else
					{
						{
							int num = data.getD().getMoney();
							// Same hundredths conversion as the receive totals, written into the
							// shared header total.
							cGratuitiesTotal.setText(getString(R.string.money_value_format, num * 1F / 100F));
						}

						{
							int num = data.getD().getNum();
							cGiveTotal.setText(String.valueOf(num));
						}
					}

				}
				else
				{
					showMsg(data.getErr_str());
				}
			}

			public void onError(String error) 
			{
				showMsg(error);  
			}

			public void onNetDisconnect() 
			{
				showMsg(getString(R.string.response_disconnect));
			}
		});
	}

	// 赠送
	private void reqSendList(int id)
	{
		GratuityHttpManage http = GratuityHttpManage.getInstance();
		// Send pages reuse the receive-page listener, which tells BonusList from BonusReceiveList
		// by runtime type.
		http.sendList(id, getOnReceiveListListener(id));
	}

	/**
	 * Builds a listener for one page request starting after id. Example: the first page (id 0)
	 * returns items ending at id 57, so cLastId becomes 57. Load-more then requests with 57, and
	 * that reply is accepted because cLastId still equals 57.
	 */
	private OnHttpResponseListener getOnReceiveListListener(final int id) 
	{
		return new OnHttpResponseListener() 
		{
			// Cursor set by this request's cached reply, if one was shown.
			private Integer cachedLastId;

			public void onSucces(Object response, boolean isCache) 
			{
				// A reply whose id is not the current cursor, nor the cursor set by this request's
				// cached reply, is stale and is dropped; the refresh or load-more spinner is still
				// stopped for network replies.
				if (cLastId != id && (cachedLastId == null || cLastId != cachedLastId)) 
				{
					if (!isCache) 
					{
						restoreListView();
					}
					return;
				}

				List<? extends GratuityItem> listData = null;

				if (response instanceof BonusList) 
				{
					BonusList data = (BonusList) response;
					if (data.getD() != null) 
					{
						listData = data.getD().getData();
					}
				}
				else if (response instanceof BonusReceiveList)
				{
					BonusReceiveList data = (BonusReceiveList) response;
					if (data.getD() != null) 
					{
						listData = data.getD().getData();
					}
				}

				if (listData != null) 
				{
					int size = listData.size();
					// An empty or missing page skips to stopping the spinner and leaves cLastId
					// and the list unchanged.
					if (size != 0) 
					{
						if (id == 0)
						{
							cListData.clear();
						}

						// First-page example: the cached reply sets cLastId and cachedLastId to
						// 57. The network reply then passes the stale check because cLastId equals
						// cachedLastId. Since id is 0, it clears the list again before appending,
						// so the cached rows are replaced rather than duplicated.
						cLastId = listData.get(size - 1).getId();
						if (isCache)
						{
							cachedLastId = cLastId;
						}

						cListData.addAll(listData);
						cAdapter.notifyDataSetChanged();

						// Cached replies never stop the spinner; only network replies, errors and
						// disconnects do.
						if (!isCache) 
						{
							restoreListView();
						}

						return;
					}
				}

				if (!isCache) 
				{
					restoreListView();
				}
			}

			// Id 0 marks the first page, so it ends the pull refresh; any other id ends load-more.
			private void restoreListView()
			{
				if (id == 0) 
				{
					cRefreshListView.onRefreshComplete();
				}
				else
				{
					cRefreshListView.onLeadMoreComplete();
				}
			}


			public void onError(String error) 
			{
				showMsg(error);
				restoreListView();
			}

			public void onNetDisconnect() 
			{
				showMsg(getString(R.string.response_disconnect));
				restoreListView();
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
	{
		// Items are read through the list view rather than cListData; a null result opens nothing.
		GratuityItem itemData = (GratuityItem) parent.getItemAtPosition(position);
		if (itemData != null) 
		{
			// An open BonusInfoActivity registered in the application's activity map is finished
			// before the new one starts, so the earlier one is not left beneath it.
			if(application.getActivityMap().get(BonusInfoActivity.class.getSimpleName())!=null){
				application.getActivityMap().get(BonusInfoActivity.class.getSimpleName()).finish();
			}
			Intent bonusIntent = new Intent(this,BonusInfoActivity.class);
			// reid carries the item's id, the same value that serves as the paging cursor.
			bonusIntent.putExtra("reid", itemData.getId());
			startActivity(bonusIntent);
			
		}
	}
}
