/*
 * Shared helpers and tests for the people features, run under Robolectric against the stub server.
 * person and Store.addUser seed users, and loginAt fakes the location client's position before
 * logging in through AppDriver. The helpers then locate home-tab fragments, the contacts tab or
 * list views, and render adapter rows into their visible text for assertions. Some of them reach
 * private listener fields by reflection, so that refresh and load-more fire without real gestures.
 * Tests check what the screens show as well as what changed in the stub server's static
 * collections, such as PeopleActions.attentions, requests and friends, and the blacklist. The
 * encounters tests also reuse person, loginAt and rows.
 */
package com.ralrenex.lorvinex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.XyStartActivity;
import com.ralrenex.lorvinex.glamour.GlamourActivity;
import com.ralrenex.lorvinex.friend.AddFriendActivity;
import com.ralrenex.lorvinex.friend.FriendGroupActivity;
import com.ralrenex.lorvinex.friend.SearchFriendActivity;
import com.ralrenex.lorvinex.userData.DataSetUserActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.PeopleActions;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The people jobs: home lists, other users' profiles, following, friends and their notices, glamour ranking. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	@Before
	public void ownUsersOnly() {
		Store.retireUsers();
	}

	/**
	 * Creates a user with a finished profile, born in 1995. It returns the stored map, so a test
	 * can later change fields such as lat, lon or charm_day.
	 */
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

	/**
	 * The location is set on LocationClient before the login, so the home lists work from these
	 * coordinates. A user who already exists is also marked as having a finished profile,
	 * including one made by Store.addUser rather than person.
	 */
	static Activity loginAt(String phone, double lat, double lon) throws Exception {
		BDLocation here = new BDLocation();
		here.setLatitude(lat);
		here.setLongitude(lon);
		LocationClient.setLocation(here);
		if (Store.userByPhone(phone) != null) Store.userByPhone(phone).put("info_finished_flag", 1);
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

	/**
	 * Uses the list's own adapter, so any header views it wraps are rendered as rows too.
	 */
	static List<String> rows(AbsListView list) {
		return rows(list.getAdapter(), list);
	}

	/**
	 * Renders every position afresh with no view to recycle and joins its visible texts with
	 * spaces. list may be null, as the encounters tests pass.
	 */
	static List<String> rows(ListAdapter a, AbsListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(String.join(" ", AppDriver.visibleTexts(a.getView(i, null, list))));
		}
		return out;
	}

	/**
	 * Reads SwipeRefreshLayout's private mListener on the referLayout view and calls onRefresh
	 * directly, as a finished pull would, then drains the queued work.
	 */
	static void pullToRefresh(Fragment page) throws Exception {
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(page.getView().findViewById(R.id.referLayout))).onRefresh();
		AppDriver.idle();
	}

	/**
	 * Selects the last row and lays the list out at 480 × 800 so its child positions exist. It
	 * then calls the private scroll listener with the idle state, which is the moment a load-more
	 * check runs.
	 */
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
		// One thousandth of a degree of latitude is about 0.111 km, so 近邻甲 should read 0.11km. At
		// 0.02 degrees, 近邻乙 is about 2.22 km away, which is why the check only looks for 2.2.
		person("13700000101", "近邻甲", 2, 40.0010, 110.0, 1);
		person("13700000102", "近邻乙", 1, 40.0200, 110.0, 1);
		Activity main = loginAt("13700000100", 40.0, 110.0);
		AbsListView grid = (AbsListView) homePage(main, HomeNearFragment.class).getView().findViewById(R.id.listView);
		List<String> rows = rows(grid);
		assertTrue(rows.toString(), rows.get(0).startsWith("近邻甲") && rows.get(0).contains("0.11km"));
		assertTrue(rows.toString(), rows.get(1).startsWith("近邻乙") && rows.get(1).contains("2.2"));
	}

	@Test
	public void homeNearbyRefreshedEmptyKeepsNoOldRows() throws Exception {
		Map<String, Object> near = person("13700000111", "近邻丙", 2, 40.0010, 110.0, 1);
		Activity main = loginAt("13700000110", 40.0, 110.0);
		HomeNearFragment page = homePage(main, HomeNearFragment.class);
		AbsListView grid = (AbsListView) page.getView().findViewById(R.id.listView);
		assertEquals(1, grid.getCount());
		// Moving the user far away makes the refreshed reply empty, so a count of 0 proves that
		// the old row was dropped rather than kept.
		near.put("lat", 0.0);
		near.put("lon", 0.0);
		pullToRefresh(page);
		assertEquals(0, grid.getCount());
	}

	@Test
	public void homeRecommendPagesAndRefreshes() throws Exception {
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 12; i++) {
			// Phones end in the letters a to l, and charm falls by one per user from 5000000, so
			// 推荐0 ranks first and 推荐11 last.
			users.add(person("1370000020" + (char) ('a' + i), "推荐" + i, 2, 0, 0, 5000000 - i));
		}
		// 推荐0 has 1 fan, 1 follow and 2 posts
		PeopleActions.attentions.add(id(users.get(1)) + ">" + id(users.get(0)));
		// Entries read "follower>followee": the line above makes user 1 a fan of 推荐0, and this
		// line makes 推荐0 follow user 2.
		PeopleActions.attentions.add(id(users.get(0)) + ">" + id(users.get(2)));
		GroupsActions.addPost(id(users.get(0)), "一");
		GroupsActions.addPost(id(users.get(0)), "二");
		Activity main = loginAt("13700000200", 30.0, 120.0);
		HomeTjFragment page = homePage(main, HomeTjFragment.class);
		AbsListView list = (AbsListView) page.getView().findViewById(R.id.listView);
		// The first page holds ten of the twelve users; scrolling to the end must load the other
		// two after them.
		assertEquals(10, list.getCount());
		assertTrue(rows(list).get(0).startsWith("推荐0"));
		assertTrue(rows(list).get(0), rows(list).get(0).endsWith("粉丝 1 关注 1 动态 2"));
		scrollToEnd(list);
		assertTrue(list.getCount() >= 12);
		assertTrue(rows(list).get(11).startsWith("推荐11"));
		// Charm 6000000 beats every other user, and the refresh must reset the list to a first
		// page of ten that starts with this user.
		person("13700000299", "新星", 1, 0, 0, 6000000);
		pullToRefresh(page);
		assertEquals(10, list.getCount());
		assertTrue(rows(list).get(0).startsWith("新星"));
	}

	/** Taps the row of a home list that starts with {@code name} and follows the profile it opens. */
	static Activity openRow(Activity main, AbsListView list, String name) throws Exception {
		// Linear search for the row. If no row starts with name, rows(list).get throws
		// IndexOutOfBoundsException.
		int position = 0;
		while (!rows(list).get(position).startsWith(name)) position++;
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
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 2; i++) {
			// Each photo is a map with an id and its image address under extra.
			Map<String, Object> p = new java.util.HashMap<String, Object>();
			p.put("id", i);
			p.put("extra", "http://127.0.0.1/p" + i + ".jpg");
			photos.add(p);
		}
		star.put("photos", photos);
		GroupsActions.addPost(((Number) star.get("id")).intValue(), "今天天气好");
		GroupsActions.addPost(((Number) star.get("id")).intValue(), "去爬山了");
		Map<String, Object> me = Store.addUser("13700000300", "secret1");
		Activity main = loginAt("13700000300", 30.0, 120.0);
		AbsListView list = (AbsListView) homePage(main, HomeTjFragment.class).getView().findViewById(R.id.listView);
		Activity other = openRow(main, list, "明星");
		List<String> texts = AppDriver.visibleTexts(other.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("明星") && texts.contains("168cm") && texts.contains("杭州"));
		// With two photos, the pager's adapter must report 2 × 20 = 40 pages.
		assertEquals(2 * 20, ((android.support.v4.view.ViewPager) other.findViewById(R.id.rentalPager)).getAdapter().getCount());
		AbsListView posts = (AbsListView) other.findViewById(R.id.listView);
		// 动态 counts the user's posts and both show at once, without scrolling to the list's end
		assertEquals("2", ((TextView) other.findViewById(R.id.qqNum)).getText().toString());
		assertEquals(2, ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount());
		TextView atten = (TextView) other.findViewById(R.id.attenText);
		assertEquals("关注", atten.getText().toString());
		// Key in the stub server's attentions set for "me follows star".
		String follows = me.get("id") + ">" + star.get("id");
		other.findViewById(R.id.attenLayout).performClick();
		AppDriver.idle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(PeopleActions.attentions.contains(follows));
		assertEquals("已关注", atten.getText().toString());
		assertEquals("1", ((TextView) other.findViewById(R.id.fansNum)).getText().toString());
		// A second click on the follow control asks for confirmation, and only the dialog's
		// positive button removes the follow.
		other.findViewById(R.id.attenLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(!PeopleActions.attentions.contains(follows));
		assertEquals("关注", atten.getText().toString());
		other.findViewById(R.id.tab_chat).performClick();
		// The chat tab must start P2pChatActivity with the profile user's id in the USER_ID extra.
		Intent chat = shadowOf(other).getNextStartedActivity();
		assertEquals(P2pChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(((Number) star.get("id")).intValue(), chat.getIntExtra("USER_ID", 0));
	}

	@Test
	public void profileOfAUserWithADateListsItAndFollows() throws Exception {
		Map<String, Object> host = person("13700000311", "约会达人", 2, 30.0, 120.01, 800000);
		MoneyActions.addService(id(host), "一起吃火锅", 5000);
		Map<String, Object> me = Store.addUser("13700000310", "secret1");
		Activity main = loginAt("13700000310", 30.0, 120.0);
		Activity other = openRow(main, (AbsListView) homePage(main, HomeTjFragment.class).getView().findViewById(R.id.listView), "约会达人");
		assertTrue(AppDriver.visibleTexts(other.getWindow().getDecorView()).contains("一起吃火锅"));
		other.findViewById(R.id.attenLayout).performClick();
		AppDriver.idle();
		assertTrue(PeopleActions.attentions.contains(me.get("id") + ">" + host.get("id")));
	}

	/**
	 * Reads the id through Number, so an Integer or a Long in the map both work.
	 */
	static int id(Map<String, Object> u) {
		return ((Number) u.get("id")).intValue();
	}

	/** Logs in a user with four friends and opens the contacts tab. */
	static Activity contactsWithFriends(String phone) throws Exception {
		// Friends get the phone plus a one-digit suffix. Their names mix Chinese with Latin in
		// both cases, to exercise the grouping by letter.
		int me = id(Store.addUser(phone, "secret1"));
		String[] names = { "张三", "Alice", "李四", "bob" };
		for (int i = 0; i < names.length; i++) {
			PeopleActions.befriend(me, id(person(phone + i, names[i], 1, 0, 0, 0)));
		}
		// UserHelper's friend map is static, so it is reset here before the login.
		UserHelper.setFriendMap(null);
		Activity main = loginAt(phone, 30.0, 120.0);
		main.findViewById(R.id.contactsRadio).performClick();
		AppDriver.idle();
		return main;
	}

	@Test
	public void friendListIsGroupedByLetterAndSortedByName() throws Exception {
		Activity main = contactsWithFriends("13700000400");
		AbsListView list = (AbsListView) main.findViewById(R.id.friendListView);
		ListAdapter friends = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < friends.getCount(); i++) {
			View row = friends.getView(i, null, list);
			TextView letter = (TextView) row.findViewById(R.id.catalog);
			// The catalog letter is prefixed only when it is visible, that is, on the first row of
			// each letter group.
			rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "") + ((TextView) row.findViewById(R.id.userName)).getText());
		}
		// Chinese names group by the initial of their pinyin (李 → L, 张 → Z), and Latin names
		// ignore case, so bob sits under B after Alice.
		assertEquals("[A Alice, B bob, L 李四, Z 张三]", rows.toString());
		hidden(friends.getView(0, null, list), R.id.attentionText, R.id.imageTypeIcon, R.id.roundProgressBar);
	}

	/** Views that another list's adapter shows take no room in this list's row. */
	static void hidden(View row, int... ids) {
		// Each id must be GONE, not just INVISIBLE, so the row takes no space for it.
		for (int id : ids) assertEquals(View.GONE, row.findViewById(id).getVisibility());
	}

	@Test
	public void searchFriendsFindsByNameOrShowsNoResult() throws Exception {
		Activity main = contactsWithFriends("13700000500");
		AbsListView list = (AbsListView) main.findViewById(R.id.friendListView);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		View search = null;
		// Among the header views, the one whose text includes 搜索 is taken as the search entry.
		for (int i = 0; i < all.getHeadersCount(); i++) {
			View h = all.getView(i, null, list);
			if (AppDriver.visibleTexts(h).contains("搜索")) search = h;
		}
		search.performClick();
		Activity find = AppDriver.next(main);
		assertTrue(find instanceof SearchFriendActivity);
		((EditText) find.findViewById(R.id.searchEditText)).setText("LI");
		AbsListView found = (AbsListView) find.findViewById(R.id.searchList);
		// The query LI in capitals finds Alice alone.
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(rows(found).get(0).startsWith("Alice"));
		// The more view must open FriendGroupActivity, listing all four friends.
		find.findViewById(R.id.moreView).performClick();
		Activity friendsAndGroups = AppDriver.next(find);
		assertTrue(friendsAndGroups instanceof FriendGroupActivity);
		AbsListView friends = (AbsListView) friendsAndGroups.findViewById(R.id.friendListView);
		assertEquals(4, ((HeaderViewListAdapter) friends.getAdapter()).getWrappedAdapter().getCount());
		((EditText) find.findViewById(R.id.searchEditText)).setText("王五");
		// After the query changes to a name that no friend has, the no-result layout must become
		// visible, quoting the query.
		assertEquals(View.VISIBLE, find.findViewById(R.id.noSearchLayout).getVisibility());
		assertEquals("没有搜索到“王五”的相关结果", ((TextView) find.findViewById(R.id.noSearchText)).getText().toString());
	}

	@Test
	public void followingAndFansListsFromContactsMenu() throws Exception {
		Map<String, Object> me = Store.addUser("13700000600", "secret1");
		Map<String, Object> idol = person("13700000601", "偶像", 2, 0, 0, 0);
		Map<String, Object> fan = person("13700000602", "粉丝甲", 1, 0, 0, 0);
		// me follows 偶像 and 粉丝甲 follows me, so each list should hold exactly one name.
		PeopleActions.attentions.add(id(me) + ">" + id(idol));
		PeopleActions.attentions.add(id(fan) + ">" + id(me));
		Activity main = loginAt("13700000600", 30.0, 120.0);
		main.findViewById(R.id.contactsRadio).performClick();
		AppDriver.idle();
		View contacts = contactsTab(main);
		contacts.findViewById(R.id.attenLayout).performClick();
		Activity following = AppDriver.next(main);
		assertTrue(following instanceof AttentionActivity);
		AbsListView list = (AbsListView) following.findViewById(R.id.list_view);
		assertEquals("[偶像]", names(list).toString());
		// The following list's rows must hide the letter header, type icon, progress ring and
		// select box.
		hidden(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list), R.id.catalog, R.id.imageTypeIcon, R.id.roundProgressBar, R.id.selectBox);
		assertTrue(!following.findViewById(R.id.noSearchText).isShown());
		contacts.findViewById(R.id.fansLayout).performClick();
		Activity fans = AppDriver.next(main);
		assertEquals("[粉丝甲]", names((AbsListView) fans.findViewById(R.id.list_view)).toString());
		// Once the follow is removed on the server, reopening the following list must show its
		// empty-state text.
		PeopleActions.attentions.remove(id(me) + ">" + id(idol));
		contacts.findViewById(R.id.attenLayout).performClick();
		assertTrue(AppDriver.next(main).findViewById(R.id.noSearchText).isShown());
	}

	@Test
	public void meTabCountsFollowingAndFans() throws Exception {
		Map<String, Object> me = Store.addUser("13700000610", "secret1");
		PeopleActions.attentions.add(id(me) + ">" + id(person("13700000611", "偶像一", 2, 0, 0, 0)));
		PeopleActions.attentions.add(id(me) + ">" + id(person("13700000612", "偶像二", 2, 0, 0, 0)));
		PeopleActions.attentions.add(id(person("13700000613", "粉丝乙", 1, 0, 0, 0)) + ">" + id(me));
		Activity main = loginAt("13700000610", 30.0, 120.0);
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		// The me tab's UserFragment is looked up among the activity's fragments; get throws if it
		// is missing.
		View tab = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserFragment).findFirst().get().getView();
		assertEquals("2", ((TextView) tab.findViewById(R.id.attenNum)).getText().toString());
		assertEquals("1", ((TextView) tab.findViewById(R.id.fansNum)).getText().toString());
	}

	/**
	 * Returns the root view of the first ContactsFragment, or fails the test if none is attached.
	 */
	static View contactsTab(Activity main) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof ContactsFragment) return f.getView();
		}
		throw new AssertionError("no contacts tab");
	}

	/**
	 * Reads only the userName text of each row of the wrapped adapter, so header views are left
	 * out.
	 */
	static List<String> names(AbsListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.userName)).getText().toString());
		}
		return out;
	}

	@Test
	public void glamourRankingFromRankListLinkListsUsersByGlamour() throws Exception {
		// The two daily values decide the day ranking's order. 周榜 has only a weekly value, so it
		// must stay off the day list.
		person("13700000701", "魅力二", 2, 0, 0, 0).put("charm_day", 5000000);
		person("13700000702", "魅力一", 2, 0, 0, 0).put("charm_day", 9000000);
		person("13700000703", "周榜", 2, 0, 0, 0).put("charm_week", 9900000);
		loginAt("13700000700", 30.0, 120.0);
		Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("lorvinex://open?res=rank_list"))
				.setClassName(RuntimeEnvironment.getApplication(), XyStartActivity.class.getName());
		Activity start = AppDriver.start(link);
		// The start activity launches two intents; whichever one targets GlamourActivity is
		// started, so their order does not matter.
		Intent[] opened = { shadowOf(start).getNextStartedActivity(), shadowOf(start).getNextStartedActivity() };
		Activity glamour = AppDriver.start(opened[0].getComponent().getClassName().equals(GlamourActivity.class.getName()) ? opened[0] : opened[1]);
		assertTrue(glamour instanceof GlamourActivity);
		// The first fragment of the glamour screen is taken as the day ranking.
		Fragment day = ((FragmentActivity) glamour).getSupportFragmentManager().getFragments().get(0);
		AbsListView list = (AbsListView) day.getView().findViewById(R.id.lv_glamour);
		ListAdapter rank = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(rows(rank, list).get(0), rows(rank, list).get(0).contains("魅力一"));
		assertTrue(rows(rank, list).get(1).contains("魅力二"));
		assertTrue(!rows(rank, list).toString().contains("周榜"));
		View row = rank.getView(0, null, list);
		// Measured at exactly 480 px wide; the height spec of 0 means unspecified.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		RatingBar stars = (RatingBar) row.findViewById(R.id.glamourLevel);
		// The rating bar's width divided by one star's width must be 5, so exactly five stars fit
		// in the row.
		assertEquals(5, stars.getMeasuredWidth() / stars.getProgressDrawable().getIntrinsicWidth());
	}

	/** From the contacts tab's add button, finds {@code phone} and opens that user's settings screen from the profile menu. */
	static Activity findAndOpenSettings(Activity main, String phone) throws Exception {
		// The path runs from the contacts tab to add friend, where phone is typed and searched. It
		// goes on to the found user's profile and then that profile's menu, returning the screen
		// the menu opens.
		main.findViewById(R.id.contactsRadio).performClick();
		AppDriver.idle();
		contactsTab(main).findViewById(R.id.addFriendBtn).performClick();
		Activity add = AppDriver.next(main);
		assertTrue(add instanceof AddFriendActivity);
		((EditText) add.findViewById(R.id.userphone_friends)).setText(phone);
		add.findViewById(R.id.search).performClick();
		AppDriver.idle();
		Activity other = AppDriver.next(add);
		assertTrue(other instanceof OtherDataActivity);
		other.findViewById(R.id.btn_menu).performClick();
		return AppDriver.next(other);
	}

	@Test
	public void addFriendByPhoneThenAcceptAndDeleteInNotices() throws Exception {
		Map<String, Object> asker = Store.addUser("13700000800", "secret1");
		Map<String, Object> target = person("13700000801", "新朋友", 2, 0, 0, 0);
		Activity main = loginAt("13700000800", 30.0, 120.0);
		Activity settings = findAndOpenSettings(main, "13700000801");
		assertTrue(settings instanceof DataSetUserActivity);
		// Adding a friend opens a note screen; confirming it and returning its result sends the
		// request.
		settings.findViewById(R.id.btn_add_friend).performClick();
		Activity note = AppDriver.next(settings);
		note.findViewById(R.id.changeDateConfim).performClick();
		AppDriver.returnResult(settings, note);
		// Exactly one pending request must come from the asker.
		assertEquals(1, PeopleActions.requests.stream().filter(m -> m.get("fromuid").equals(asker.get("id"))).count());

		// The asker's session is signed out before the target logs in on the same app.
		UserHelper.loginOutOthersSDK();
		Activity other = loginAt("13700000801", 30.0, 120.0);
		other.findViewById(R.id.contactsRadio).performClick();
		AppDriver.idle();
		AbsListView list = (AbsListView) contactsTab(other).findViewById(R.id.friendListView);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < all.getHeadersCount(); i++) {
			View h = all.getView(i, null, list);
			// Opens the header whose text includes 新的朋友.
			if (AppDriver.visibleTexts(h).contains("新的朋友")) h.performClick();
		}
		Activity notices = AppDriver.next(other);
		AbsListView requests = (AbsListView) notices.findViewById(R.id.listView);
		// The notice list may or may not wrap its adapter with headers, so both cases are handled.
		ListAdapter a = requests.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) requests.getAdapter()).getWrappedAdapter() : requests.getAdapter();
		View row = a.getView(0, null, requests);
		assertTrue(((TextView) row.findViewById(R.id.word)).getText().toString().startsWith("我是"));
		// the row can be accepted while a pull to refresh waits for its reply
		((RefreshListView) requests).autoRefresh();
		row.findViewById(R.id.actionBtn).performClick();
		AppDriver.idle();
		// Accepting must store the friendship as "asker-target" on the server.
		assertTrue(PeopleActions.friends.contains(id(asker) + "-" + id(target)));
		// Clicking the row's holder deletes the notice, which must empty the list and remove the
		// request on the server.
		row.findViewById(R.id.holder).performClick();
		AppDriver.idle();
		assertEquals(0, a.getCount());
		assertEquals(0, PeopleActions.requests.stream().filter(m -> m.get("fromuid").equals(asker.get("id"))).count());
	}

	@Test
	public void blacklistFromProfileMenuChangesServerAndBox() throws Exception {
		Map<String, Object> me = Store.addUser("13700000900", "secret1");
		Map<String, Object> pest = person("13700000901", "骚扰者", 1, 0, 0, 0);
		Activity main = loginAt("13700000900", 30.0, 120.0);
		// The user's id, not a phone, is typed into the add-friend search.
		Activity settings = findAndOpenSettings(main, "" + id(pest));
		android.widget.CheckBox box = (android.widget.CheckBox) settings.findViewById(R.id.cb_mask_people);
		assertTrue(!box.isChecked());
		// Clicking the group must check the box and put the user on the server's blacklist for me.
		settings.findViewById(R.id.group_mask_people).performClick();
		AppDriver.idle();
		assertTrue(box.isChecked());
		assertTrue(ProfileActions.blacklist(id(me)).contains(id(pest)));
	}

	@Test
	public void addFriendWithUnknownPhoneShowsServerRefusal() throws Exception {
		// Only the caller exists, so the searched phone matches nobody.
		Store.addUser("13700001000", "secret1");
		Activity main = loginAt("13700001000", 30.0, 120.0);
		main.findViewById(R.id.contactsRadio).performClick();
		AppDriver.idle();
		contactsTab(main).findViewById(R.id.addFriendBtn).performClick();
		Activity add = AppDriver.next(main);
		((EditText) add.findViewById(R.id.userphone_friends)).setText("13799999999");
		add.findViewById(R.id.search).performClick();
		AppDriver.idle();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the user on the add-friend screen: no profile activity is started.
		assertEquals(null, shadowOf(add).getNextStartedActivity());
	}
}
