/*
 * Robolectric tests for the logged-in user's own dates: the joined and posted lists, private
 * dates, comments on the user's dates, and publishing from the older 发约会 screen. Each test first
 * seeds stub-server records through DateDetailJobsTest helpers and GroupsActions. It then logs in
 * with AppDriver, opens a screen by an explicit intent, and checks either the texts a fragment
 * shows or the intent a click starts. The open, page and texts helpers below are shared by every
 * test. Each test uses its own phone numbers, so the records one test seeds stay apart from
 * another's.
 */
package com.ralrenex.lorvinex.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.fragment.AppliedDateFragment;
import com.ralrenex.fragment.JoinedDateFragment;
import com.ralrenex.fragment.PostedDateFragment;
import com.ralrenex.fragment.PublishedDateFragment;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.CommentDateActivity;
import com.ralrenex.lorvinex.DateContentActivity;
import com.ralrenex.lorvinex.EditDateActivity;
import com.ralrenex.lorvinex.PrivateDateActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.UserDateActivity;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** My dates (joined, published, private), the comments on them and the older 发约会 screen. Nothing in the app opens UserDateActivity, CommentDateActivity or EditDateActivity; UserDateActivity opens PrivateDateActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyDatesJobsTest {

	/**
	 * Builds an explicit intent against the application context, so a screen can be started
	 * without an activity already running, and lets AppDriver.start bring it up.
	 */
	static Activity open(Class<?> screen) throws Exception {
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * Collects the visible strings from the whole window, including every fragment and the list
	 * rows on screen.
	 */
	static List<String> texts(Activity a) {
		return AppDriver.visibleTexts(a.getWindow().getDecorView());
	}

	/**
	 * Searches the support fragment manager for a fragment of exactly this class, so a subclass
	 * does not match. It returns null when no such fragment is attached, and the two-argument
	 * texts then passes that null on to AppDriver.visibleTexts.
	 */
	static android.view.View page(Activity a, Class<?> fragment) {
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f.getClass() == fragment) return f.getView();
		}
		return null;
	}

	static List<String> texts(Activity a, Class<?> fragment) {
		return AppDriver.visibleTexts(page(a, fragment));
	}

	@Test
	public void myJoinedAndPublishedDatesOpenTheirDetail() throws Exception {
		int me = DateDetailJobsTest.uid("13900000341");
		Map<String, Object> mine = DateDetailJobsTest.date(me, 0);
		mine.put("remark", "我发的约会");
		Map<String, Object> joined = DateDetailJobsTest.date(DateDetailJobsTest.uid("13900000342"), 0);
		joined.put("remark", "我报名的约会");
		// Putting the user's id in the other user's date's "joins" list is the only link between
		// the user and that date. The joined page must show that date and leave out the user's own
		// date, which only the posted page lists.
		GroupsActions.uids(joined, "joins").add(me);
		AppDriver.loginMain("13900000341");
		Activity dates = open(UserDateActivity.class);
		assertTrue(texts(dates, JoinedDateFragment.class).contains("我报名的约会"));
		assertTrue(!texts(dates, JoinedDateFragment.class).contains("我发的约会"));
		ListView joinedList = (ListView) page(dates, JoinedDateFragment.class).findViewById(R.id.userDateList);
		joinedList.performItemClick(null, 0, 0);
		Intent detail = shadowOf(dates).getNextStartedActivity();
		assertEquals(DateContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(joined.get("id"), detail.getIntExtra(DateContentActivity.EXTRA_DATE_ID, 0));
		// A default of -1 means a missing extra fails the check instead of passing by chance. The
		// detail opened from the joined list must carry type 1.
		assertEquals(1, detail.getIntExtra(DateContentActivity.EXTRA_DATE_TYPE, -1));
		assertTrue(texts(dates, PostedDateFragment.class).toString(), texts(dates, PostedDateFragment.class).contains("我发的约会"));
		assertTrue(!texts(dates, PostedDateFragment.class).contains("我报名的约会"));
	}

	@Test
	public void privateDatesFromMyDates() throws Exception {
		int me = DateDetailJobsTest.uid("13900000343");
		int other = DateDetailJobsTest.uid("13900000344");
		Map<String, Object> sent = DateDetailJobsTest.date(me, 0);
		sent.put("remark", "我发出的私密约会");
		// Only a date that has a recipient in its "sent" list counts as sent. The second date
		// below has none, so the published page of the private screen must leave it out.
		GroupsActions.uids(sent, "sent").add(other);
		DateDetailJobsTest.date(me, 0).put("remark", "没发出去的约会");
		Map<String, Object> agreed = DateDetailJobsTest.date(other, 0);
		agreed.put("remark", "我应约的私密约会");
		// Adding the user to another user's date under "agrees" is what puts that date on the
		// applied page.
		GroupsActions.uids(agreed, "agrees").add(me);
		AppDriver.loginMain("13900000343");
		Activity dates = open(UserDateActivity.class);
		dates.findViewById(R.id.privateDateText).performClick();
		Activity privates = AppDriver.next(dates);
		assertTrue(privates instanceof PrivateDateActivity);
		List<String> texts = texts(privates, PublishedDateFragment.class);
		assertTrue(texts.toString(), texts.contains("我发出的私密约会"));
		assertTrue(texts.toString(), !texts.contains("没发出去的约会"));
		assertTrue(texts(privates, AppliedDateFragment.class).contains("我应约的私密约会"));
	}

	@Test
	public void commentsOnMyDatesOpenTheDateAndAreCleared() throws Exception {
		int me = DateDetailJobsTest.uid("13900000345");
		Map<String, Object> d = DateDetailJobsTest.date(me, 0);
		// A comment record is a map with its id, the commenter's uid, the message and a time in
		// epoch seconds. The cast to int keeps the time in the same whole-second form the records
		// use.
		Map<String, Object> c = new java.util.LinkedHashMap<String, Object>();
		c.put("commid", 9001);
		c.put("uid", DateDetailJobsTest.uid("13900000346"));
		c.put("msg", "几点见面");
		c.put("time", (int) (System.currentTimeMillis() / 1000));
		GroupsActions.comments(d).add(c);
		// Copying c keeps the same uid and time, and only commid and msg change. That gives two
		// comments on one date that can be told apart after a delete.
		Map<String, Object> c2 = new java.util.LinkedHashMap<String, Object>(c);
		c2.put("commid", 9002);
		c2.put("msg", "记得带伞");
		GroupsActions.comments(d).add(c2);
		AppDriver.loginMain("13900000345");
		Activity comments = open(CommentDateActivity.class);
		List<String> texts = texts(comments);
		assertTrue(texts.toString(), texts.contains("几点见面"));
		// The test never sets a remark on d, so this expected text has to come from the record
		// exactly as DateDetailJobsTest.date returned it.
		assertTrue(texts.toString(), texts.contains("周末一起看电影"));
		ListView list = (ListView) comments.findViewById(R.id.lv_comment_list);
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(comments).getNextStartedActivity();
		assertEquals(d.get("id"), detail.getIntExtra(DateContentActivity.EXTRA_DATE_ID, 0));
		// A detail opened from a comment must carry EXTRA_IS_RECORD 1 besides the date id. A
		// default of 0 keeps a missing extra from passing.
		assertEquals(1, detail.getIntExtra(DateContentActivity.EXTRA_IS_RECORD, 0));

		// Deletes one comment, 几点见面, and leaves 记得带伞. The idle lets the stub-server reply arrive
		// before the list is read.
		comments.findViewById(R.id.commentDateDelete).performClick();
		AppDriver.idle();
		assertTrue(!texts(comments).contains("几点见面"));
		assertTrue(texts(comments).contains("记得带伞"));
		// A freshly opened screen must also leave out the deleted comment. This proves the stub
		// store lost it, not just the view.
		assertTrue(!texts(open(CommentDateActivity.class)).contains("几点见面"));
		comments.findViewById(R.id.dateClearBtn).performClick();
		AppDriver.idle();
		assertTrue(!texts(comments).contains("记得带伞"));
		// Once every comment is cleared, a new screen has no delete view at all, so findViewById
		// returns null.
		assertTrue(open(CommentDateActivity.class).findViewById(R.id.commentDateDelete) == null);
	}

	@Test
	public void olderPublishScreenTakesAnExplainAndPublishes() throws Exception {
		AppDriver.loginMain("13900000347");
		Activity edit = open(EditDateActivity.class);
		GridView types = (GridView) edit.findViewById(R.id.editQQGridView);
		// Picking the item at position 1 is what later stores cate 2 on the published date, as the
		// assertion on d's cate checks.
		types.performItemClick(types.getChildAt(1), 1, 1);
		Activity explain = AppDriver.next(edit);
		ListView options = (ListView) explain.findViewById(R.id.dateExplainList);
		// The explain option at position 1 gives the text 电影票我来买. The result is fed back to the
		// edit screen through returnResult before descriptionText is read.
		options.performItemClick(options.getChildAt(1), 1, 1);
		explain.findViewById(R.id.actionConfim).performClick();
		AppDriver.returnResult(edit, explain);
		assertEquals("电影票我来买", ((TextView) edit.findViewById(R.id.descriptionText)).getText().toString());
		edit.findViewById(R.id.editDateConfim).performClick();
		AppDriver.idle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The date just published is taken as the last entry of ProfileActions.dates.
		Map<String, Object> d = ProfileActions.dates.get(ProfileActions.dates.size() - 1);
		assertEquals(Store.userByPhone("13900000347").get("id"), d.get("uid"));
		assertEquals(2, d.get("cate"));
		assertEquals("电影票我来买", d.get("remark"));
		// The new date must also appear on the posted page of a fresh my-dates screen.
		assertTrue(texts(open(UserDateActivity.class), PostedDateFragment.class).contains("电影票我来买"));
	}
}
