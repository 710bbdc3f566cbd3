/*
 * Filters the friend and group maps held by UserHelper against the text typed in a search box, and
 * shows the matches as stacked sections inside searchResultLayout. Every text change rebuilds the
 * results from scratch. The section views and both result lists are cleared, and each map is
 * scanned with a case-insensitive substring test. Then addFriendLayout and addGroupLayout append
 * one section for each result set that has entries. The start view, the not-found message and the
 * background colour follow from whether the query is empty and whether anything matched. Tapping a
 * result opens the friend's profile or the group's info screen.
 */
package com.ralrenex.lorvinex.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.entity.Friend;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.group.NearGroupAdapter;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：搜索好友
 */
@SuppressLint("DefaultLocale")
public class SearchFriendActivity extends LorvinexBaseActivity {
	
	EditText searchEditText;//输入框
	ImageView searchDelButton;//删除
	LinearLayout noSearchLayout;//没有找到结果的layout
	TextView noSearchText;//没有找到结果的显示
	View rootView;//整体layout
	LinearLayout searchResultLayout;//搜索结果的整体layout
	View emptyView;//用户最开始默认没有输入之前的layout
	
	/**
	 * These are the result lists for the current query; they are cleared on every text change, and
	 * addGroupLayout reads friendLists to decide on its spacer.
	 */
	List<Friend> friendLists;
	List<GroupInfo> groupLists;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_friend;
	}
	
	@Override
	protected void initialize() {
		friendLists = new ArrayList<Friend>();
		groupLists = new ArrayList<GroupInfo>();
	}

	@Override
	protected void initView() {
		rootView = findViewById(R.id.rootView);
		searchEditText = (EditText)findViewById(R.id.searchEditText);
		searchDelButton = (ImageView)findViewById(R.id.searchDelButton);
		noSearchLayout = (LinearLayout)findViewById(R.id.noSearchLayout);
		noSearchText = (TextView)findViewById(R.id.noSearchText);
		searchResultLayout = (LinearLayout)findViewById(R.id.searchResultLayout);
		emptyView = findViewById(R.id.emptyView);
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query is trimmed and lower-cased with the default locale, the same way the
				// names are lower-cased below, so "Ab" and " ab " find the same entries.
				String keywords = s.toString().trim().toLowerCase();
				
				// Removing every section first stops sections from the previous query piling up
				// above the new ones.
				searchResultLayout.removeAllViews();
				
				friendLists.clear();
				groupLists.clear();
				if(keywords.length() > 0){
					searchDelButton.setVisibility(View.VISIBLE);
					HashMap<Integer, Friend>  friendMap = UserHelper.getFriendMap();
					if(friendMap != null){
						// HashMap iteration order decides the row order, so results are not sorted
						// by name.
						for (int key : friendMap.keySet()) {
							Friend friend = friendMap.get(key);
							// Friends with an empty name are skipped, so they never match.
							if(TextUtils.isEmpty(friend.getFriendGamo())){
								continue;
							}
							// indexOf != -1 is a substring test, so the keyword "an" matches both
							// "plan" and "answer".
							if(friend.getFriendGamo().toLowerCase().indexOf(keywords) != -1){
								friendLists.add(friend);
							}
						}
						// The friend section is added before the group section, and addGroupLayout
						// relies on this order when it checks friendLists.
						if(friendLists.size() > 0){
							addFriendLayout(friendLists);
						}
					}
					
					HashMap<Long, GroupInfo>  groupMap = UserHelper.getGroupMap();
					if(groupMap != null){
						for (Long key : groupMap.keySet()) {
							GroupInfo gi = groupMap.get(key);
							if(gi.getName().toLowerCase().indexOf(keywords) != -1){
								groupLists.add(gi);
							}
						}
						if(groupLists.size() > 0){
							addGroupLayout(groupLists);
						}
					}
					
					// With no match in either map, the screen turns white and the not-found text
					// quotes the trimmed, lower-cased keyword.
					if(friendLists.size() <= 0 && groupLists.size() <= 0){
						rootView.setBackgroundColor(getResources().getColor(R.color.white));
						emptyView.setVisibility(View.VISIBLE);
						if(keywords.length() > 0){
							emptyView.setVisibility(View.GONE);
							noSearchLayout.setVisibility(View.VISIBLE);
							noSearchText.setText("没有搜索到“"+keywords+"”的相关结果");
						}else{
							noSearchLayout.setVisibility(View.GONE);
						}
					}else{
						emptyView.setVisibility(View.GONE);
						noSearchLayout.setVisibility(View.GONE);
						// When there are matches, the background switches to xiang_yue_bg behind
						// the stacked sections.
						rootView.setBackgroundColor(getResources().getColor(R.color.xiang_yue_bg));
					}
					
				}else{
					// An empty or whitespace-only query restores the starting state: the clear
					// button is hidden, the start view is shown and no result sections remain.
					searchDelButton.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					noSearchLayout.setVisibility(View.GONE);
					rootView.setBackgroundColor(getResources().getColor(R.color.white));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		searchDelButton.setOnClickListener(new View.OnClickListener() {//清空输入框
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with an empty query, which resets the
				// screen, so nothing else needs clearing here.
				searchEditText.setText("");
			}
		});
	}
	
	/**
	 * 添加好友标题
	 */
	public void addFriendLayout(final List<Friend> lists){
		// Each call inflates a fresh section from search_friend_item; addGroupLayout uses the same
		// layout with its own titles and adapter.
		View view = getLayoutView(R.layout.search_friend_item);
		TextView titleView = (TextView)view.findViewById(R.id.titleText);
		TextView moreText = (TextView)view.findViewById(R.id.moreText);
		ListView listView = (ListView)view.findViewById(R.id.searchList);
		View moreView = view.findViewById(R.id.moreView);
		
		titleView.setText("好友");
		moreText.setText("查看更多好友");
		
		moreView.setVisibility(View.GONE);
		
		FriendAdapter adapter = new FriendAdapter(this, lists, false);
		// Letter headers are turned off for the flat result list.
		adapter.setIshowLetter(false);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		
		searchResultLayout.addView(view);
		moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关闭列表页面
				if(application.getActivityMap().get(FriendActivity.class.getSimpleName()) != null){
					application.getActivityMap().get(FriendActivity.class.getSimpleName()).finish();
				}
				Intent intent = new Intent(SearchFriendActivity.this,FriendGroupActivity.class);
				intent.putExtra("showID", R.id.homeTitleNear);
				intent.putExtra("IS_SHOW_SEARCH", false);
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchFriendActivity.this,OtherDataActivity.class);
				// Position indexes lists directly with no offset, so the userId is the tapped
				// friend's id.
				intent.putExtra("userId", lists.get(position).getId());
				startActivity(intent);
			}
		});
	}
	/**
	 * 添加群组标题
	 */
	public void addGroupLayout(final List<GroupInfo> lists){
		View view = getLayoutView(R.layout.search_friend_item);
		TextView titleView = (TextView)view.findViewById(R.id.titleText);
		TextView moreText = (TextView)view.findViewById(R.id.moreText);
		ListView listView = (ListView)view.findViewById(R.id.searchList);
		View spaceView = view.findViewById(R.id.spaceView);
		View moreView = view.findViewById(R.id.moreView);
		
		titleView.setText("群组");
		moreText.setText("查看更多群组");
		
		moreView.setVisibility(View.GONE);
		// The spacer separates this section from the friend section above it and is shown only
		// when friends matched, because onTextChanged adds the friend section first.
		if(friendLists.size() > 0){
			spaceView.setVisibility(View.VISIBLE);
		}
		NearGroupAdapter adapter = new NearGroupAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		
		searchResultLayout.addView(view);
		
		moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SearchFriendActivity.this,FriendGroupActivity.class);
				intent.putExtra("showID", R.id.homeTitleDate);
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchFriendActivity.this,GroupInfoActivity.class);
				// This passes only the group id, with no status extra and no result request,
				// unlike the same screen opened from GroupFragment.
				intent.putExtra("GROUP_ID", lists.get(position).getId());
				startActivity(intent);
			}
		});
	}
}
