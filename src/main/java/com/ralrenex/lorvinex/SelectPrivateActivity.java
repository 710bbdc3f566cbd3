/*
 * Lets the user pick one of their dates, or publish a new one, to send into a chat with the user
 * whose uid is in the intent. Dates from ApiClient.requestDates fill the adapter; tapping one
 * stores it as selectedDate and opens a confirmation dialog whose confirm button returns it under
 * EXTRA_CHAT_DATE with result code REQUEST_CHAT_DATE. The publish button opens
 * PublishPartyActivity, and any result with data that arrives with request code REQUEST_CHAT_DATE
 * is passed straight back to the caller. A uid of 0 closes the screen before the list and dialog
 * are created.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrenex.Adapter.DateListAdapter;
import com.ralrenex.until.AlertDialogBuilder;
import com.ralrenex.entity.Date;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.OnRefreshListener;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

public class SelectPrivateActivity extends BaseActivity2 {

	/**
	 * Used both as the request code this screen recognises and as the result code it returns, so
	 * callers match on this value.
	 */
	public static final int REQUEST_CHAT_DATE = 1638;  // 会话页请求标志

	public static final String EXTRA_CHAT_DATE = "chatDateMsg";  // 约会信息

	RefreshListView dateList;
	DateListAdapter dateAdapter;
	
	AlertDialogBuilder confirmDialog;
	
	ImageButton sendDateButton;
	ImageView emptyImage;
	
	List<Date.DateData> dateItems;
	
	/**
	 * Set when an item is tapped and read by the dialog's confirm button; the cancel button clears
	 * it.
	 */
	Date.DateData selectedDate;

	/**
	 * Target user id from the intent; 0 is treated as invalid.
	 */
	int uid;

	int page = 1;
	int offset = 0;

	boolean loaded = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_private;
	}

	@Override
	protected void initialize() {
		
		uid = getIntent().getIntExtra("uid", 0);
        
		// With uid 0 the dialog and list are never created, so the screen closes and initView
		// leaves them alone.
		if(uid == 0) {
			showMsg("用户ID错误");
			finish();
		}
		else {
		    confirmDialog = new AlertDialogBuilder.DialogBuilder(this)
					.setTitle("提示")
					.setMessage("发送此条约会")
					.setPositiveButton("确定",new AlertDialogBuilder.OnClickListener() {
	
						@Override
						public void onClick(AlertDialogBuilder dialog, View view) {
							Intent data = new Intent();
							Bundle bundle = new Bundle();
							// The selected DateData goes back as a Serializable extra, and the
							// result code is REQUEST_CHAT_DATE rather than RESULT_OK.
							bundle.putSerializable(EXTRA_CHAT_DATE, selectedDate);
							data.putExtras(bundle);
							setResult(REQUEST_CHAT_DATE, data);
							finish();
						}
					}).setNegativeButton("取消", new AlertDialogBuilder.OnClickListener() {
	
						@Override
						public void onClick(AlertDialogBuilder dialog, View view) {
							selectedDate = null;
						}
					}).create();
	
		    dateItems = new ArrayList<Date.DateData>();  
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_CHAT_DATE && data != null) {
			Intent i = new Intent();
			i.putExtra(EXTRA_CHAT_DATE, data.getSerializableExtra(EXTRA_CHAT_DATE));
			// The incoming data Intent itself is returned as this screen's result.
			setResult(REQUEST_CHAT_DATE, data);
			finish();
		}
	}
	
	@Override
	protected void initView() {
		if (isFinishing())
			return;
		dateList = (RefreshListView) findViewById(R.id.privateDateList);
		dateAdapter = new DateListAdapter(SelectPrivateActivity.this,
				dateItems);
		dateList.setAdapter(dateAdapter);
		dateList.setDividerHeight(0);
        
		emptyImage = (ImageView) findViewById(R.id.xyEmptyImage);
		
		dateList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					selectedDate = (Date.DateData) parent
							.getItemAtPosition(position);
					// A null item, such as one from a header row, opens no dialog.
					if (selectedDate != null)
						confirmDialog.show();
			}
		});
		
		sendDateButton = (ImageButton) findViewById(R.id.sendDateBtn);
		sendDateButton.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectPrivateActivity.this,
						PublishPartyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(PublishPartyActivity.EXTRA_TYPE, 3);
				// The publish screen receives the same uid this screen was opened with.
				bundle.putInt(PublishPartyActivity.EXTRA_UID, uid);
				intent.putExtras(bundle);
				startActivityForResult(intent, PublishPartyActivity.REQUEST_PUB);
			}		
		});
	
		// Pull and load-more are both empty, so the list loads only once, from initView.
		dateList.setonRefreshListener(new OnRefreshListener() {
	
			@Override
			public void onRefresh() {
			}	

			@Override
			public void onLeadMore() {
			}
		});

		loadDates();
	}

	public void loadDates() {
		// Requests page 1 with fixed arguments; results are appended to dateItems rather than
		// replacing them.
		ApiClient.getInstance().requestDates(1, 0, 1, page,
				new ResponseCallback2() {

					@Override
					public void onSucces(Object result) {
						
						Date dateDatas = (Date) result;
						int respStatus = dateDatas.getStatus();

						if (respStatus == 1) {
							dateItems.addAll(dateDatas.getData());
							// The empty image is updated only after a status-1 reply; any other
							// status shows a toast and leaves the list as it was.
							if (dateItems.size() < 1) {
								emptyImage.setVisibility(View.VISIBLE);
							} else {
								emptyImage.setVisibility(View.GONE);
							}

							dateAdapter.notifyDataSetChanged();
						} else {

							showToast(ErrorMessages.getMessages().get(
									respStatus));
						}

					}

					@Override
					public void onError(String message) {
					}

					@Override
					public void onNetDisconnect() {
					}

				});
	}
}
