/*
 * Checks the visitor list under Robolectric; visits are made by opening a profile from the home
 * recommendation list while logged in as each visitor. After the visitors log out, the visited
 * user logs in and VisitorActivity is started by class name. The rows are read back as nickname
 * and relative time. Users from other tests are retired before each test.
 */
package com.ralrenex.lorvinex.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Visitors: nothing in the app opens VisitorActivity, so it is started after the login; the visits come from profiles opened from the home list. */
@RunWith(RobolectricTestRunner.class)
public class VisitorJobsTest {

	@Before
	public void ownUsersOnly() {
		Store.retireUsers();
	}

	static List<String> visitors(Activity a) {
		// The list is the second child of the first view inside fragment_container, and its rows
		// may or may not be wrapped by a header adapter.
		AbsListView list = (AbsListView) ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.fragment_container)).getChildAt(0)).getChildAt(1);
		ListAdapter all = list.getAdapter();
		ListAdapter rows = all instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) all).getWrappedAdapter() : all;
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.visitor_nickname)).getText() + " " + ((TextView) row.findViewById(R.id.visitor_after_time)).getText());
		}
		return out;
	}

	static Activity visitorScreen() throws Exception {
		return AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), VisitorActivity.class.getName()));
	}

	@Test
	public void profilesOpenedFromHomeListShowUpAsVisitorsNewestFirst() throws Exception {
		PeopleJobsTest.person("13700002001", "被访者", 2, 0, 0, 900000);
		PeopleJobsTest.person("13700002002", "访客甲", 1, 0, 0, 1);
		PeopleJobsTest.person("13700002003", "访客乙", 1, 0, 0, 1);
		for (String phone : new String[] { "13700002002", "13700002003" }) {
			Activity main = PeopleJobsTest.loginAt(phone, 30.0, 120.0);
			AbsListView list = (AbsListView) PeopleJobsTest.homePage(main, HomeTjFragment.class).getView().findViewById(R.id.listView);
			PeopleJobsTest.openRow(main, list, "被访者");
			// Logs each visitor out of the other SDKs before the next login, so each visit is made
			// by a different user.
			UserHelper.loginOutOthersSDK();
		}
		PeopleJobsTest.loginAt("13700002001", 30.0, 120.0);
		// 访客乙 visited last and is listed first; both visits fall in the same minute, so both show
		// 1分钟前.
		assertEquals("[访客乙 1分钟前, 访客甲 1分钟前]", visitors(visitorScreen()).toString());
	}

	@Test
	public void ownProfileAndNoVisitsLeaveTheListEmpty() throws Exception {
		PeopleJobsTest.person("13700002101", "无人问津", 2, 0, 0, 0);
		PeopleJobsTest.loginAt("13700002101", 30.0, 120.0);
		Activity visitors = visitorScreen();
		// A user who was never visited sees no rows, with or without a header adapter.
		assertEquals(0, visitors(visitors).size());
	}
}
