/*
 * Lets the user report another account by ticking up to five reason rows and, in user mode,
 * attaching chat messages picked on another screen. The intent's type extra chooses between
 * reporting a serialized UserInfo with messages and reporting a bare uid, where the chat row is
 * hidden. On submit, the visible tick images become a comma-separated reason list, which goes to
 * ApiClient along with the target and, in user mode, a JSON array built from selectedChats.
 * ReportCallback turns the server status into a success that closes the screen or into a message.
 * selectedChats is shared by the picker launch, onActivityResult and the JSON builder.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.UserInfo;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUserActivity extends BaseActivity2 {
	
	/**
	 * The same key carries two kinds of value: an int uid in TYPE_BY_UID mode and a serialized
	 * UserInfo in TYPE_BY_USER mode.
	 */
	public static final String UID_EXTRA = "UID";
	
	public static final String MSGS_EXTRA = "MSGS";
	
	// 举报方式
	public static final String TYPE_EXTRA = "type";

	public static final int TYPE_BY_USER = 1; // 用户举报
	
	public static final int TYPE_BY_UID = 2; //  uid举报
	
	private static final String TAG = "ReportUserActivity";
    
	/**
	 * Each tick image's visibility is the selection state of one reason row; VISIBLE means chosen.
	 */
	private ImageView tickImage1, tickImage2, tickImage3, tickImage4, tickImage5;
	
	private TextView chatNumText;
	
	RelativeLayout chatSelectLayout;
	
	private ApiClient serverApi;
	
	private UserInfo targetUser;
	
	/**
	 * Request code for the chat picker; onActivityResult only accepts results that carry this same
	 * value.
	 */
	private int requestCode = 10;
	
	/**
	 * Chats picked on ChooseImMsgActivity, keyed by Integer id; the picker's result replaces the
	 * whole map, and the current map is handed back to the picker on the next launch.
	 */
	private HashMap<Integer, Chat> selectedChats = new HashMap<Integer, Chat>();
	
	// 举报方式
	int reportType = TYPE_BY_USER;
	
	// uid举报用到
	int reportUid = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_report_user;
	}

	@Override
	protected void initialize() {
		serverApi = ApiClient.getInstance();
		
		// 获取举报方式
		reportType = getIntent().getIntExtra(TYPE_EXTRA, TYPE_BY_USER);
	}

	@Override
	protected void initView() {
		tickImage1 = (ImageView) findViewById(R.id.iv_tick_1);
		tickImage2 = (ImageView) findViewById(R.id.iv_tick_2);
		tickImage3 = (ImageView) findViewById(R.id.iv_tick_3);
		tickImage4 = (ImageView) findViewById(R.id.iv_tick_4);
		tickImage5 = (ImageView) findViewById(R.id.iv_tick_5);
		chatNumText = (TextView) findViewById(R.id.tv_chat_num);
		chatSelectLayout = (RelativeLayout) findViewById(R.id.group_select_chat);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// In uid mode the chat selection row is hidden, because reportWithoutMessages sends no
		// messages; in user mode the target arrives as a serialized UserInfo under the same key.
		if(reportType == TYPE_BY_UID) {
			chatSelectLayout.setVisibility(View.GONE);
			
			// 获取被投诉目标uid
			reportUid = getIntent().getIntExtra(UID_EXTRA, 0);
		}
		else {
		    // 获取被举报用户
		    targetUser = (UserInfo) getIntent().getSerializableExtra(UID_EXTRA);
		}
	}
	
	/**
	 * 举报
	 */
	public void onClickSubmit(View view) {	
		// An empty string means no tick is visible, so no request is sent.
		String types = getSelectedTypes();
		if(TextUtils.isEmpty(types)) {
			showMsg("请选择投诉原因");
			return;
		}
		
		if(reportType == TYPE_BY_UID) {
			reportWithoutMessages(types);
		}
		else {
		    // A missing UserInfo only logs a debug error; no request is made and the user sees no
		    // message.
		    if(targetUser == null) {
		    	debugError("user为空");
		    } else {  
		    	// With no chats picked this is "[]", so the messages argument is a JSON array
		    	// string even when nothing was chosen.
		    	String msgJson = buildMessagesJson();
				reportUser(targetUser.getId(), types, msgJson);
		    }
		}
	}
	
	/**
	 * Reports by the uid read from the intent, which is 0 if that extra was absent.
	 */
	public void reportWithoutMessages(String types) {
		serverApi.reportByUid(reportUid, types, new ReportCallback());
	}
	
	private void reportUser(int userId, String types, String messages) {
		serverApi.reportUser(userId, types, messages, new ReportCallback());
	}
	
	// 构建消息 JSON
	private String buildMessagesJson() {
		JSONArray jArray = new JSONArray();
		
		// HashMap iteration order is not defined, so array order may differ from chat order; each
		// entry holds the text from toMessage() and the chat's time.
		for (Integer id : selectedChats.keySet()) {
			JSONObject object = new JSONObject();
			try {
				object.put("msg", selectedChats.get(id).getChatMsg().toMessage());
				object.put("time", selectedChats.get(id).getTime());
				jArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jArray.toString();
	}
	
	// 回调　
	private class ReportCallback implements ResponseCallback2 {

		/**
		 * Status 1 means success, 0 a generic system error, and negative values go to
		 * showReportError; other positive values, onError and onNetDisconnect show nothing.
		 */
		@Override
		public void onSucces(Object result) {
			int s = ((BaseEntity)result).s;
			if(s == 1) {
				onReportSuccess();
			}
			else if(s == 0) {
				showMsg("系统错误");
			}
			else if(s < 0) {
				showReportError(s);
			}
		}

		@Override
		public void onError(String message) {
			
		}

		@Override
		public void onNetDisconnect() {
			
		}
		
	}
	
	private void onReportSuccess() {
		showMsg("投诉成功");
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
		// Only a RESULT_OK reply to the picker request is handled; a cancelled picker keeps the
		// previous selection.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
				
				// No data means nothing was chosen, so any earlier selection is cleared.
				if (data == null) {
					chatNumText.setText("未选取消息");
					if(selectedChats.size() != 0) {
					selectedChats.clear();
					}
				} else {
					// 接受选择消息记录
					selectedChats = (HashMap<Integer, Chat>) data.getSerializableExtra("CHATS");
					
					// A null or empty map also shows the "none selected" label; otherwise the
					// label shows the count, e.g. 3 chats give "3条消息".
					if(selectedChats == null || selectedChats.size() == 0) {
						chatNumText.setText("未选取消息");
						if(selectedChats != null) {
						selectedChats.clear();
						}
					} else {	
						chatNumText.setText(selectedChats.size() + "条消息");
					}
				}
		}
	}
	
	/**
	 * Sends the target user and the current selection to the picker; its answer returns through
	 * onActivityResult under requestCode.
	 */
	public void onClickSelectChatRecord(View view) {
          Intent intent = new Intent(this, ChooseImMsgActivity.class);
          intent.putExtra("USER", targetUser);
          intent.putExtra("CHATS", selectedChats);
          startActivityForResult(intent, requestCode);
          overridePendingTransition(R.anim.push_right_in,R.anim.anim_nochange);
	}
	
	/**
	 * 获取选中的举报类型字符串  如 ： 1,2,4,5
	 */
	private String getSelectedTypes() {
		// Each tick adds its number in a fixed order and a leading comma is dropped, e.g. ticks
		// 2 and 4 give "2,4".
		String str = "";
		if(tickImage1.getVisibility() == View.VISIBLE) {
			// Appending the int 1 adds the digit "1", so reason 1 needs no leading comma.
			str += 1;
		}
		
		if(tickImage2.getVisibility() == View.VISIBLE) {
			str += (",2");
		}
		if(tickImage3.getVisibility() == View.VISIBLE) {
			str += (",3");
		}
		if(tickImage4.getVisibility() == View.VISIBLE) {
			str += (",4");
		}
		if(tickImage5.getVisibility() == View.VISIBLE) {
			str += (",5");
		}
		if(str.startsWith(",")) {
			str = str.substring(1);
		}
	
		return str;
	}
	
	/**
	 * Switches a view between VISIBLE and GONE; a view that is INVISIBLE is left unchanged.
	 */
	private void toggleTick(View view) {
		if(view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
		else if(view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 切换选择
	 */
	public void onClickReportItems(View view) {
		// Each reason row's id toggles its own tick, which getSelectedTypes later reads in order
		// from 1 to 5.
		switch (view.getId()) {
		case R.id.group_type_1:
			toggleTick(tickImage1);
			break;
		case R.id.group_type_2:
			toggleTick(tickImage2);
			break;
		case R.id.group_type_3:
			toggleTick(tickImage3);
			break;
		case R.id.group_type_4:
			toggleTick(tickImage4);
			break;
		case R.id.group_type_5:
			toggleTick(tickImage5);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows a message for server codes -1 to -5; any other negative code shows nothing.
	 */
	private void showReportError(int s) {
		switch (s) {
		case -5:
			showMsg("不能重复举报");
			break;
		case -4:
			showMsg("举报类型有误");
			break;
		case -3:
			showMsg("被举报者id有误");
			break;
		case -2:
			showMsg("sesskey过期");
			break;
		case -1:
			showMsg("没有登录");
			break;
		}
	}
	
}
