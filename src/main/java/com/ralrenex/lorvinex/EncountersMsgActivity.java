/*
 * Lists stored encounter records for one chat type and lets the user open, delete or clear them,
 * with ChatProgressTracker as the storage. The fields pageIndex and refreshMode are shared state:
 * pull-to-refresh, load-more and each incoming IM message set them and then start a
 * LoadEncountersTask, whose onPostExecute uses the mode to replace or append rows. Opening a
 * record may first send its text as a chat, then hands off to the one-to-one chat screen and
 * closes this one.
 */
package com.ralrenex.lorvinex;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrenex.Adapter.EncounterAdapter;
import com.ralrenex.service.ChatProgressTracker;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.ChatEncounterMsg;
import com.ralrenex.entity.ChatTextMsg;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.myview.slidelist.SlideListView;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EncountersMsgActivity extends BaseActivity2{

    public static final String EXTRA_TARGET_TYPE = "extra_target_tpye";
	
	SlideListView listView;
	EncounterAdapter adapter;
	List<ContentValues> items;
	List<ContentValues> fetchedItems;
	
	ChatProgressTracker chatRecordManager;
	
	Button clearButton;
	ChatCenter imManager;
	
	/**
	 * 0 on the first load, 1 for a refresh that replaces the list, 2 for load-more that appends;
	 * it is read when a load task finishes, not when it starts.
	 */
	int refreshMode = 0;
	int pageIndex = 1;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_encounter_msg;
	}

	@Override
	protected void initialize() {
		items = new ArrayList<ContentValues>();
		// Falls back to type 4 when the starting intent carries no type; type 5 also changes the
		// title in initView.
		int type = getIntent().getIntExtra(EXTRA_TARGET_TYPE, 4);
		
		chatRecordManager = new ChatProgressTracker(this, type, 1);
		chatRecordManager.setPageSize(100);
		
		
		imManager = (ChatCenter) ServiceLocator.getInstance(application).getService(ChatCenter.SERVICE_KEY);
		// Paired with removeListener in onDestroy, so incoming messages stop triggering reloads
		// once the screen is gone.
		imManager.addListener(imListener);
	}
	
	
	@Override
	protected void onDestroy() {
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_GET_BACK_FROM_IM_ACTIVITY"));
		imManager.removeListener(imListener);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		if (chatRecordManager.getType() == 5) {
			((TextView)findViewById(R.id.action_title)).setText("打招呼的人");
		}
		
		TextView emptyView=(TextView)findViewById(R.id.empty_tip_view);
		emptyView.setText(R.string.empty_induce_hello);
		listView = (SlideListView) findViewById(R.id.encounterListView);
		listView.setEmptyView(emptyView);
		
		adapter = new EncounterAdapter(this, items);
		
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		
		clearButton = (Button) findViewById(R.id.clearBtn);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each shown record is deleted from storage and the list emptied; the button stays
				// disabled until a load that returns no rows finds items still on screen.
				clearButton.setEnabled(false);
				for (ContentValues item : items) {
					chatRecordManager.deleteRecord(item.getAsInteger("id"));
				}
				items.clear();
				adapter.notifyDataSetChanged();
			}
		});
		
		listView.setonRefreshListener(new SlideListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				refreshMode = 1;
				new LoadEncountersTask().execute();
			}

			@Override
			public void onLeadMore() {
				// Mode 2 appends the next page in onPostExecute.
				pageIndex++;
				refreshMode = 2;
				new LoadEncountersTask().execute();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openChat(position, true);
			}
		});
		
		adapter.setOnActionListener(new EncounterAdapter.OnActionListener() {
			@Override
			public void onAction(int id, int position, Object value) {
				ContentValues item = items.get(position);
				int recordId = item.getAsInteger("id");
				chatRecordManager.deleteRecord(recordId);
				items.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		
		new LoadEncountersTask().execute();
	}
	

	ChatCenter.ImMessageListener imListener = new ChatCenter.ImMessageListener() {
		@Override
		public void onReceive(Chat chat) {
			// Any incoming chat reloads page 1 and replaces the list, which also restarts
			// load-more paging.
			pageIndex = 1;
			refreshMode = 1;
			new LoadEncountersTask().execute();
		}

		@Override
		public void onResult(int result) {
		}
	};
	

	public void openChat(int position, boolean lookOnly) {

		ContentValues item = items.get(position);

		// The stored message column holds JSON for a ChatEncounterMsg; an id of 0 is treated as a
		// broken record and nothing is opened.
		ChatEncounterMsg choseMsg = LorvinexConfig.pareData(
				"", item.getAsString("message"), ChatEncounterMsg.class);
		UserInfo role = new UserInfo();
		
		if ((choseMsg.getId()) == 0) {
			showMsg("用户信息错误");
			return;
		}
		
		role.setId(choseMsg.getId());
		role.setAvatar(choseMsg.getAv());
		role.setNickname(choseMsg.getNk());
		role.setIsSvip(choseMsg.getIsvip());

		// Only the first open sends: the encounter text goes out as a chat from the current user,
		// timed in whole seconds, then isInsert becomes 1 and the JSON is written back under the
		// same id, so reopening skips this block.
		if (choseMsg.getIsInsert() != 1) {
			Chat chat = new Chat();
			chat.setCreateRole(LorvinexConfig.getUserInfo());
			chat.setToRole(role);
			long time = System.currentTimeMillis();
			chat.setTime((int) (time / 1000));
			chat.setIsSendOK(200);
			chat.setRead(true);

			ChatTextMsg textMsg = new ChatTextMsg();
			textMsg.setText(choseMsg.getText());
			chat.setMsg(textMsg.toMessage());

			chat.setIsSendType(0);

			ChatCenter.sendMessage(chat, chat.getToRole(), application, 0);

			choseMsg.setIsInsert(1);
			Gson gson2 = new Gson();
			int id = items.get(position).getAsInteger("id");
			ContentValues values = new ContentValues();
			values.put("message", gson2.toJson(choseMsg));
			values.put("id", id);
			chatRecordManager.updateRecord(values);
		}

		Intent go = new Intent(this, P2pChatActivity.class);
		go.putExtra("USER_ID", role.getId());
		go.putExtra("lookType", lookOnly);
		go.putExtra("Role", role);
		startActivity(go);

		finish();

	}

	
	class LoadEncountersTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and hands its result to onPostExecute only through this
			// shared field.
			fetchedItems = chatRecordManager.queryPage(pageIndex);
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if (refreshMode == 1) {
				listView.stopRefresh();
				items.clear();
				adapter.notifyDataSetChanged();
			} else if (refreshMode == 2) {
				listView.stopLoadMore();
			}
			
			// An empty or missing page ends paging with a footer text, and the clear button is
			// enabled only if rows remain on screen.
			if (fetchedItems == null || fetchedItems.size() == 0) {
				listView.setFooterText("已经没有数据啦");
				if (items.size() > 0) {
					clearButton.setEnabled(true);
				} else {
					clearButton.setEnabled(false);
				}
				return;
			}
			
			List<ContentValues> list = new ArrayList<ContentValues>();
			
			// Keep only the first record per user; duplicates are removed from storage
			HashMap<Integer, ContentValues> map = new HashMap<Integer, ContentValues>();
			System.out.println(fetchedItems.toString());
			for (int i = 0; i < fetchedItems.size(); i++) {
				if (map.get(fetchedItems.get(i).getAsInteger("user_id")) == null) {
					map.put(fetchedItems.get(i).getAsInteger("user_id"), fetchedItems.get(i));
					list.add(fetchedItems.get(i));
				} else {
					chatRecordManager.deleteRecord(fetchedItems.get(i).getAsInteger("id"));
				}
			}
			
			items.addAll(list);
			
			
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}
}
