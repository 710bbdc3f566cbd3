/*
 * Shows a group search screen. The search box is added as a list header, and the results come from
 * lists through NearGroupAdapter. A search, a pull-to-refresh and a load-more each set page and
 * flag and then call requestEmit. Clearing the box resets paging and empties the list in place.
 * Tapping a result opens GroupInfoActivity with that group's id.
 */
package com.ralrenex.lorvinex.group;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.entity.GroupInfo;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends LorvinexBaseActivity{
	RefreshListView searchGroupListView;
	ImageView searchButton;
	EditText searchEditText;
	ImageView searchDelButton;
	View searchView;
	
	NearGroupAdapter adapter;
	List<GroupInfo> lists;
	TextView createGroupText;
	LinearLayout noSearchLayout;
	
	/**
	 * Page index: 0 for a fresh search or refresh, and it goes up by one on each load-more.
	 */
	int page=0;
	/**
	 * Request kind: 0 for a button search, 1 for a pull-to-refresh, 2 for a load-more.
	 */
	int flag= 0;
	
	/**
	 * Read from the TALK_ID extra, default 0, and reset to 0 whenever the search button starts a
	 * new search.
	 */
	int isQuery = 0;
	String keywords = "";
	public static final String TALK_ID = "tid";
	public static final String KEYWORDS = "keywords";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_group;
	}

	@Override
	protected void initialize() {
		
		lists = new ArrayList<GroupInfo>();
		isQuery = getIntent().getIntExtra(TALK_ID, 0);

		// May be null when the extra is absent; requestEmit turns null into an empty string.
		keywords = getIntent().getStringExtra(KEYWORDS);
	}

	@Override
	protected void initView() {
		
		searchGroupListView = (RefreshListView)findViewById(R.id.searchGroupListView);
		noSearchLayout = (LinearLayout)findViewById(R.id.noSearchLayout);
		createGroupText = (TextView)findViewById(R.id.createGroupText);
		searchView = getLayoutView(R.layout.search_view);
		searchEditText = (EditText)searchView.findViewById(R.id.searchEditText);
		searchEditText.setHint("搜索群名称或群号");
		searchButton = (ImageView) searchView.findViewById(R.id.searchButton);
		searchDelButton  = (ImageView) searchView.findViewById(R.id.searchDelButton);
		searchGroupListView.addHeaderView(searchView);
		
		// The adapter wraps the same list object, so clearing lists and calling
		// notifyDataSetChanged updates the screen without a new adapter.
		adapter = new NearGroupAdapter(this, lists);
		searchGroupListView.setAdapter(adapter);
		searchGroupListView.setDividerHeight(1);
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String keywords = s.toString().trim();
				// Both buttons show only while the trimmed text is non-empty, so text that is only
				// spaces keeps them hidden.
				if(keywords.length()>0){
					searchButton.setVisibility(View.VISIBLE);
					searchDelButton.setVisibility(View.VISIBLE);
				}else{
					searchButton.setVisibility(View.GONE);
					searchDelButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keywords = searchEditText.getText().toString().trim();
				// An empty or blank query shows a message and sends nothing; a real query restarts
				// from page 0 as a new search.
				if(keywords.isEmpty()){
					showMsg("请输入搜索关键词");
				}else{
					isQuery = 0;
					page = 0; 
					flag = 0;
					requestEmit();
				}
			}
		});
		
		searchDelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the box and the results, but keywords keeps the last query, so a refresh
				// after this still uses it.
				page = 0; 
				flag = 0;
				searchEditText.setText("");
				lists.clear();
				adapter.notifyDataSetChanged();
			}
		});
		
		searchGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts 2 because the list has two header rows above the data: the search view
				// and, presumably, the refresh header. Header positions give a negative index
				// and are ignored.
				if (position - 2 < 0) return;
				Intent intent = new Intent(SearchGroupActivity.this,GroupInfoActivity.class);
				intent.putExtra("GROUP_ID", lists.get(position - 2).getId());
				startActivity(intent);
			}
			
		});
		
		searchGroupListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page = 0; 
				flag = 1;
				requestEmit();
			}
			
			@Override
			public void onLeadMore() {
				// page goes up before the request, so the first load-more asks for page 1.
				page++;
				flag = 2;
				requestEmit();
			}
		});
		
		// 点击创建群按钮
		createGroupText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转群创建信息
				if (UserHelper.isLogin(SearchGroupActivity.this))
					goTargetActivity(CreateGroupStatusActivity.class);
			}

		});
	}
	
	public void requestEmit(){
		// A null keywords value from the intent becomes an empty string before any use, and the
		// soft keyboard is hidden.
		if(keywords == null) keywords = "";
		hideInputMethod();
	}
}
