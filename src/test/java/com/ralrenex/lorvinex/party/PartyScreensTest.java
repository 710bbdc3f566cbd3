/*
 * Robolectric tests drive the party screens against an in-memory stub server. Each test logs a
 * user in and seeds users, groups, parties or enrolments through the Store, GroupsActions and
 * PartyActions helpers. It then starts a screen with an Intent built by open, clicks views, and
 * asserts both what the screen shows and what the stub maps now hold. Helpers walk view trees
 * (find), scan list adapters that carry header rows (clickItem, themes, search) and click rows of
 * the latest dialog (sheetOption). AppDriver.idle follows each click that starts background work,
 * so toasts, results and stub state have settled before the asserts.
 */
package com.ralrenex.lorvinex.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.entity.Party;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.GatheringCrateActivity;
import com.ralrenex.lorvinex.GatheringEnlistActivity;
import com.ralrenex.lorvinex.GatheringManagerActivity;
import com.ralrenex.lorvinex.GatheringUNMangerActivity;
import com.ralrenex.lorvinex.GroupPartyManageActivity;
import com.ralrenex.lorvinex.MyRecordActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.SearchPartyActivity;
import com.ralrenex.lorvinex.group.JoinGroupActivity;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.PartyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The older party screens (enlist, search, my record, group party manage, manager views): nothing in the app opens them. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PartyScreensTest {

	/**
	 * Returns the stub id of a user already stored under this phone; the id is cast to Integer, so
	 * the Store must hold it as one.
	 */
	static int uid(String phone) {
		return (Integer) Store.userByPhone(phone).get("id");
	}

	/**
	 * Adds a user with a fixed password and the nickname that host screens display, and returns
	 * the new id that the party and group helpers take as owner.
	 */
	static int owner(String phone, String nickname) {
		Map<String, Object> u = Store.addUser(phone, "secret1");
		u.put("nickname", nickname);
		return (Integer) u.get("id");
	}

	/**
	 * Builds an Intent for cls from alternating key and value extras, e.g. open(X, "k", 5, "b",
	 * true) puts an int and a boolean. Any other value is cast to Serializable, and an odd number
	 * of extras throws ArrayIndexOutOfBoundsException when k + 1 runs past the end.
	 */
	static Activity open(Class<?> cls, Object... extras) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) {
			if (extras[k + 1] instanceof Integer) i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			else if (extras[k + 1] instanceof Boolean) i.putExtra((String) extras[k], (Boolean) extras[k + 1]);
			else i.putExtra((String) extras[k], (java.io.Serializable) extras[k + 1]);
		}
		return AppDriver.start(i);
	}

	/**
	 * Copies only pid, uid, gid and theme from a stub party map into the Party entity that screens
	 * take as their party extra; every other field keeps its default.
	 */
	static Party party(Map<String, Object> p) {
		Party party = new Party();
		party.setPid((Integer) p.get("pid"));
		party.setUid((Integer) p.get("uid"));
		party.setGid((Integer) p.get("gid"));
		party.setTheme((String) p.get("theme"));
		return party;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first view, v itself included, that is an instance of
	 * cls, or null if there is none; the dialog tests use it to reach their first TextView or
	 * ListView.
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

	/** clicks the list item that holds {@code item} (lists here carry header rows) */
	static void clickItem(ListView lv, Object item) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Matches by identity, not equals, so item must be the exact object the adapter
			// returns; the adapter index already counts header rows, so i is passed as both
			// position and id.
			if (lv.getAdapter().getItem(i) == item) {
				lv.performItemClick(null, i, i);
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("not listed: " + item);
	}

	static List<String> themes(ListView lv) {
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Header rows are not Party objects, so this filter keeps only the party rows, in list
			// order.
			if (lv.getAdapter().getItem(i) instanceof Party) out.add(((Party) lv.getAdapter().getItem(i)).getTheme());
		}
		return out;
	}

	static void search(ListView lv, String keyword) {
		// The cast holds only when the list was given header views, which wraps its adapter; each
		// header is rebuilt through getView, and the first one that holds the search field gets
		// the keyword and a click on its button.
		android.widget.HeaderViewListAdapter ad = (android.widget.HeaderViewListAdapter) lv.getAdapter();
		for (int i = 0; i < ad.getHeadersCount(); i++) {
			View h = ad.getView(i, null, lv);
			if (h.findViewById(R.id.searchEditText) != null) {
				((EditText) h.findViewById(R.id.searchEditText)).setText(keyword);
				h.findViewById(R.id.searchButton).performClick();
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("no search header");
	}

	static void sheetOption(int position) {
		// Clicks the row at position in the list of the most recently shown dialog, which is how
		// the action sheets are answered; 0 is the first option.
		Dialog sheet = ShadowDialog.getLatestDialog();
		find(sheet.getWindow().getDecorView(), ListView.class).performItemClick(null, position, position);
		AppDriver.idle();
	}

	/**
	 * Enlisting loads the party by id, shows host, title and place, and enrols with the typed
	 * phone. It returns REQUEST_CODE_ENLIST with is_join set to 1, and a second enlist is refused
	 * without a duplicate enrolment.
	 */
	@Test
	public void enlistShowsPartyByIdAndEnrolsWithPhone() throws Exception {
		AppDriver.loginMain("13900000601");
		int host = owner("13900000611", "阿强");
		Map<String, Object> p = PartyActions.addParty(host, 0, "周末江边烧烤", "带上食材一起烤", "江边公园", 1800000000);
		Activity a = open(GatheringEnlistActivity.class, GatheringEnlistActivity.EXTRA_PARTY_ID, p.get("pid"));
		assertEquals("周末江边烧烤", text(a, R.id.partyTitle));
		assertEquals("江边公园", text(a, R.id.partyAddr));
		assertEquals("阿强", text(a, R.id.userName));
		((EditText) a.findViewById(R.id.partyPhone)).setText("13900000601");
		a.findViewById(R.id.joinPartyBtn).performClick();
		AppDriver.idle();
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// The screen reports the request-code constant itself as its result code.
		assertEquals(GatheringEnlistActivity.REQUEST_CODE_ENLIST, shadowOf(a).getResultCode());
		assertEquals(1, ((Party) shadowOf(a).getResultIntent().getSerializableExtra("partyInfo")).getIs_join());
		assertEquals(uid("13900000601"), PartyActions.enrolls(p).get(0).get("uid"));
		assertEquals("13900000601", PartyActions.enrolls(p).get(0).get("phone"));

		// A fresh screen for the same party still finds the earlier enrolment, so the count stays
		// at 1.
		Activity again = open(GatheringEnlistActivity.class, GatheringEnlistActivity.EXTRA_PARTY_ID, p.get("pid"));
		again.findViewById(R.id.joinPartyBtn).performClick();
		AppDriver.idle();
		assertEquals("你已经报过名了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PartyActions.enrolls(p).size());
	}

	/**
	 * A party with a non-zero gid is passed as a ready Party object rather than an id. A
	 * non-member's join tap then adds no enrolment and shows a dialog whose second button opens
	 * the group join request screen.
	 */
	@Test
	public void groupPartyAsksNonMemberToRequestJoiningTheGroup() throws Exception {
		AppDriver.loginMain("13900000602");
		int host = owner("13900000612", "小美");
		Map<String, Object> g = GroupsActions.addGroup(host, "骑行群", "每周骑行一次");
		// addGroup keeps the group id as a Long while parties keep gid as an int, hence the
		// narrowing here and the getLongExtra check below.
		Map<String, Object> p = PartyActions.addParty(host, ((Long) g.get("id")).intValue(), "环湖骑行", "二十公里", "湖边", 1800000000);
		Activity a = open(GatheringEnlistActivity.class, GatheringEnlistActivity.EXTRA_PARTY_INFO, party(p));
		a.findViewById(R.id.joinPartyBtn).performClick();
		AppDriver.idle();
		assertTrue(PartyActions.enrolls(p).isEmpty());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.visibleTexts(d.getWindow().getDecorView()).contains("只有群成员才可以报名此聚会，请先加入此群"));
		// The dialog's first TextView is the message; its parent's second child is taken as the
		// button row, and that row's second button starts JoinGroupActivity.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) find(d.getWindow().getDecorView(), TextView.class).getParent()).getChildAt(1);
		buttons.getChildAt(1).performClick();
		Intent join = shadowOf(a).getNextStartedActivity();
		assertEquals(JoinGroupActivity.class.getName(), join.getComponent().getClassName());
		assertEquals(g.get("id"), join.getLongExtra("GROUP_ID", 0));

		Activity request = AppDriver.start(join);
		((EditText) request.findViewById(R.id.joinEditText)).setText("我也喜欢骑行，周末都有空，希望能一起参加活动呀，也想认识更多喜欢运动的新朋友");
		request.findViewById(R.id.joinconfim).performClick();
		AppDriver.idle();
		assertEquals("加群说明不能大于30个字符", ShadowToast.getTextOfLatestToast());
		((EditText) request.findViewById(R.id.joinEditText)).setText("我也喜欢骑行");
		request.findViewById(R.id.joinconfim).performClick();
		AppDriver.idle();
		assertEquals("发送成功，等待管理员审核", ShadowToast.getTextOfLatestToast());
		assertTrue(request.isFinishing());
		// A join request records the user id and the message but leaves the group's member list
		// unchanged.
		assertEquals("[" + uid("13900000602") + "]", PartyActions.joinRequests(g).toString());
		assertEquals("我也喜欢骑行", PartyActions.joinMessages(g).get(uid("13900000602")));
		assertTrue(!((List<?>) g.get("members")).contains(uid("13900000602")));
	}

	/**
	 * Searching filters the list by a keyword in the theme, and a keyword that matches nothing
	 * shows the empty view. Tapping a party opens enlist, whose result updates the same Party row,
	 * and the menu button replaces the search screen with the record screen, which lists only
	 * parties the user enrolled in.
	 */
	@Test
	public void searchPartiesByKeywordOpensEnlistAndMyRecord() throws Exception {
		AppDriver.loginMain("13900000603");
		int host = owner("13900000613", "老王");
		Map<String, Object> p1 = PartyActions.addParty(host, 0, "山顶露营之夜", "看星星", "北山", 1800000000);
		PartyActions.addParty(host, 0, "桌游狼人杀", "八人局", "咖啡馆", 1800003600);
		SearchPartyActivity a = (SearchPartyActivity) open(SearchPartyActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.gatheringDateListview);
		assertEquals(View.GONE, a.findViewById(R.id.enptyView).getVisibility());
		search(lv, "露营");
		assertTrue(themes(lv).toString(), themes(lv).contains("山顶露营之夜"));
		assertTrue(themes(lv).toString(), !themes(lv).contains("桌游狼人杀"));
		search(lv, "没有这种聚会");
		assertEquals(View.VISIBLE, a.findViewById(R.id.enptyView).getVisibility());
		search(lv, "露营");
		// Keeps the Party instance the adapter holds for the first party, because clickItem and
		// the later is_join check both need that exact object.
		Object item = null;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof Party && ((Party) lv.getAdapter().getItem(i)).getPid() == (Integer) p1.get("pid")) item = lv.getAdapter().getItem(i);
		}
		clickItem(lv, item);
		Activity enlist = AppDriver.next(a);
		assertTrue(enlist instanceof GatheringEnlistActivity);
		enlist.findViewById(R.id.joinPartyBtn).performClick();
		AppDriver.idle();
		// Delivering the enlist result back to the search screen is what sets is_join on the
		// listed Party object.
		AppDriver.returnResult(a, enlist);
		assertEquals(1, ((Party) item).getIs_join());
		assertEquals(uid("13900000603"), PartyActions.enrolls(p1).get(0).get("uid"));

		a.findViewById(R.id.btn_menu).performClick();
		Activity record = AppDriver.next(a);
		assertTrue(record instanceof MyRecordActivity);
		// The search screen finishes itself when it opens the record screen.
		assertTrue(a.isFinishing());
		List<String> mine = themes((ListView) record.findViewById(R.id.recordListView));
		assertTrue(mine.toString(), mine.contains("山顶露营之夜"));
		assertTrue(mine.toString(), !mine.contains("桌游狼人杀"));
	}

	/**
	 * A group owner with the role flag sees a member's unverified party and approves it from the
	 * action sheet, moving its status from 0 to 1. The owner then creates a group party, which is
	 * stored with the group's gid and status 1 and comes first in the group party list.
	 */
	@Test
	public void groupOwnerVerifiesMemberPartyAndCreatesOneInTheGroup() throws Exception {
		AppDriver.loginMain("13900000604");
		int me = uid("13900000604");
		int member = owner("13900000614", "阿花");
		Map<String, Object> g = GroupsActions.addGroup(me, "露营群", "一起去露营吧");
		((List<Integer>) g.get("members")).add(member);
		int gid = ((Long) g.get("id")).intValue();
		Map<String, Object> p = PartyActions.addParty(member, gid, "湖边野餐", "带零食", "东湖", 1800000000);
		// Status 0 keeps the member's party out of the main list, which therefore starts with its
		// empty view showing, and puts it under the unverified tab.
		p.put("status", 0);
		Activity a = open(GroupPartyManageActivity.class, GroupPartyManageActivity.GROUP_ID_KEY, gid,
				GroupPartyManageActivity.IS_ROLE_KEY, true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.partyEmpty).getVisibility());
		a.findViewById(R.id.unVerifyRadio).performClick();
		AppDriver.idle();
		ListView unverified = null;
		// Fragments are searched by type, because the unverified list lives in a fragment that is
		// shown after its radio button is tapped.
		for (android.support.v4.app.Fragment f : ((GroupPartyManageActivity) a).getSupportFragmentManager().getFragments()) {
			if (f instanceof com.ralrenex.fragment.UnVerifyPartyFragment) unverified = (ListView) f.getView().findViewById(R.id.partyListView);
		}
		assertEquals(1, unverified.getAdapter().getCount());
		unverified.performItemClick(null, 0, 0);
		// Option 0 of the sheet approves the party: its stub status becomes 1 and the row leaves
		// the unverified list.
		sheetOption(0);
		assertEquals(1, p.get("status"));
		assertEquals(0, unverified.getAdapter().getCount());

		a.findViewById(R.id.btn_menu).performClick();
		Activity create = AppDriver.next(a);
		assertTrue(create instanceof GatheringCrateActivity);
		((EditText) create.findViewById(R.id.TextView_gathering_tielContent)).setText("群友烧烤节");
		((EditText) create.findViewById(R.id.TextView_gathering_pexplainContent)).setText("自带饮料，烤炉管够");
		((EditText) create.findViewById(R.id.gathering_locale)).setText("湖边烧烤场");
		create.findViewById(R.id.gathering_createbutton).performClick();
		AppDriver.idle();
		assertTrue(create.isFinishing());
		AppDriver.returnResult(a, create);
		// The create screen appends to the stub list, so the newest party is its last entry.
		Map<String, Object> made = PartyActions.parties.get(PartyActions.parties.size() - 1);
		assertEquals("群友烧烤节", made.get("theme"));
		assertEquals(gid, made.get("gid"));
		assertEquals(1, made.get("status"));
		for (android.support.v4.app.Fragment f : ((GroupPartyManageActivity) a).getSupportFragmentManager().getFragments()) {
			// An exact class match selects GroupPartyFragment only, not a subclass of it.
			if (f.getClass() == com.ralrenex.fragment.GroupPartyFragment.class) {
				assertEquals("群友烧烤节", themes((ListView) f.getView().findViewById(R.id.partyListView)).get(0));
			}
		}
	}

	@Test
	public void partyManageWithoutGroupIdIsRefused() throws Exception {
		AppDriver.loginMain("13900000605");
		Activity a = open(GroupPartyManageActivity.class);
		assertEquals("群组ID错误", ShadowToast.getTextOfLatestToast());
		assertNull(((ViewGroup) a.findViewById(R.id.partyContent)).getChildAt(0));
	}

	@Test
	public void hostAcceptsAndRefusesEnrolmentsThenCancelsParty() throws Exception {
		AppDriver.loginMain("13900000606");
		int me = uid("13900000606");
		Map<String, Object> p = PartyActions.addParty(me, 0, "城市夜跑", "十公里", "体育场", 1800000000);
		for (String phone : new String[] { "13900000616", "13900000626" }) {
			// Enrolments go in directly with status 0, still pending; substring(9) of an 11-digit
			// phone is its last two digits, so the two nicknames differ.
			Map<String, Object> e = new java.util.LinkedHashMap<String, Object>();
			e.put("uid", owner(phone, "跑友" + phone.substring(9)));
			e.put("status", 0);
			PartyActions.enrolls(p).add(e);
		}
		Activity a = open(GatheringManagerActivity.class, "partyInfo", party(p));
		ListView lv = (ListView) a.findViewById(R.id.partyEnrollList);
		assertEquals(2, lv.getAdapter().getCount());
		// Each row view is fetched from the adapter to reach its buttons, and a new getView after
		// the clicks shows the updated state.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.acceptBtn).performClick();
		AppDriver.idle();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.refuseBtn).performClick();
		AppDriver.idle();
		assertEquals(1, PartyActions.enrolls(p).get(0).get("status"));
		assertEquals(2, PartyActions.enrolls(p).get(1).get("status"));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("已接受", ((TextView) row.findViewById(R.id.enrollStatus)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.acceptBtn).getVisibility());

		a.findViewById(R.id.btn_menu).performClick();
		sheetOption(0);
		assertTrue(a.isFinishing());
		assertTrue(!PartyActions.parties.contains(p));
	}

	@Test
	public void unregisteredPartyShowsDetailCommentsAndCancel() throws Exception {
		AppDriver.loginMain("13900000607");
		Map<String, Object> p = PartyActions.addParty(uid("13900000607"), 0, "读书分享会", "每人带一本书", "图书馆", 1800000000);
		Activity a = open(GatheringUNMangerActivity.class, "partyInfo", party(p));
		assertEquals("读书分享会", text(a, R.id.partyTitle));
		((EditText) a.findViewById(R.id.et_message)).setText("我带三体");
		a.findViewById(R.id.btn_send).performClick();
		AppDriver.idle();
		assertEquals("我带三体", ((Map<?, ?>) ((List<?>) p.get("comments")).get(0)).get("msg"));
		assertEquals(1, ((ListView) a.findViewById(R.id.partyCommentList)).getAdapter().getCount());
		a.findViewById(R.id.btn_menu).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) find(d.getWindow().getDecorView(), TextView.class).getParent()).getChildAt(1);
		buttons.getChildAt(1).performClick();
		AppDriver.idle();
		assertTrue(a.isFinishing());
		assertTrue(!PartyActions.parties.contains(p));
	}
}
