/*
 * Hosts four tabs switched by radio buttons along the bottom, each tab mapped by its radio view id
 * to a QQBaseFragment and an underline view. menuClick is the single switch point: clicks, the
 * SHOW_ID intent extra and onAction all route there. It recolours the radios, moves the underline,
 * sets the title from the fragment and shows the fragment through the pager adapter keyed by view
 * id. Tapping the current tab twice within 500 ms forwards onDoubleClick to its fragment. A red
 * badge shows the sum of three stored per-user counters, refreshed on tab switches and on comment,
 * praise or reward events, while onResume applies refresh or delete flags left by the edit and
 * detail screens.
 */
package com.ralrenex.lorvinex.qq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.service.MemoryService;
import com.ralrenex.until.CommentWindow;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * qq页主界面
 */

public class QQActivity extends LorvinexBaseActivity {
	public final static String SHOW_ID = "showId";
	FragmentPagerAdapter mFpAdapter;
	private FragmentManager mFgManager;
	// tab注册buttonradio
	private RadioButton nearRadio;
	private RadioButton meRadio;
	private RadioButton commentRadio;
	private RadioButton friendRadio;
	private NearQQFragment nearqqFragment;
	private UserQQFragment meqqFragment;
	private CommentQQFragment commentqqFragment;
	private FriendQQFragment friendQQFragment;

	/**
	 * Radio id of the last tab passed to menuClick; it is static so it outlives this instance, and
	 * clear() resets it to 0.
	 */
	public static int showId;

	/**
	 * Radio currently selected; it stays null until the first menuClick, which is why that first
	 * call skips un-highlighting.
	 */
	private RadioButton mTempSelectRadio;
	/**
	 * Both maps are keyed by radio view id, not by tab index; the pager adapter below relies on
	 * the same keys.
	 */
	private HashMap<Integer, QQBaseFragment> mFragmentMap;
	private HashMap<Integer, View> mMenuLineMap;
	TextView qqTitle;
	RelativeLayout mFragmentContent; // Fragment的父view
	ImageButton qqEditBtn;
	View QQMenuNearLine; // 底部菜单的line
	View QQMenuUserLine;
	View QQMenuCommentLine;
	View QQMenuFriendLine;
	View tempMenuLine;
	TextView commentQQCount; // 评论红色圆点
	/**
	 * Double-tap state for menuClick: clickCount counts repeat taps on the selected tab, and
	 * firClick and secClick hold their times in ms.
	 */
	int clickCount = 0;
	long firClick = 0;
	long secClick = 0;

	TextView clearComment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 不恢复已保存的Fragment状态
		if (savedInstanceState != null) {
			// Removing this key before super.onCreate leaves the support FragmentManager no saved
			// fragments to recreate, so only the fresh instances made in initView are added.
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initialize() {

		// Starts MemoryService with clearType 0; onDestroy starts it again with clearType 1.
		Intent intent = new Intent(this, MemoryService.class);
		intent.putExtra("clearType", 0);
		this.startService(intent);

		// initView fills these maps, so they must exist before it runs.
		mFragmentMap = new HashMap<>();
		mMenuLineMap = new HashMap<>();
		// Reset here so onResume only reacts to posts made while this screen exists.
		EditQQActivity.isSendNewQQ = false;
	}

	/**
	 * Resets static state shared across instances: the remembered tab and each tab fragment's own
	 * static data.
	 */
	public static void clear() {
		showId = 0;
		NearQQFragment.clear();
		UserQQFragment.clear();
		CommentQQFragment.clear();
		FriendQQFragment.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// EditQQActivity raises isSendNewQQ after a post; both the user's list and the nearby list
		// reload, then the flag is lowered so this runs once. If the fragments are not built yet,
		// the flag stays set for a later resume.
		if (EditQQActivity.isSendNewQQ && meqqFragment != null
				&& nearqqFragment != null) {
			meqqFragment.referData();
			nearqqFragment.referData();
			EditQQActivity.isSendNewQQ = false;
		}
		// 从私人qq详情页删除qq回调给私人qq界面
		if (QQContentActivity.IS_DELETE && meqqFragment != null && nearqqFragment != null) {
			// Both lists drop the deleted id; the flag and the id are reset afterwards so
			// returning again does not repeat the delete.
			meqqFragment.delete(QQContentActivity.DELETE_QQ_ID);
			nearqqFragment.delete(QQContentActivity.DELETE_QQ_ID);
			QQContentActivity.IS_DELETE = false;
			QQContentActivity.DELETE_QQ_ID = 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears CommentWindow's static state, then asks MemoryService to run with clearType 1.
		CommentWindow.clear();
		Intent intent = new Intent(this, MemoryService.class);
		intent.putExtra("clearType", 1);
		this.startService(intent);

	}

	@Override
	protected void initView() {

		nearRadio = (RadioButton) findViewById(R.id.nearRadio);
		meRadio = (RadioButton) findViewById(R.id.meRadio);
		commentRadio = (RadioButton) findViewById(R.id.commentRadio);
		commentQQCount = (TextView) findViewById(R.id.commentQQCount);
		clearComment = (TextView) findViewById(R.id.clearComment);
		friendRadio = (RadioButton) findViewById(R.id.friendRadio);

		QQMenuNearLine = findViewById(R.id.QQMenuNearLine);
		QQMenuUserLine = findViewById(R.id.QQMenuUserLine);
		QQMenuCommentLine = findViewById(R.id.QQMenuCommentLine);
		QQMenuFriendLine = findViewById(R.id.QQMenuFriendLine);
		// Placeholder underline; the first menuClick does not hide it because mTempSelectRadio is
		// still null then.
		tempMenuLine = QQMenuNearLine;

		mFragmentContent = (RelativeLayout) findViewById(R.id.qqContent);
		mFgManager = getSupportFragmentManager();

		nearqqFragment = new NearQQFragment();
		meqqFragment = new UserQQFragment();
		commentqqFragment = new CommentQQFragment();
		friendQQFragment = new FriendQQFragment();

		mFragmentMap.put(nearRadio.getId(), nearqqFragment);
		mFragmentMap.put(meRadio.getId(), meqqFragment);
		mFragmentMap.put(commentRadio.getId(), commentqqFragment);
		mFragmentMap.put(friendRadio.getId(), friendQQFragment);

		mMenuLineMap.put(nearRadio.getId(), QQMenuNearLine);
		mMenuLineMap.put(meRadio.getId(), QQMenuUserLine);
		mMenuLineMap.put(commentRadio.getId(), QQMenuCommentLine);
		mMenuLineMap.put(friendRadio.getId(), QQMenuFriendLine);

		// Positions passed to this adapter are radio view ids, not 0 to 3: getItem looks the id up
		// in mFragmentMap, and addFragment supplies those ids.
		mFpAdapter = new FragmentPagerAdapter(mFgManager) {

			@Override
			public int getCount() {
				return mFragmentMap.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragmentMap.get(arg0);
			}

		};

		qqTitle = (TextView) findViewById(R.id.qqTitleText);
		qqEditBtn = (ImageButton) findViewById(R.id.qqEditBtn);
		// Must run last, because setListener calls menuClick, which needs the maps, the adapter
		// and the title views built above.
		setListener();

	}

	class TabMenuListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Every tab click goes through menuClick with fromClick true.
			menuClick(arg0.getId(), true);
		}

	}

	/**
	 * 切换tab
	 * 
	 * @param id
	 * @param fromClick
	 *            切换类型，true：表示是通过点击切换
	 */
	public void menuClick(int id, boolean fromClick) {
		// showId is updated before any check, so it changes even when the call is only a repeat
		// tap.
		showId = id;
		RadioButton currentButton = ((RadioButton) findViewById(id));

		if (secClick - firClick > 500) {
			clickCount = 0;
		}
		// A tap on the already selected tab does not switch; it counts towards a double tap
		// instead. Example: taps at t and t+300 ms call onDoubleClick, while taps at t and t+800
		// ms do nothing and reset the counters, so the next tap starts a new pair.
		if (currentButton == mTempSelectRadio
				|| mFragmentMap.get(currentButton.getId()) == null) {
			this.clickCount++;
			if (clickCount == 1) {
				firClick = System.currentTimeMillis();
			} else if (clickCount == 2) {
				secClick = System.currentTimeMillis();

				if (secClick - firClick < 500) {
					System.out.println("双击");
					mFragmentMap.get(id).onDoubleClick();
				}
				clickCount = 0;
				firClick = 0;
				secClick = 0;
			}
			return;
		}

		// Un-highlights the previous tab and hides its underline before the new one is marked;
		// this is skipped on the first call, when nothing is selected yet.
		if (mTempSelectRadio != null) {
			mTempSelectRadio.setTextColor(getResources().getColor(
					R.color.home_tab_noselected));
			mTempSelectRadio.setChecked(false);
			tempMenuLine.setVisibility(View.GONE);
		}
		currentButton.setTextColor(getResources().getColor(
				R.color.home_tab_selected));
		currentButton.setChecked(true);
		mTempSelectRadio = currentButton;

		// getTitle returns a string resource id, which setText(int) resolves.
		qqTitle.setText(mFragmentMap.get(id).getTitle());
		mMenuLineMap.get(id).setVisibility(View.VISIBLE);
		tempMenuLine = mMenuLineMap.get(id);
		// The badge is recomputed on every real tab switch, after the fragment is shown.
		addFragment(id);
		updateCommentQQNum();
		// The comment tab swaps the edit button and its image for the clearComment control; every
		// other tab shows the edit button again.
		if (currentButton == commentRadio) {
			clearComment.setVisibility(View.VISIBLE);
			qqEditBtn.setVisibility(View.GONE);
			findViewById(R.id.qqEditBtn_imageview).setVisibility(View.GONE);
		} else {
			clearComment.setVisibility(View.GONE);
			findViewById(R.id.qqEditBtn_imageview).setVisibility(View.VISIBLE);
			qqEditBtn.setVisibility(View.VISIBLE);
		}

	}

	@Subscribe
	public void onEvent(String event) {
		// Only these three event strings refresh the badge; any other string posted to the bus is
		// ignored.
		if ("qq_comment".equals(event) || "qq_praise".equals(event)
				|| "qq_reward".equals(event)) {
			updateCommentQQNum();
		}

	}

	/**
	 * Tab switches and events share this one refresh path.
	 */
	public void updateCommentQQNum() {
		updateQQNum();
	}

	/** 更新qq信息提醒 */
	public void updateQQNum() {

		// Sums three counters stored under a key name plus the current user id, so each account
		// keeps its own counts.
		int friendNum = LorvinexConfig.getIntByKey("qqPriaseNum"
				+ LorvinexConfig.getUserId());
		friendNum += LorvinexConfig.getIntByKey("qqRewardNum"
				+ LorvinexConfig.getUserId());
		friendNum += LorvinexConfig
				.getIntByKey("commentQQCount"
						+ LorvinexConfig.getUserId());

		// Any pending count calls CommentQQFragment.clear() before the badge is updated.
		if (friendNum > 0) {
			CommentQQFragment.clear();
		}

		// Zero hides the badge, and a positive sum is capped at 99: for example 120 + 5 + 0 shows
		// "99". A negative sum leaves the visibility as it was but still sets the text.
		if (friendNum == 0) {
			commentQQCount.setVisibility(View.GONE);
		} else if (friendNum > 0) {
			friendNum = friendNum > 99 ? 99 : friendNum;
			commentQQCount.setVisibility(View.VISIBLE);
		}
		commentQQCount.setText(friendNum + "");
	}

	public void setListener() {

		TabMenuListener selectListener = new TabMenuListener();
		meRadio.setOnClickListener(selectListener);
		commentRadio.setOnClickListener(selectListener);
		nearRadio.setOnClickListener(selectListener);
		friendRadio.setOnClickListener(selectListener);

		// The initial tab comes from the SHOW_ID extra and defaults to nearby; this first
		// menuClick performs a full switch since no radio is selected yet.
		int id = getIntent().getIntExtra(SHOW_ID, nearRadio.getId());
		menuClick(id, false);

		// A tap opens EditQQActivity with editFlag 1; a long press opens it with editFlag 2.
		qqEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QQActivity.this,
						EditQQActivity.class);
				intent.putExtra("editFlag", 1);
				QQActivity.this.startActivity(intent);

			}
		});

		// Swaps the pressed and released image on the companion image view; returning false leaves
		// the event to the button, so click and long-click still fire.
		qqEditBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					findViewById(R.id.qqEditBtn_imageview)
							.setBackgroundResource(R.drawable.qq_write_false);

				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					findViewById(R.id.qqEditBtn_imageview)
							.setBackgroundResource(R.drawable.qq_write_true);

				}
				return false;
			}

		});

		// Returning true consumes the long press, so the tap listener does not also fire on
		// release.
		qqEditBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				Intent intent = new Intent(QQActivity.this,
						EditQQActivity.class);
				intent.putExtra("editFlag", 2);
				QQActivity.this.startActivity(intent);
				return true;
			}

		});
	}

	/**
	 * Same launch as a tap on the edit button, but callable from outside the listeners.
	 */
	public void goEditQQ() {
		Intent intent = new Intent(this, EditQQActivity.class);
		intent.putExtra("editFlag", 1);
		this.startActivity(intent);
	}

	/**
	 * fragment内图标的监听
	 * 
	 * @param v
	 */
	public void onAction(View v) {

		// Unknown views fall back to the user tab. The call goes through menuClick with fromClick
		// false, so a view for the already selected tab counts as a repeat tap.
		int id = R.id.meRadio;
		switch (v.getId()) {
		case R.id.nearLayout:
			id = R.id.nearRadio;
			break;
		case R.id.friendLayout:
			id = R.id.friendRadio;
			break;
		case R.id.meLayout:
			id = R.id.meRadio;
			break;
		case R.id.commentlayout:
			id = R.id.commentRadio;
			break;

		}

		menuClick(id, false);

	}

	public void addFragment(int id) {
		// instantiateItem with the radio id returns that tab's fragment, adding it through getItem
		// when the manager lacks it; setPrimaryItem marks it primary, and finishUpdate commits the
		// pending transaction.
		Fragment f = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, f);
		mFpAdapter.finishUpdate(mFragmentContent);
		return;
	}

}
