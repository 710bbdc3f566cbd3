/*
 * Shows another user's posts in a pull-to-refresh list. showUser builds the whole screen from the
 * UserInfo extra. It runs from initView and again from onNewIntent, so an existing instance that
 * receives a new intent resets its list and adapter for the new user. The request uses the user's
 * id, a loadTime snapshot in seconds and the current page, and OtherQQListCallback handles the
 * response. Edited items return through onActivityResult.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.widget.TextView;

import com.ralrenex.adapter.QQListAdapter;
import com.ralrenex.entity.QQ;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.f.NameFormatter;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.a.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class OtherQQActivity extends BaseActivity2 {

    public static final String EXTRA_USER_INFO = "userInfo";
    UserInfo userInfo;
    TextView titleText;
    List<QQ.QQInfo>  qqList;
    QQListAdapter qqAdapter;
    RefreshListView qqListView;
    int loadTime;

     int page = 1;
    int offset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_qq;
    }

    @Override
	protected void initialize() {
		
	}
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	showUser(intent);
    }
    
    public void showUser(Intent intent) {

        userInfo = (UserInfo) intent.getSerializableExtra(EXTRA_USER_INFO);
        
        // Without user info, a message is shown and nothing is set up or loaded.
        if (userInfo == null) {
        	this.showMsg("用户信息错误");
        	return;
        }
        
        // A fresh list and adapter on each call drop the items of any previously shown user.
        qqList = new ArrayList<QQ.QQInfo>();
        // Milliseconds are truncated to whole seconds; for example, 5,500 ms becomes 5.
        loadTime = (int) (System.currentTimeMillis() / 1000L);

    	progressDialog.a().a("请稍后");

        titleText = (TextView) findViewById(R.id.qqTitleText);

        titleText.setText(NameFormatter.a(userInfo.getId(), userInfo.getNickname()) + "的圈圈");

        qqListView = (RefreshListView) findViewById(R.id.otherQQListView);

        qqAdapter = new QQListAdapter(this, qqList);

        qqListView.setAdapter(qqAdapter);
        qqListView.setonRefreshListener(new OtherQQRefreshListener(this));
        qqListView.setOnItemClickListener(new OtherQQItemClickListener(this));
        qqAdapter.a(new OtherQQAdapterListener(this));
        
        loadQQList();
    }

    @Override
    protected void initView() {

    	showUser(getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 273 with data replaces the item at "position" (default 0) with the returned
        // qqInfo. It removes and then inserts at the same index, so the order of the other items
        // is kept.
        if (resultCode == 273 && data != null) {
            int myposition = data.getIntExtra("position", 0);
            qqList.remove(myposition);
            qqList.add(myposition, (QQ.QQInfo) data.getSerializableExtra("qqInfo"));
            qqAdapter.notifyDataSetChanged();
        }
    }



    public void loadQQList() {

        // page starts at 1 and is not reset here, so this requests whatever page the field
        // currently holds.
        ApiClient.a().a(userInfo.getId(), loadTime, page,new OtherQQListCallback(this));
    }
}
