/*
 * Walks a logged-in user from the contacts tab, through the add-friend search, to another user's
 * profile, loads that user's posts, and pays a reward on one post from the wallet. Each test first
 * seeds the stub Store with an author and posts, because the profile reads them when it loads.
 * profile() returns the profile with its posts loaded. posts() and row() reach the QQAdapter
 * behind the list's header wrapper. rewardThroughWallet() drives the reward dialogs. The tests
 * then read balances and buyers straight from MoneyActions and PartyActions.
 */
package com.ralrenex.lorvinex.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrenex.entity.QQ;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.home.ContactsFragment;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.PartyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Another user's posts on their profile (contacts, add friend by phone; the posts load as the list is pulled to its end) and a reward on one through the wallet. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

	static Activity profile(Activity main, String phone) throws Exception {
		main.findViewById(R.id.contactsRadio).performClick();
		AppDriver.idle();
		View contacts = null;
		// The contacts fragment is looked up only after the tab click and idle have shown it. If
		// no ContactsFragment is attached, contacts stays null and the click below throws.
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof ContactsFragment) contacts = f.getView();
		}
		contacts.findViewById(R.id.addFriendBtn).performClick();
		Activity add = AppDriver.next(main);
		((EditText) add.findViewById(R.id.userphone_friends)).setText(phone);
		add.findViewById(R.id.search).performClick();
		AppDriver.idle();
		Activity other = AppDriver.next(add);
		assertTrue(other instanceof OtherDataActivity);
		ListView list = (ListView) other.findViewById(R.id.listView);
		// Measuring and laying the list out at 480x800 gives it children and a visible range
		// before its scroll listener is fired.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// The list's own scroll listener is read by reflection and handed the idle state directly,
		// as when the list comes to rest at its end. The idle call afterwards lets the post load
		// finish.
		java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list,
				android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.idle();
		return other;
	}

	/**
	 * Depth-first search that counts the view itself and returns the first match of cls. It
	 * returns null when nothing matches.
	 */
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	static QQAdapter posts(ListView lv) {
		// The cast to HeaderViewListAdapter holds because the profile list has header views, so
		// its adapter wraps the posts adapter.
		return (QQAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** the post row of {@code post} in the profile's list, as its adapter draws it */
	static View row(ListView lv, Map<String, Object> post) {
		QQAdapter a = posts(lv);
		for (int i = 0; i < a.lists.size(); i++) {
			// The row is matched by qqid rather than position, so the test does not depend on list
			// order. getView with a null convertView builds a fresh row for that item.
			if (a.lists.get(i).getQqid() == (Integer) post.get("qqid")) return a.getView(i, null, lv);
		}
		throw new AssertionError("post not listed");
	}

	/** the reward window shows {@code yuan}, the price of the post's pictures */
	static void rewardThroughWallet(View row, String yuan) {
		row.findViewById(R.id.qqRewardLayout).performClick();
		// The dialog must show the expected price before the reward button is pressed. For
		// example, the two-picture post shows "2" and the one-picture post shows "1".
		assertEquals(yuan, ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.moneyText)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.rewardBtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The third entry of the payment menu's list is clicked. performItemClick passes only the
		// position and id, so no row view is needed.
		find(menu.getWindow().getDecorView(), ListView.class).performItemClick(null, 2, 2);
		AppDriver.idle();
	}

	/**
	 * info_finished_flag 1 marks the author's profile as filled in. substring(9) of an 11-digit
	 * phone keeps its last two digits, so the nickname ends in "21" for the first test's author.
	 */
	static Map<String, Object> author(String phone) {
		Map<String, Object> u = Store.addUser(phone, "secret1");
		u.put("info_finished_flag", 1);
		u.put("nickname", "摄影师" + phone.substring(9));
		return u;
	}

	@Test
	public void otherUsersPostsShowOnProfileAndRewardPaysFromWallet() throws Exception {
		Map<String, Object> a = author("13900000421");
		// This post is added first; the assertions below expect the later post at index 0 and this
		// one at index 1.
		GroupsActions.addPost((Integer) a.get("id"), "晨跑打卡");
		Map<String, Object> post = GroupsActions.addPost((Integer) a.get("id"), "日落两张", "http://img.example/a.jpg", "http://img.example/b.jpg");
		Activity main = AppDriver.loginMain("13900000422");
		int me = (Integer) Store.userByPhone("13900000422").get("id");
		// The wallet starts at 500. A reward priced "2" moves 200: the payer is left with 500 -
		// 200 = 300 and the author, who started with no balance, receives 200.
		MoneyActions.money.put(me, 500);
		Activity other = profile(main, "13900000421");
		ListView lv = (ListView) other.findViewById(R.id.listView);
		assertEquals("日落两张", posts(lv).lists.get(0).getDescription());
		assertEquals("晨跑打卡", posts(lv).lists.get(1).getDescription());
		rewardThroughWallet(row(lv, post), "2");
		assertTrue(PartyActions.buyers(post).contains(me));
		assertEquals(300, (int) MoneyActions.money.get(me));
		assertEquals(200, (int) MoneyActions.money.get((Integer) a.get("id")));
		// The adapter's own item is expected to be marked bought after the payment, without
		// reloading the list.
		assertEquals(1, posts(lv).lists.get(0).getIs_buy());
	}

	@Test
	public void rewardWithTooLittleInWalletIsRefused() throws Exception {
		// No wallet balance is seeded for this reader, so paying the one-picture price of "1" ends
		// in the insufficient-balance message, and the post gets no buyer.
		Map<String, Object> a = author("13900000423");
		Map<String, Object> post = GroupsActions.addPost((Integer) a.get("id"), "山里的雾", "http://img.example/c.jpg");
		Activity main = AppDriver.loginMain("13900000424");
		Activity other = profile(main, "13900000423");
		rewardThroughWallet(row((ListView) other.findViewById(R.id.listView), post), "1");
		assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("钱包余额不足，请充值"));
		assertTrue(PartyActions.buyers(post).isEmpty());
	}
}
