package com.ralrenex.lorvinex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.stubserver.PeopleActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The people jobs: home lists, other users' profiles, friends, search, glamour, encounters. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	static Map<String, Object> person(String phone, String nickname, int sex, double lat, double lon, int charm) {
		Map<String, Object> u = Store.addUser(phone, "secret1");
		u.put("info_finished_flag", 1);
		u.put("nickname", nickname);
		u.put("sex", sex);
		u.put("born_year", 1995);
		u.put("lat", lat);
		u.put("lon", lon);
		u.put("charm", charm);
		return u;
	}

	static Activity loginAt(String phone, double lat, double lon) throws Exception {
		BDLocation here = new BDLocation();
		here.setLatitude(lat);
		here.setLongitude(lon);
		LocationClient.setLocation(here);
		return AppDriver.loginMain(phone);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T homePage(Activity main, Class<T> cls) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof NewHomeFragment) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (cls.isInstance(c)) return (T) c;
				}
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " on the home tab");
	}

	static List<String> rows(AbsListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(String.join(" ", AppDriver.visibleTexts(a.getView(i, null, list))));
		}
		return out;
	}

	static void pullToRefresh(Fragment page) throws Exception {
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(page.getView().findViewById(R.id.referLayout))).onRefresh();
		AppDriver.idle();
	}

	static void scrollToEnd(AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.idle();
	}

	@Test
	public void homeNearbyListsUsersByDistanceFromTheLocation() throws Exception {
		person("13700000101", "近邻甲", 2, 30.0010, 120.0, 1);
		person("13700000102", "近邻乙", 1, 30.0200, 120.0, 1);
		Store.addUser("13700000100", "secret1");
		Activity main = loginAt("13700000100", 30.0, 120.0);
		AbsListView grid = (AbsListView) homePage(main, HomeNearFragment.class).getView().findViewById(R.id.listView);
		List<String> rows = rows(grid);
		assertTrue(rows.toString(), rows.get(0).startsWith("近邻甲") && rows.get(0).contains("0.11km"));
		assertTrue(rows.toString(), rows.get(1).startsWith("近邻乙") && rows.get(1).contains("2.2"));
	}

	@Test
	public void homeRecommendPagesAndRefreshes() throws Exception {
		for (int i = 0; i < 12; i++) {
			person("1370000020" + (char) ('a' + i), "推荐" + i, 2, 0, 0, 100000 - i);
		}
		Store.addUser("13700000200", "secret1");
		Activity main = loginAt("13700000200", 30.0, 120.0);
		HomeTjFragment page = homePage(main, HomeTjFragment.class);
		AbsListView list = (AbsListView) page.getView().findViewById(R.id.listView);
		assertEquals(10, list.getCount());
		assertTrue(rows(list).get(0).startsWith("推荐0"));
		scrollToEnd(list);
		assertTrue(list.getCount() >= 12);
		assertTrue(rows(list).get(11).startsWith("推荐11"));
		person("13700000299", "新星", 1, 0, 0, 200000);
		pullToRefresh(page);
		assertEquals(10, list.getCount());
		assertTrue(rows(list).get(0).startsWith("新星"));
	}

	/** Taps row {@code position} of a home list and follows the profile it opens. */
	static Activity openRow(Activity main, AbsListView list, int position) throws Exception {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Activity other = AppDriver.next(main);
		assertTrue(other instanceof OtherDataActivity);
		return other;
	}

	@Test
	public void profileFromListShowsDataAndFollowUnfollowChangesServer() throws Exception {
		Map<String, Object> star = person("13700000301", "明星", 2, 30.0, 120.01, 900000);
		star.put("height", 168);
		star.put("city", "杭州");
		Map<String, Object> me = Store.addUser("13700000300", "secret1");
		Activity main = loginAt("13700000300", 30.0, 120.0);
		AbsListView list = (AbsListView) homePage(main, HomeTjFragment.class).getView().findViewById(R.id.listView);
		Activity other = openRow(main, list, 0);
		List<String> texts = AppDriver.visibleTexts(other.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("明星") && texts.contains("168cm") && texts.contains("杭州"));
		TextView atten = (TextView) other.findViewById(R.id.attenText);
		assertEquals("关注", atten.getText().toString());
		String follows = me.get("id") + ">" + star.get("id");
		other.findViewById(R.id.attenLayout).performClick();
		AppDriver.idle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(PeopleActions.attentions.contains(follows));
		assertEquals("已关注", atten.getText().toString());
		assertEquals("1", ((TextView) other.findViewById(R.id.fansNum)).getText().toString());
		other.findViewById(R.id.attenLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(!PeopleActions.attentions.contains(follows));
		assertEquals("关注", atten.getText().toString());
		other.findViewById(R.id.tab_chat).performClick();
		Activity chat = AppDriver.next(other);
		assertTrue(chat instanceof P2pChatActivity);
		assertEquals(((Number) star.get("id")).intValue(), chat.getIntent().getIntExtra("USER_ID", 0));
	}
}
