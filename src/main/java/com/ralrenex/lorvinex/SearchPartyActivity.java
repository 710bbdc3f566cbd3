/*
 * Searches parties: a search box in the list header sends the trimmed keyword, with an offset, a
 * page and a UNIX second fixed at start, to ApiClient.searchParties, and a status-1 reply replaces
 * the shown rows. Refresh, the search button and the clear button all reset page to 1 and offset
 * to 0 before searching, and emptying the box also starts a search. Tapping a party opens
 * GatheringEnlistActivity for a result; when that result brings the party back, the matching row
 * is marked as joined. The menu button leaves for MyRecordActivity on its search tab.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrenex.Adapter.OptionListAdapter;
import com.ralrenex.Adapter.PartyListAdapter;
import com.ralrenex.until.ActionSheet;
import com.ralrenex.entity.PartiesResult;
import com.ralrenex.entity.Party;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.OnRefreshListener;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

public class SearchPartyActivity extends BaseActivity2 {
	Button menuButton;
	
	ImageView searchButton;
	ImageView searchDelButton;
	EditText searchEdit;

	ActionSheet actionSheet;
	
	View searchHeaderView;
	View emptyView;
	
	OptionListAdapter sectionAdapter;
	
	RefreshListView partyListView;
	
	List<Party> parties;
	List<Party> filteredParties;
	List<Party> partyCache;
	PartyListAdapter partyAdapter;

	/**
	 * page and offset go with every request; a successful reply sets offset to 1, and refresh,
	 * search and clear set it back to 0.
	 */
	int page = 1;
	int offset = 0;
	int sortMode = 0;

	String keyword = "";

	/**
	 * Captured once in initialize, so every search during this screen's life sends the same
	 * second.
	 */
	int timestamp;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_party;
	}

	@Override
	protected void initialize() {
		parties = new ArrayList<Party>();
		filteredParties = new ArrayList<Party>();
		partyCache = new ArrayList<Party>();

		// 当前的UNIX时间戳
		timestamp = (int) (System.currentTimeMillis() / 1000);
	}

	@Override
	protected void initView() {
		menuButton = (Button) findViewById(R.id.btn_menu);

		partyListView = (RefreshListView) findViewById(R.id.gatheringDateListview);
		
		emptyView = findViewById(R.id.enptyView);
		
		// The search box lives in an inflated header view, so it scrolls with the list.
		searchHeaderView = getLayoutView(R.layout.search_view);

		searchEdit = (EditText) searchHeaderView
				.findViewById(R.id.searchEditText);
		searchButton = (ImageView) searchHeaderView
				.findViewById(R.id.searchButton);
		searchDelButton = (ImageView) searchHeaderView
				.findViewById(R.id.searchDelButton);
		
		partyListView.addHeaderView(searchHeaderView);

		partyAdapter = new PartyListAdapter(this, parties);
		partyListView.setAdapter(partyAdapter);

		bindListeners();
	}

	/**
	 *  处理返回结果　自动设置参加状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code, not the request code, is compared with REQUEST_CODE_ENLIST, so the
		// enlist screen must reply with that code and a "partyInfo" extra.
		if (resultCode == GatheringEnlistActivity.REQUEST_CODE_ENLIST && data != null) {

			Party party = (Party) data
					.getSerializableExtra("partyInfo");

			// Rows are matched by pid and the loop stops at the first hit; the list is redrawn
			// even when no row matched.
			for (Party voiceParty : parties) {
				if (voiceParty.getPid() == party.getPid()) {
					voiceParty.setIs_join(1);
					break;
				}
			}
			partyAdapter.notifyDataSetChanged();
		}
	}

	public void bindListeners() {

		// 注册下拉刷新监听
		partyListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 这里异步加载数据
				page = 1 ;
				offset = 0;
				// A refresh also deselects the menu button.
				menuButton.setSelected(false);
				searchParties();
			}

			@Override
			public void onLeadMore() {
			}
			
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					
				// Only an emptied box triggers a search; typing does not. The empty view is shown
				// until the response sets it again.
				if (s.toString().equals("")) {
					
					searchParties();		

					emptyView.setVisibility(View.VISIBLE);	
				}
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
		});
		
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle;
                 Intent intent =  new Intent(getApplicationContext(), MyRecordActivity.class);
                 bundle = new Bundle();
                 bundle.putString("tabName","SEARCH");
                 intent.putExtras(bundle);
     			 startActivity(intent);
     			// This screen closes after starting the record screen.
     			finish();
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				offset = 0;
				searchParties();
			}
		});

		searchDelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				offset = 0;
				// Setting empty text also fires the watcher's search, in addition to the explicit
				// call below.
				searchEdit.setText("");
				searchParties();
			}
		});

		partyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Party partyInfo = (Party) parent.getItemAtPosition(position);
				// A null item, such as one from a header row, opens nothing.
				if (partyInfo != null) {
					openPartyInfoActivity(partyInfo);
				}
			}
		});
		
		// Binding ends with a first search using the box's current text.
		searchParties();
	}

	public void searchParties() {

		hideInputMethod();
		// The keyword is read from the box at request time; offset and page are whatever the
		// caller left them as.
		keyword = searchEdit.getText().toString().trim();

		ApiClient.getInstance().searchParties(keyword, offset, page,
				timestamp, new ResponseCallback2() {

					@Override
					public void onError(String message) {
						partyListView.onRefreshComplete();
						showToast(message);
					}

					@Override
					public void onNetDisconnect() {
						partyListView.onRefreshComplete();
					}

					@Override
					public void onSucces(Object result) {   
						PartiesResult entity = (PartiesResult) result;
						int respStatus = entity.s;

						// Status 1 replaces the rows and sets offset to 1; any other status keeps
						// the old rows and shows its text from ErrorMessages.
						if (respStatus == 1) {
							parties.clear();
							parties.addAll(entity.d);
							partyAdapter.notifyDataSetChanged();              
							partyListView
									.onRefreshComplete();
							offset = 1;
						} else {
							partyListView.onRefreshComplete();
							showToast(ErrorMessages.getMessages().get(
									respStatus));
						}
						
						if (parties.size() < 1) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}

						// A negative status also calls intentLockUser and closes the screen, after
						// the message and the empty-view update.
						if (respStatus < 0) {

							intentLockUser();
							finish();
						}
					}
				});
	}

	public void openPartyInfoActivity(Party partyInfo) {
		Intent intent = new Intent(this, GatheringEnlistActivity.class);
		intent.putExtra(GatheringEnlistActivity.EXTRA_PARTY_INFO, partyInfo);
		startActivityForResult(intent, GatheringEnlistActivity.REQUEST_CODE_ENLIST);
	}

}
