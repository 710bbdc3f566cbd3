/*
 * Lets the user forward a JSON message payload, passed in under DATA_KEY, to a chat target.
 * initView binds an empty adapter and starts LoadShareTargetsTask, which reads the stored chat
 * list off the UI thread and then filters it into visibleTargets on the UI thread. Tapping any row
 * opens ShareROActivity to pick a role; that result comes back through onActivityResult, which
 * stores shareRole and calls shareTo. shareTo builds a Chat from the payload and sends it by the
 * branch for the role's type, and only the group branch finishes with a result, on send success.
 */
package com.ralrenex.lorvinex;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ralrenex.adapter.ShareTargetAdapter;
import com.ralrenex.db.ChatMenuHelper;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.IChat;
import com.ralrenex.entity.Role;
import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.impl.ChatCenter;
import com.lorvinex.config.LorvinexConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享界面
 */
public class ShareActivity extends BaseActivity2 {

	public static final int RESULT_SHARED = 0x978;
	public static final String SHARE_TYPE_KEY = "shareType";
	public static final String DATA_KEY = "dataKey";
	public static final int REQUEST_ROLE = 0x001;
	
	ListView listView;
	ShareTargetAdapter shareAdapter;
	/**
	 * shareTargets is replaced by each background load and then pruned in place; visibleTargets is
	 * the one list instance handed to the adapter, so it is cleared and refilled rather than
	 * reassigned.
	 */
	ArrayList<ContentValues> shareTargets, visibleTargets = new ArrayList<ContentValues>();
	ChatCenter chatService;
	ChatMenuHelper shareData;
	
	/**
	 * Replaced in initView by the DATA_KEY extra; getStringExtra yields null when that extra is
	 * absent.
	 */
	String shareDataText = "";
	int pendingIndex;
	Role shareRole;
	IChat chatRecord;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_share;
	}

	@Override
	protected void initialize() {
		shareData = new ChatMenuHelper(this);
		// Fetched once here and reused by shareTo for every send.
		chatService = (ChatCenter)ServiceLocator.getInstance(application).getService(ChatCenter.SERVICE_KEY);
	}

	@Override
	protected void initView() {
		shareDataText= getIntent().getStringExtra(DATA_KEY);
		listView = (ListView)findViewById(R.id.shareListView);
		// The adapter is bound to visibleTargets before the load starts, so the list stays empty
		// until onPostExecute fills it and notifies.
		shareAdapter = new ShareTargetAdapter(ShareActivity.this, visibleTargets);
		listView.setAdapter(shareAdapter);
		new LoadShareTargetsTask().execute();
		// The clicked position is not used: every row opens the same role picker, and the target
		// comes from that screen's result, not from this list.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//到聊天列表
				Intent intent = new Intent(ShareActivity.this, ShareROActivity.class);
				intent.putExtra("form", ChatMenuActivity.class.getSimpleName());
				startActivityForResult(intent, REQUEST_ROLE);
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Case 1 is the value of REQUEST_ROLE; the result code is not checked, only whether data
		// came back.
		switch (requestCode) {
		case 1:
			if(data!=null){
				//拿到chat实体类
				 shareRole = (com.ralrenex.entity.Role) data.getSerializableExtra("role");
				System.out.println("shareRole = " + shareRole.toString());
				shareTo(shareDataText);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 分享到
	 * @param shareDataText
	 */
	public void shareTo(String shareDataText){
		// shareRole stays null until a picker result arrives; in that case a message is shown and
		// nothing is sent.
		if(shareRole==null){
			showMsg("目标错误");
			return;
		}
		//排除固定编号的会话
		if((shareRole.getId()==1&&shareRole.getType()==1)||(shareRole.getId()==3&&shareRole.getType()==1)||(shareRole.getId()==4&&shareRole.getType()==1)
				||(shareRole.getId()==5&&shareRole.getType()==1)){
			finish();
			return;
		}
		// The payload is parsed only to drop a non-null subtype key and reserialize it; if parsing
		// fails the exception is printed and the text is sent unchanged.
		try {
			//有可能判断不了subtype 
			JSONObject json = new JSONObject(shareDataText);
			if(!json.isNull("subtype")){
				json.remove("subtype");
			}
			shareDataText = json.toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//创建chat实体类
		final Chat chat = new Chat();
		//设置chat实体类，内容是创建人，接收人，chat数据
		chat.setCreateRole(LorvinexConfig.getUserInfo());
		chat.setToRole(shareRole);
		chat.setChatMsg(Chat.getChatmsg(shareDataText));
		//创建人是自己
		chat.setIsSendType(1);
		//设置创建时间
		chat.setTime((int) (System.currentTimeMillis() / 1000));
		//设置是否发送成功
		chat.setIsSendOK(1);
		//如果接收人是个人
		if(shareRole.getType()==1){
			//查找插入
			ChatCenter.saveChat(chat, chat.getToRole(), application, 0);
			try {
				chatService.sendChat(chat, new ChatCallBack() {
					//发送成功
					@Override
					public void onSendSuccess(SendChat msg, int remoteId,
							Chat record) {
					}
					
					@Override
					public void onLost() {
					}
					//发送失败
					@Override
					public void onFail(Chat record, ResultItem result) {
					}
				}, chat);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//如果接收方式圈子
		}else if(shareRole.getType()==2){
			try {
				chatService.sendChat(chat, new QunChatCallBack() {
					
					@Override
					public void onSendSuccess(SendChat msg, int remoteId, Chat record) {
						showMsg("分享成功");
						// On group success the chat takes the message returned with the record,
						// then the screen finishes with RESULT_SHARED.
						chat.setChatMsg(record.getChatMsg());
						finishWithResult();
					}
					
					@Override
					public void onLost() {
						showMsg(R.string.comm_op_fail);
						
					}
					
					@Override
					public void onFail(Chat record, ResultItem result) {
						showMsg(R.string.comm_op_fail);
						
					}
				}, chat);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached for type 1, type 2 and any other type, but not after the early returns for a
		// null role or the excluded ids.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_GET_BACK_FROM_IM_ACTIVITY"));
	}
	
	 /**
	  * Hands the chosen role back to the caller under "role" with RESULT_SHARED.
	  */
	 public void finishWithResult(){
        showMsg("已发送");
        Intent data = new Intent();
        data.putExtra("role", shareRole);
        setResult(RESULT_SHARED,data);
        finish();
	 }
	
	private class LoadShareTargetsTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread, so it only replaces shareTargets; list and adapter changes
			// wait for onPostExecute.
			shareTargets = shareData.getChatList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				//删除不能访问的对话
				visibleTargets.clear();

				// After a removal i is stepped back so the element shifted into the freed slot is
				// checked too; with ids [1, 1, 7] all type 1, both 1s are removed and only 7
				// remains.
				for (int i = 0; i < shareTargets.size(); i++) {
					// A missing column makes getAsInteger return null and the unboxing throw; the
					// catch then leaves visibleTargets empty, since it was already cleared.
					int id= shareTargets.get(i).getAsInteger("target_user_id");
					int type= shareTargets.get(i).getAsInteger("type");
					//排除固定编号的会话
					if((id==1&&type!=2)||(id==3&&type!=2)||(id==4&&type!=2)
							||(id==5&&type!=2)){
							shareTargets.remove(i);
							i--;
					}
				}
				visibleTargets.addAll(shareTargets);
				shareAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
}
