/*
 * Lets a logged-in user look up another user by the text in the search box and, when the server
 * finds one, opens that user's profile. The keyboard's search action and the search row both read
 * the trimmed text into content and call sendEmit. sendEmit shows a wait dialog and calls
 * UserHttpManage.checkUser, and each callback closes the dialog. A text watcher shows the search
 * and clear rows only while the box holds non-blank text.
 */
package com.ralrenex.lorvinex.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.entity.OtherUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class AddFriendActivity extends LorvinexBaseActivity {
	// 添加好友界面
	LinearLayout phone_contancts, invatal_contancts, search, delete;
	UserInfo userInfo;
	EditText searchEidt;
	ImageButton go_back;
	String content;

	@Override
	protected int getLayoutId() {
		return R.layout.contancts_friend_view;
	}

	@Override
	protected void initView() {
		// Without a login the screen closes at once, and none of the views or listeners below are
		// set up.
		if (!UserHelper.isLogin(AddFriendActivity.this)) {
			finish();
		} else {
			phone_contancts = (LinearLayout) findViewById(R.id.phone_contancts);
			invatal_contancts = (LinearLayout) findViewById(R.id.invatal_contancts);
			search = (LinearLayout) findViewById(R.id.search);
			delete = (LinearLayout) findViewById(R.id.delete);
			searchEidt = (EditText) findViewById(R.id.userphone_friends);
			searchEidt
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Only the keyboard's search key starts a lookup, and blank input
							// after trimming sends nothing. Returning false leaves the key event
							// to the default handling too.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								content = searchEidt.getText().toString()
										.trim();
								if (!content.equals("")) {
									sendEmit();
								}
							}
							return false;
						}
					});
			searchEidt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Whitespace-only text counts as empty, which matches the trim done before a
					// lookup.
					if (s.toString().trim().length() > 0) {
						search.setVisibility(View.VISIBLE);
						delete.setVisibility(View.VISIBLE);
					} else {
						// The search row turns INVISIBLE and keeps its space in the layout, while
						// the clear row turns GONE and takes none.
						search.setVisibility(View.INVISIBLE);
						delete.setVisibility(View.GONE);
					}
				}
			});
			search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					content = searchEidt.getText().toString().trim();
					if (!content.equals("")) {
						sendEmit();
					}
				}
			});
			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					searchEidt.setText("");
				}
			});
			phone_contancts.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			invatal_contancts.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	// Sends whatever content holds, so a caller must set content first.
	public void sendEmit() {
		progressDialog.DialogCreate().setMessage("请稍后");
		UserHttpManage.getInstance().checkUser(content,
				new AbstractHttpRepsonse() {
					@Override
					public void onSucces(Object response, boolean isCache) {
						progressDialog.dismiss();
						debugInfo(response);
						OtherUser userInfoData = (OtherUser) response;
						// Any status other than 1 is a failed lookup, and the server's error text
						// is shown. On 1 the found user's id goes to the profile screen as userId.
						if (userInfoData.getS() != 1) {
							showMsg(userInfoData.getErr_str());
						} else {
							Intent intent = new Intent(AddFriendActivity.this,
									OtherDataActivity.class);
							intent.putExtra("userId",
									userInfoData.getD().getId());
							startActivity(intent);
						}
					}

					@Override
					public void onError(String error) {
						// The dialog is closed before the base handling here and in the next
						// callback, so it never stays open after a failure.
						progressDialog.dismiss();
						super.onError(error);
					}

					@Override
					public void onNetDisconnect() {
						progressDialog.dismiss();
						super.onNetDisconnect();
					}
				});
	}

	@Override
	protected void initialize() {
	}
}
