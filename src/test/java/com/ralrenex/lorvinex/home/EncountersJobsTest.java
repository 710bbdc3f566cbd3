/*
 * Robolectric tests of the encounters card screen. Each test seeds stub-server users through
 * PeopleJobsTest.person, then logs in a viewer at fixed coordinates and opens EncountersActivity
 * directly. It drives the swipe card group by clicking the views with ids 1 and 2. After each
 * click, settle runs the main looper so that posted and delayed work finishes before the
 * assertions read the card position, the chats or the dialogs.
 */
package com.ralrenex.lorvinex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.EncountersActivity;
import com.ralrenex.lorvinex.EncountersInputActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.myview.SwipeCardGroup;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.stubserver.PeopleActions;
import com.ralrenex.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Encounters: nothing in the app opens EncountersActivity, so it is started after the login. */
@RunWith(RobolectricTestRunner.class)
public class EncountersJobsTest {

	@Before
	public void ownUsersOnly() {
		Store.retireUsers();
	}

	/**
	 * Reuses the user with this phone if one exists, otherwise creates one. It sets their sex and
	 * logs in at 30.0, 120.0, then starts EncountersActivity by class name.
	 */
	static Activity encounters(String me, int sex) throws Exception {
		Map<String, Object> u = Store.userByPhone(me) != null ? Store.userByPhone(me) : Store.addUser(me, "secret1");
		u.put("sex", sex);
		PeopleJobsTest.loginAt(me, 30.0, 120.0);
		return AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), EncountersActivity.class.getName()));
	}

	/**
	 * Advances the main looper's clock by three seconds, so that delayed posts also run, then lets
	 * AppDriver drain the rest.
	 */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppDriver.idle();
	}

	static SwipeCardGroup cards(Activity a) {
		return (SwipeCardGroup) a.findViewById(R.id.swipe_card_group);
	}

	@Test
	public void cardsShowTheOtherSexAndPassMovesToTheNext() throws Exception {
		// Two users of sex 2 and one of sex 1, seen by a viewer of sex 1: only the two of sex 2
		// may appear on the cards.
		PeopleJobsTest.person("13700005001", "邂逅女一", 2, 0, 0, 0);
		PeopleJobsTest.person("13700005002", "邂逅男", 1, 0, 0, 0);
		PeopleJobsTest.person("13700005003", "邂逅女二", 2, 0, 0, 0);
		Activity e = encounters("13700005000", 1);
		SwipeCardGroup group = cards(e);
		settle();
		String shown = PeopleJobsTest.rows((android.widget.ListAdapter) group.getAdapter(), null).toString();
		assertTrue(shown, shown.contains("邂逅女一") && shown.contains("邂逅女二") && !shown.contains("邂逅男"));
		// the cards lie stacked, so each hides the ones below it
		assertEquals(PixelFormat.OPAQUE, group.getAdapter().getView(0, null, group).getBackground().getOpacity());
		int first = group.getCurrentCardPosition();
		// The view with id 1 is the pass control here; one click must move the current card
		// forward by exactly one.
		e.findViewById(1).performClick();
		settle();
		assertEquals(first + 1, group.getCurrentCardPosition());
	}

	@Test
	public void sayHelloSendsTheMessageToTheCardUserAndMovesOn() throws Exception {
		PeopleJobsTest.person("13700005101", "心动对象", 2, 0, 0, 0);
		PeopleJobsTest.person("13700005102", "下一位", 2, 0, 0, 0);
		Activity e = encounters("13700005100", 1);
		settle();
		SwipeCardGroup group = cards(e);
		int position = group.getCurrentCardPosition();
		// Keeps the id of the user on the current card, to match against the conversation roles
		// after the greeting is sent.
		int she = ((com.ralrenex.entity.UserInfo) group.getAdapter().getItem(position)).getId();
		e.findViewById(2).performClick();
		Activity input = AppDriver.next(e);
		assertTrue(input instanceof EncountersInputActivity);
		((EditText) input.findViewById(R.id.et_input)).setText("你好呀");
		input.findViewById(R.id.btn_send).performClick();
		// Hands the input screen's result back to the encounters activity, as if the input screen
		// had finished.
		AppDriver.returnResult(e, input);
		settle();
		String sent = "";
		// Joins the first message of every conversation whose role id is the card user's, so the
		// assertion sees the text whichever conversation holds it.
		for (com.ralrenex.entity.Role r : ChatCenter.getConversationRoles()) {
			if (r.getId() == she) sent += ChatCenter.getChats(r).get(0).getMsg();
		}
		assertTrue(sent, sent.contains("你好呀"));
		assertEquals(position + 1, group.getCurrentCardPosition());
	}

	/** Cards whose reply comes only after the loaded ones ran out follow on from the last one. */
	@Test
	public void lateCardsFollowTheLastLoadedOne() throws Exception {
		// Twelve users with phones 13700005310 to 13700005321, all of sex 2.
		for (int i = 10; i < 22; i++) PeopleJobsTest.person("137000053" + i, "邂逅" + i, 2, 0, 0, 0);
		Activity e = encounters("13700005300", 1);
		settle();
		SwipeCardGroup group = cards(e);
		for (int i = 0; i < 5; i++) { e.findViewById(1).performClick(); settle(); }
		// the sixth swipe asks for more cards; the reply waits until two more are swiped
		synchronized (Store.class) {
			// Only the main looper is idled here, while this thread holds the lock on Store's
			// class, and AppDriver.idle is not called.
			for (int i = 0; i < 3; i++) { e.findViewById(1).performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); }
		}
		settle();
		for (int i = 0; i < 2; i++) { e.findViewById(1).performClick(); settle(); }
		// 5 + 3 + 2 = 10 passes from position 0, so the late cards must carry on at position 10
		// rather than restart or skip.
		assertEquals(10, group.getCurrentCardPosition());
	}

	/** A drag that the system cancels halfway leaves the card free to be passed. */
	@Test
	public void cancelledDragStillLetsTheCardBePassed() throws Exception {
		PeopleJobsTest.person("13700005401", "拖动一", 2, 0, 0, 0);
		PeopleJobsTest.person("13700005402", "拖动二", 2, 0, 0, 0);
		Activity e = encounters("13700005400", 1);
		settle();
		SwipeCardGroup group = cards(e);
		int first = group.getCurrentCardPosition();
		// The top card of the stack is the group's last child.
		View top = group.getChildAt(group.getChildCount() - 1);
		int[][] drag = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_CANCEL, 40}};
		// Every event lands 10 px inside the card's top-left corner, moved right by 0, 20 and 40
		// px, with the cancel at the last point.
		for (int[] m : drag) group.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], top.getLeft() + 10 + m[1], top.getTop() + 10, 0));
		settle();
		e.findViewById(1).performClick();
		settle();
		assertEquals(first + 1, group.getCurrentCardPosition());
	}

	@Test
	public void noHellosLeftOffersVip() throws Exception {
		PeopleJobsTest.person("13700005201", "次数用完", 2, 0, 0, 0);
		// The viewer is created first so that their id can be given zero hello chances; encounters
		// then finds and reuses that user by phone.
		PeopleActions.helloChances.put(((Number) Store.addUser("13700005200", "secret1").get("id")).intValue(), 0);
		Activity e = encounters("13700005200", 1);
		settle();
		e.findViewById(2).performClick();
		// With no chances left, the hello click starts no activity and shows an alert dialog
		// instead.
		assertEquals(null, AppDriver.next(e));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
