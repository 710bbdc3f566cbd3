/*
 * Screen for asking to join a group: it reads the group id from the launching intent, binds the
 * input, description, notify-friends checkbox and confirm button, then requests join-group info
 * with a callback holding this activity.
 */
package com.ralrenex.lorvinex;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.api.ApiClient;

public class JoinGroupActivity extends BaseActivity {
	EditText joinEditText;
	TextView joinDesText;
	TextView joinConfirm;
	CheckBox noticeFriendBox;
	int groupId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_join_group;
	}

	@Override
	protected void initialize() {
		// Defaults to 0 when the intent carries no "gid" extra.
		groupId = getIntent().getIntExtra("gid", 0);
	}

	@Override
	protected void initView() {
		joinEditText = (EditText) findViewById(R.id.joinEditText);
		joinDesText = (TextView) findViewById(R.id.joinDesText);
		noticeFriendBox = (CheckBox) findViewById(R.id.noticeFriendBox);
		joinConfirm = (TextView) findViewById(R.id.joinconfim);
		joinConfirm.setOnClickListener(new JoinConfirmClickListener(this));
		ApiClient.getInstance().getJoinGroupInfo(new JoinGroupCallback(this));
	}
}
