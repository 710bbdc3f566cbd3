/*
 * Finds a user by phone number. A search can start from the keyboard's editor action or from the
 * search button, and a contacts row has its own listener. searchFriend shows the progress dialog
 * and sends the phone field to the API with a callback holding this activity.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralrenex.service.core.AccountService;
import com.ralrenex.entity.UserInfo;
import com.lorvinex.api.ApiClient;

/**手机通讯录
 * @ClassName AddFriendActivity.java
 *
 */
@SuppressLint({"NewApi","HandlerLeak"})
public class AddFriendActivity extends BaseActivity2{

	/* U3定义控件∕变量 */
	LinearLayout phoneContactsLayout;//通讯录图标
	ImageButton clearButton;
	ImageButton searchButton;

	EditText userPhoneInput;

    AccountService friendService;

    // searchFriend sends this field as it stands. It is not read from the input box here, so it
    // must be set before a search runs.
    String phone;
    UserInfo user;

	@Override
	protected void initView() {
		phoneContactsLayout = (LinearLayout) findViewById(R.id.phone_contancts);
		searchButton =(ImageButton) findViewById(R.id.search);
		userPhoneInput=(EditText) findViewById(R.id.userphone_friends);
		
		/* U4设定监听事件 */
        userPhoneInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        userPhoneInput.addTextChangedListener(new PhoneTextWatcher(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        phoneContactsLayout.setOnClickListener(new ContactsClickListener(this));
	}

    public void searchFriend(){
        // The dialog is shown before the request starts, and nothing in this method dismisses it.
        progressDialog.show().setMessage("请稍后");
        ApiClient.getInstance().searchUser(phone, new SearchCallback(this));
    }

	@Override
	protected int getLayoutId() {
		return R.layout.contancts_friend_view;
	}

	@Override
	protected void initialize() {

	}
}
