/*
 * Checks the skill listing's filter panels and its search against service records put straight
 * into the stub server. offers creates a user with one for-sale service, and lookFor logs in and
 * starts the listing for a category. names reads the user names of the data rows. panel opens one
 * of the three panels by its index in the ways bar, and tap clicks inside it by label.
 * AppDriver.idle then lets the list reload before it is read again.
 */
package com.ralrenex.lorvinex.lookfor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Finding people by skill with the sort and sift panels; nothing in the app opens LookForActivity (only the unused HomeFragment's header did), so it is started after the login. */
@RunWith(RobolectricTestRunner.class)
public class LookForJobsTest {

	/**
	 * Returns the service map so callers can add fields such as a title. Every user gets the same
	 * birth year, and only sex, category and price vary.
	 */
	static Map<String, Object> offers(String phone, String nickname, int sex, int cate, int price) {
		Map<String, Object> u = Store.addUser(phone, "secret1");
		u.put("nickname", nickname);
		u.put("sex", sex);
		u.put("born_year", 1995);
		Map<String, Object> sv = new HashMap<String, Object>();
		// The id is the list size plus one, so the size read and the add are kept under one lock
		// on GroupsActions.class. With an empty list the first service gets id 1.
		synchronized (GroupsActions.class) {
			sv.put("id", GroupsActions.services.size() + 1);
			sv.put("uid", u.get("id"));
			sv.put("category", cate);
			sv.put("tagid", 0);
			sv.put("price", price);
			sv.put("is_sale", 1);
			GroupsActions.services.add(sv);
		}
		return sv;
	}

	static Activity lookFor(int cid) throws Exception {
		// Each category logs in its own user, with the phone derived from cid: 31 gives 3031 and
		// so 13700003031.
		AppDriver.loginMain("1370000" + (3000 + cid));
		return AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), LookForActivity.class.getName())
				.putExtra(LookForActivity.EXTRA_CID, cid).putExtra(LookForActivity.EXTRA_TITLE, "技能" + cid));
	}

	static List<String> names(Activity a) {
		AbsListView list = (AbsListView) a.findViewById(R.id.look_for_washer_list);
		// The list is wrapped in a HeaderViewListAdapter, and reading the wrapped adapter counts
		// only service rows, not headers or footers.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(((TextView) rows.getView(i, null, list).findViewById(R.id.userName)).getText().toString());
		}
		return out;
	}

	/** Opens the washer panel at {@code index} (0 skill, 1 sort, 2 sift) and returns its view. */
	static View panel(Activity a, int index) {
		((ViewGroup) a.findViewById(R.id.look_for_washer_ways)).getChildAt(index).performClick();
		AppDriver.idle();
		// The opened panel is the first child of the panel container, which is the view that tap
		// and findViewById then search.
		return ((ViewGroup) a.findViewById(R.id.look_for_washer_panel)).getChildAt(0);
	}

	/**
	 * Walks the view tree depth first and clicks every TextView whose text equals the label, not
	 * just the first.
	 */
	static void tap(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
		}
	}

	@Test
	public void skillListNarrowsBySexAndPricePanels() throws Exception {
		offers("13700003101", "歌手男", 1, 31, 80);
		offers("13700003102", "歌手女", 2, 31, 200);
		offers("13700003103", "歌手女二", 2, 31, 40);
		offers("13700003104", "舞者", 2, 32, 80);
		Activity look = lookFor(31);
		// Only the three category 31 services are listed; the one in category 32 is left out.
		assertEquals("[歌手女二, 歌手女, 歌手男]", names(look).toString());
		AbsListView list = (AbsListView) look.findViewById(R.id.look_for_washer_list);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// the voice/video icon and the big head are the angel list's; they take no room here
		assertEquals(View.GONE, row.findViewById(R.id.typeIcon).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imageHead).getVisibility());
		// The sort panel's female-only choice drops the one male user.
		tap(panel(look, 1), "只看女生");
		AppDriver.idle();
		assertEquals("[歌手女二, 歌手女]", names(look).toString());
		View sift = panel(look, 2);
		// a tap on the dim layer below the sift panel closes it
		Rect dim = AppDriver.at(look.findViewById(R.id.look_for_washer_panel));
		long t = SystemClock.uptimeMillis();
		look.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dim.centerX(), dim.bottom - 10, 0));
		look.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, dim.centerX(), dim.bottom - 10, 0));
		AppDriver.idle();
		assertEquals(View.GONE, look.findViewById(R.id.look_for_washer_panel).getVisibility());
		sift = panel(look, 2);
		// Of the two women left, only the one priced 200 falls in the 100-300 range once
		// confirmed.
		tap(sift, "100-300");
		sift.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("[歌手女]", names(look).toString());
	}

	@Test
	public void searchSuggestsServiceTitlesAndFindsWhoOffersThem() throws Exception {
		offers("13700003301", "陪唱达人", 2, 34, 80).put("title", "KTV陪唱");
		offers("13700003302", "跑腿小哥", 1, 34, 30).put("title", "同城跑腿");
		Activity look = lookFor(34);
		look.findViewById(R.id.searchBtn).performClick();
		SearchActivity search = (SearchActivity) AppDriver.next(look);
		((EditText) search.findViewById(R.id.search_key_edit)).setText("陪唱");
		AppDriver.idle();
		// Typing the key makes the search screen suggest the one matching service title and not
		// the other.
		assertEquals(1, search.listView.getAdapter().getCount());
		assertEquals("KTV陪唱", search.listView.getAdapter().getItem(0));
		// Choosing the suggestion fills the result fragment with the one user who offers that
		// service.
		search.listView.performItemClick(null, 0, 0);
		AppDriver.idle();
		ListView found = (ListView) search.resultFragment.getView().findViewById(R.id.listView);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("陪唱达人", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void noMatchShowsTheEmptyState() throws Exception {
		offers("13700003201", "唯一男", 1, 33, 80);
		Activity look = lookFor(33);
		// With the only user male, the female-only choice leaves no rows and shows the empty view.
		tap(panel(look, 1), "只看女生");
		AppDriver.idle();
		assertEquals(0, names(look).size());
		assertEquals(View.VISIBLE, look.findViewById(R.id.emptyView).getVisibility());
	}
}
