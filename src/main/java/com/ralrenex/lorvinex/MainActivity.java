/*
 * Hosts five tab fragments switched by bottom radio buttons and keeps the chosen tab in the
 * application object. The start screen is launched for a result before any tab is shown when no
 * user is logged in; onActivityResult then either ends the app or restores the saved tab. Unread
 * totals are answered through EventBus events.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.mobileim.YWIMCore;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.entity.event.UnreadMsgCountEventMessage;
import com.ralrenex.lorvinex.home.ContactsFragment;
import com.ralrenex.lorvinex.home.FindFragment;
import com.ralrenex.lorvinex.home.MessageFragment;
import com.ralrenex.lorvinex.home.NewHomeFragment;
import com.ralrenex.lorvinex.home.UserFragment;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.until.YWIMCoreHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

/**
 * 主界面: the bottom menu (index, message, contacts, find, me), each radio showing its tab. With no
 * user logged in, or after a log out, the start screen is opened for its result first. It counts
 * the unread total whenever a screen asks (TotleUnreadEventMessage) and hands it to the open
 * screens' back buttons (UnreadMsgCountEventMessage).
 */
public class MainActivity extends LorvinexBaseActivity {
	/**
	 * The request code that onActivityResult matches to recognise the return of the start screen.
	 */
	public static final int REQUEST_START = 0x7895;
	/**
	 * Maps each radio button id to its fragment; the keys are also the views that get the tab
	 * click listener.
	 */
	private HashMap<Integer, Fragment> mFragmentMap = new HashMap<Integer, Fragment>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initialize() {
		// A loginOut extra of 1 forces the start screen even when a user id is still stored.
		if (LorvinexConfig.getUserId() == 0 || getIntent().getIntExtra("loginOut", 0) == 1) {
			startActivityForResult(new Intent(this, StartActivity.class), REQUEST_START);
		}
	}

	@Override
	protected void initView() {
		// Fragments are created once here and reused; menuClick only adds, shows or hides them.
		mFragmentMap.put(R.id.indexRadio, new NewHomeFragment());
		mFragmentMap.put(R.id.messageRadio, new MessageFragment());
		mFragmentMap.put(R.id.contactsRadio, new ContactsFragment());
		mFragmentMap.put(R.id.findRadio, new FindFragment());
		mFragmentMap.put(R.id.meRadio, new UserFragment());
		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuClick(v.getId());
			}
		};
		for (int id : mFragmentMap.keySet()) {
			findViewById(id).setOnClickListener(tabListener);
		}
		// Without a user no tab is shown now; onActivityResult does it once the start screen
		// returns.
		if (LorvinexConfig.getUserId() != 0) {
			menuClick(application.getMenuId());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_START) {
			// The start screen closes after login or registration; closed without a user, the app ends.
			if (LorvinexConfig.getUserId() == 0) {
				// The start screen returned with no user id, so the main screen closes as well.
				finish();
			} else {
				menuClick(application.getMenuId());
			}
		}
	}

	/**
	 * Selects a tab: saves its id in the application, checks its radio button, then shows its
	 * fragment and hides the rest in one transaction.
	 */
	public void menuClick(int id) {
		// Saved so a later call with application.getMenuId() reopens the same tab.
		application.setMenuId(id);
		((RadioButton) findViewById(id)).setChecked(true);
		// the tab's fragment is shown, the others hidden
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int key : mFragmentMap.keySet()) {
			Fragment f = mFragmentMap.get(key);
			if (key == id) {
				// Fragments are added lazily, the first time their tab is chosen, so unvisited
				// tabs are never created on screen.
				if (!f.isAdded()) {
					transaction.add(R.id.mainContent, f);
				}
				transaction.show(f);
			} else if (f.isAdded()) {
				transaction.hide(f);
			}
		}
		// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once the
		// activity's state has been saved, for example when the start screen returns late.
		transaction.commitAllowingStateLoss();
	}

	/** 未读总数：会话未读 + 系统公告、订单消息、相约团队的推送未读 */
	@Subscribe
	public void onEvent(TotleUnreadEventMessage message) {
		int totleUnreadCount = 0;
		YWIMCore ywimCore = YWIMCoreHelper.getInstance().getIMCore();
		// The IM core or its conversation service can be null, for example before the IM login;
		// then only the pushed messages are counted.
		if (ywimCore != null && ywimCore.getConversationService() != null) {
			totleUnreadCount = ywimCore.getConversationService().getAllUnreadCount();
		}
		PushCacheModel cacheModel = new PushCacheModel(this);
		// For example, 3 unread conversations plus 1, 0 and 2 pushed messages gives a total of 6.
		totleUnreadCount += cacheModel.selectUnreadCount("系统公告") + cacheModel.selectUnreadCount("订单消息")
				+ cacheModel.selectUnreadCount("相约团队");
		// The total is posted as a new event rather than returned, so every subscribed screen
		// updates its badge.
		EventBus.getDefault().post(new UnreadMsgCountEventMessage(totleUnreadCount));
	}
}
