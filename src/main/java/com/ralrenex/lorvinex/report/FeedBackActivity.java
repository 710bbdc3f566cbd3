/*
 * Screen where a logged-in user types feedback. initView closes the screen at once when no user is
 * logged in. Otherwise it binds the text box and a button whose click checks the trimmed input
 * before setting a progress dialog's message.
 */
package com.ralrenex.lorvinex.report;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class FeedBackActivity extends LorvinexBaseActivity {

	EditText feedBackEdit;
	Button feedBackBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {


		if(!UserHelper.isLogin(FeedBackActivity.this)){
			finish();
			return;
		}
		feedBackEdit = (EditText) findViewById(R.id.feedBackEdit);

		feedBackBtn = (Button) findViewById(R.id.feedBackBtn);
		feedBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both checks trim first, so input of only spaces counts as empty. Nine visible
				// characters pass this check but fail the next one.
				if(TextUtils.isEmpty(feedBackEdit.getText().toString().trim())){
					showMsg("反馈内容不能为空");
					return;
				}
				if(feedBackEdit.getText().toString().trim().length() < 10){
					showMsg("反馈内容不能少于10个字符");
					return;
				}
				progressDialog.DialogCreate().setMessage("正在提交");

			}
		});
	}

}
