/*
 * Starts the older group screens directly by Intent after login. Groups are seeded through
 * GroupsActions, with extra fields such as lat, lng and fail_desc written into their maps, and the
 * device position is set through LocationClient.setLocation. Tests read list contents from
 * adapters rather than from drawn rows. The shared helpers names() and shownList() work together:
 * shownList finds the fragment now marked visible, so it must be called again after every tab
 * switch.
 */
package com.ralrenex.lorvinex.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.GroupStatusActivity;
import com.ralrenex.lorvinex.NearGroupActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The older group screens (nearby/search/dynamic groups, group review status, the invite screen's share to posts): nothing in the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

	/**
	 * Only GroupInfo items are kept, in adapter order, so header or other rows are skipped.
	 */
	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof GroupInfo) out.add(((GroupInfo) lv.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	/**
	 * The last fragment whose user-visible hint is set wins. If none is marked visible it returns
	 * null, which names would then fail on.
	 */
	static ListView shownList(Activity a) {
		ListView shown = null;
		for (android.support.v4.app.Fragment f : ((NearGroupActivity) a).getSupportFragmentManager().getFragments()) {
			if (f.getUserVisibleHint()) shown = (ListView) f.getView().findViewById(R.id.groupListView);
		}
		return shown;
	}

	@Test
	public void nearGroupsListNearestFirstAndSearchByName() throws Exception {
		BDLocation here = new BDLocation();
		here.setLatitude(30.0);
		here.setLongitude(120.0);
		// The device is placed at 30, 120. The near group below differs only by 0.01 in longitude,
		// while the far group is ten degrees of latitude away.
		LocationClient.setLocation(here);
		AppDriver.loginMain("13900000701");
		Map<String, Object> owner = Store.addUser("13900000711", "secret1");
		Map<String, Object> far = GroupsActions.addGroup((Integer) owner.get("id"), "远方徒步群", "去远方");
		far.put("lat", 40.0);
		far.put("lng", 116.0);
		Map<String, Object> near = GroupsActions.addGroup((Integer) owner.get("id"), "楼下羽毛球群", "就在楼下");
		near.put("lat", 30.0);
		near.put("lng", 120.01);
		Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NearGroupActivity.class));
		assertEquals("附近的群", ((TextView) a.findViewById(R.id.groupTitleText)).getText().toString());
		List<String> listed = names(shownList(a));
		assertTrue(listed.toString(), listed.indexOf("楼下羽毛球群") < listed.indexOf("远方徒步群"));
		ListView lv = shownList(a);
		// The near group's row is found by scanning the adapter, so header rows do not shift which
		// row is clicked.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof GroupInfo && "楼下羽毛球群".equals(((GroupInfo) lv.getAdapter().getItem(i)).getName())) {
				lv.performItemClick(null, i, i);
			}
		}
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(near.get("id"), info.getLongExtra("GROUP_ID", 0));
		// The group belongs to another owner, so its info screen must hide the invite button.
		assertTrue(!AppDriver.start(info).findViewById(R.id.btn_invate_member).isShown());

		a.findViewById(R.id.groupSearchRadio).performClick();
		AppDriver.idle();
		assertEquals("搜索群", ((TextView) a.findViewById(R.id.groupTitleText)).getText().toString());
		// The list is fetched again because the search tab shows a different fragment.
		ListView search = shownList(a);
		HeaderViewListAdapter ad = (HeaderViewListAdapter) search.getAdapter();
		// The search box lives in the last header row of the search list's HeaderViewListAdapter.
		View header = ad.getView(ad.getHeadersCount() - 1, null, search);
		((EditText) header.findViewById(R.id.searchEditText)).setText("徒步");
		header.findViewById(R.id.searchButton).performClick();
		AppDriver.idle();
		assertTrue(names(search).toString(), names(search).contains("远方徒步群") && !names(search).contains("楼下羽毛球群"));
		// The row just after the headers carries groupNumText, which shows the number of matches,
		// here 1.
		assertEquals("1", ((TextView) ad.getView(ad.getHeadersCount(), null, search).findViewById(R.id.groupNumText)).getText().toString());
	}

	@Test
	public void dynamicTabClearsItsBadgeAndListsMyGroups() throws Exception {
		AppDriver.loginMain("13900000702");
		GroupsActions.addGroup((Integer) Store.userByPhone("13900000702").get("id"), "广场舞群", "每晚七点");
		// The badge count is stored under a key that includes the user id. 150 must be shown as
		// "99+", so counts above 99 are capped in the badge.
		LorvinexConfig.setIntByKey("groupDyNum" + LorvinexConfig.getUserId(), 150);
		Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NearGroupActivity.class));
		assertEquals("99+", ((TextView) a.findViewById(R.id.groupDynamicNum)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.creatGroup).getVisibility());
		// Opening the dynamic tab hides the badge, shows the clear button and resets the stored
		// count to 0.
		a.findViewById(R.id.groupDynamicRadio).performClick();
		AppDriver.idle();
		assertEquals("群动态", ((TextView) a.findViewById(R.id.groupTitleText)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.groupDynamicNum).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.clearBtn).getVisibility());
		assertEquals(0, LorvinexConfig.getIntByKey("groupDyNum" + LorvinexConfig.getUserId()));
		assertEquals("[广场舞群]", names(shownList(a)).toString());
	}

	@Test
	public void groupStatusShowsReviewResultAndOpensEdit() throws Exception {
		AppDriver.loginMain("13900000703");
		Map<String, Object> g = GroupsActions.addGroup((Integer) Store.userByPhone("13900000703").get("id"), "相约爬山", "周末爬山");
		// fail_desc on the stored group is what the status screen shows as the review result.
		g.put("fail_desc", "群名称不能带有相约");
		Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GroupStatusActivity.class)
				.putExtra("gid", ((Long) g.get("id")).intValue()));
		assertEquals("相约爬山", ((TextView) a.findViewById(R.id.groupNameText)).getText().toString());
		assertEquals("群名称不能带有相约", ((TextView) a.findViewById(R.id.groupReslutDes)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.groupTimeText)).getText().toString().startsWith("创建时间："));
		a.findViewById(R.id.groupEditBtn).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(EditGroupActivity.class.getName(), edit.getComponent().getClassName());
		// The edit screen receives the whole group as a Serializable GroupInfo.
		assertEquals("相约爬山", ((GroupInfo) edit.getSerializableExtra(EditGroupActivity.EXTRA_GROUP_INFO)).getName());
	}

	@Test
	public void groupStatusOfAnotherOwnersGroupIsRefused() throws Exception {
		AppDriver.loginMain("13900000704");
		Map<String, Object> other = Store.addUser("13900000714", "secret1");
		Map<String, Object> g = GroupsActions.addGroup((Integer) other.get("id"), "别人的群", "不是我的");
		Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GroupStatusActivity.class)
				.putExtra("gid", ((Long) g.get("id")).intValue()));
		// Asking for another owner's group gives a toast and leaves the name field empty.
		assertEquals("群不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) a.findViewById(R.id.groupNameText)).getText().toString());
	}

	@Test
	public void inviteScreenSharesTheGroupAsAPost() throws Exception {
		AppDriver.loginMain("13900000705");
		int me = (Integer) Store.userByPhone("13900000705").get("id");
		Map<String, Object> g = GroupsActions.addGroup(me, "周末桌游群", "每周六下午桌游");
		Activity invite = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NewMembwerActivity.class)
				.putExtra(NewMembwerActivity.GROUP_ID, (Long) g.get("id")));
		invite.findViewById(R.id.xyQQLayout).performClick();
		Activity edit = AppDriver.next(invite);
		assertTrue(edit instanceof com.ralrenex.lorvinex.qq.EditQQActivity);
		assertEquals("周末桌游群", ((TextView) edit.findViewById(R.id.qqLinkTitle)).getText().toString());
		((EditText) edit.findViewById(R.id.QQEdit)).setText("来玩桌游吧");
		edit.findViewById(R.id.qqEditConfim).performClick();
		AppDriver.idle();
		assertTrue(edit.isFinishing());
		Map<String, Object> post = GroupsActions.posts.get(GroupsActions.posts.size() - 1);
		assertEquals(me, post.get("uid"));
		assertEquals("来玩桌游吧", post.get("description"));
		assertEquals(6, post.get("type"));
		// Both ids are turned into doubles and compared with zero tolerance, so the check holds
		// whatever Number type the post's content map uses for gid.
		assertEquals(((Long) g.get("id")).doubleValue(), ((Number) ((Map<?, ?>) post.get("content")).get("gid")).doubleValue(), 0);
	}
}
