/*
 * Shows friend-notification records, stored as ContentValues, in a pull-to-refresh list and
 * handles follow-up actions on them. ChatProgressTracker reads records for currentGroupId inside
 * LoadFriendsTask's background step into newFriends. The task's post-execute step, on the UI
 * thread, appends them to friends, which the adapter shares. pageMode tells that step whether to
 * reset the list first. onActivityResult sends either a greeting or a message request for
 * friendMessage, depending on the result code. handleAddResult turns negative add-friend result
 * codes into user messages.
 */
package com.ralrenex.lorvinex;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.b.LocalBroadcastManager;
import android.widget.Button;

import com.ralrenex.entity.FriendMessage;
import com.ralrenex.e.ChatProgressTracker;
import com.ralrenex.f.AlertDialogBuilder;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.a.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class NoticeFriendActivity extends BaseActivity2 {

    ChatProgressTracker friendService;
    RefreshListView listView;
    FriendNoticeAdapter friendAdapter;
    int currentGroupId = 1;
    List<ContentValues> friends;
    List<ContentValues> newFriends;
    int pageMode = 0;
    Button clearBtn;
    ContentValues selectedRecord;
    FriendMessage friendMessage;
    public static final int REQUEST_EDIT_CODE = 12;
 
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_friend;
    }

	@Override
	protected void initialize() {

		 friends = new ArrayList<ContentValues>();
	     friendService = new ChatProgressTracker(this, 3, 1);
	     friendService.a(1000);
	     
	}

    @Override
    protected void initView() {
    
	    listView = (RefreshListView) findViewById(R.id.listView);
	    // The adapter holds the same friends list that LoadFriendsTask appends to, so
	    // notifyDataSetChanged is enough to show new records.
	    friendAdapter = new FriendNoticeAdapter(this, friends);
	    listView.setAdapter(friendAdapter);
	    listView.setDividerHeight(1);
	    
		friendAdapter.a(new FriendNoticeActionListener(this));
	    
	    clearBtn = (Button) findViewById(R.id.clearBtn);
	    clearBtn.setOnClickListener(new ClearNoticeClickListener(this));
	        
		friendAdapter.a(new FriendNoticeItemListener(this));
	    
	    listView.setonRefreshListener(new NoticeRefreshListener(this));
	    listView.setOnItemClickListener(new NoticeItemClickListener(this));
	    
	    new LoadFriendsTask().execute();
	    
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The branch depends on the result code, not the request code. Code 12 (REQUEST_EDIT_CODE)
        // carries a greeting in "resultValue", which is sent only when present. Code 1620 makes
        // the message call with friendMessage's id. Any other code does nothing.
        if(resultCode == REQUEST_EDIT_CODE) {
            
            String greetMessage = data.getStringExtra("resultValue");
            if (greetMessage != null){
                ApiClient.a().b(friendMessage.getUid(), greetMessage, new GreetRequestCallback(this));
            }
            
        }else if(resultCode == 1620) {
        	ApiClient.a().a(friendMessage.getId(), 1, "", new FriendMessageCallback(this));
        }

    }

    /**
     * Covers every code from -1 to -15. Code -15 opens a blacklist alert, -13 opens a VIP dialog,
     * and the others show a short message. Zero, positive and any other codes show nothing.
     * allowTextSize is used only for the -8 length message.
     */
    final void handleAddResult(int resultcod, int allowTextSize) {
        switch(resultcod){
            case -15:{
                
            	AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
	            
	            builder.a("你已经被对方加入黑名单，无法添加好友").a("确定", new BlackListConfirmListener(this));
	            
	            builder.a().show();
                break;
            }
            case -14:{
                showMsg("尊敬的VIP用户,您当天发送添加好友请求超过上限");
                break;
            }
            case -13: {
                
                vipDialog("您当天发送添加好友请求超过上限,开通VIP解锁更高上限");
                
                break;
            }
            case -12:{
                showMsg("您把对方加入黑名单了");
                break;
            }
            case -11:{
                showMsg("已经请求过，等待对方确认中");
                break;
            }
            case -10:{
                showMsg("对方好友个数已满 ");
                break;
            }case -9:{
                showMsg("当前用户好友个数已经满 ");
                break;
            }
            case -8:{
                showMsg("附加消息超过指定的长度，不能超过："+allowTextSize);
                break;
               
            }
            case -5:{
                showMsg("被添加者不存在或被禁用");
                break;
            
            }
            case -6:{
                showMsg("不能添加自己为好友");
                break;
            }
            
           
            case -7:{
                showMsg("该用户已是你的好友");
                break;
            }
            case -4:{
                showMsg("手机号格式或UID不正确");
                break;
            }
            case -2:{
                showMsg("sesskey过期");
                break;
            }
            case -3:{
                showMsg("当前用户被锁定");
                break;
            }
            case -1:{
                showMsg("没有登录");
                break;
            }
        }
    }

    class LoadFriendsTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            
            // This runs off the UI thread and only stores its result in newFriends. The UI is
            // updated later in onPostExecute.
            newFriends = friendService.c(currentGroupId);
            debugInfo(newFriends.toString());
             
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onResult(result);
            
        }
        
        protected void onResult(Void unused) {
            
            // 1: refresh, 2: load more
            if (pageMode == 1) {
                listView.e();
                // On a refresh, old records are cleared before new ones are appended, so the list
                // never holds both pages.
                friends.clear();
                friendAdapter.notifyDataSetChanged();
            }
            else if (pageMode == 2) {
                listView.g();
            }
            
            // An empty or null result sets the "no more data" footer and returns early. After a
            // refresh this leaves the list empty.
            if (newFriends == null || newFriends.size() == 0) {
                listView.setFooterText("已经没有数据啦");
                return;
            }
            
            friends.addAll(newFriends);
            friendAdapter.notifyDataSetChanged();
            
            super.onPostExecute(unused);
        }
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// After destruction, a new intent with action ACTION_GET_BACK_FROM_IM_ACTIVITY is handed
		// to the local broadcast manager.
		LocalBroadcastManager.getInstance(this).a(new Intent("ACTION_GET_BACK_FROM_IM_ACTIVITY"));
	}
}
