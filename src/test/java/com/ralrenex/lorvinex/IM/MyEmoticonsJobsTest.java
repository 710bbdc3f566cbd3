/*
 * Drives the emoticon screens end to end under Robolectric against the stub server. Each test
 * seeds free packs with ChatActions.face, logs a user in, and opens the mall from the last panel
 * of the chat's emoji title bar. It then claims packs through claim and checks the my-emoticons
 * list and the drag-sort screen. The helpers share no state, and indexOf and touch work on row
 * texts and visible children. So touch positions match list positions only while the list is
 * scrolled to its top.
 */
package com.ralrenex.lorvinex.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrenex.file.RootFile;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.emoticon.EmoticonMallActivity;
import com.ralrenex.lorvinex.emoticon.EmoticonPageActivity;
import com.ralrenex.lorvinex.emoticon.MyEmoSortActivity;
import com.ralrenex.lorvinex.emoticon.MyEmoticonsActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.myview.HorizontalScrollTitle;
import com.ralrenex.stubserver.ChatActions;
import com.ralrenex.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** My emoticons: the free packs claimed and downloaded from the mall are listed, and their order can be changed. */
@RunWith(RobolectricTestRunner.class)
public class MyEmoticonsJobsTest {

	/**
	 * Runs Store.retireUsers before each test, ahead of the users each test adds with
	 * Store.addUser.
	 */
	@Before
	public void ownUsersOnly() {
		Store.retireUsers();
	}

	/**
	 * Opens the mall row whose text contains name and buys it on the pack page. The loop keeps the
	 * last matching row, and row stays -1 when none matches. getView builds a fresh row view for
	 * the click, so the row need not be on screen.
	 */
	static void claim(Activity mall, String name) throws Exception {
		AbsListView list = ChatJobsTest.listWith(mall.getWindow().getDecorView(), name);
		List<String> rs = ChatJobsTest.rows(list);
		int row = -1;
		for (int i = 0; i < rs.size(); i++) if (rs.get(i).contains(name)) row = i;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity page = AppDriver.next(mall);
		assertTrue(page instanceof EmoticonPageActivity);
		page.findViewById(R.id.btn_buy).performClick();
		// Idles twice so that work posted while the first idle runs also finishes before the page
		// is closed.
		AppDriver.idle();
		AppDriver.idle();
		// Finishing the page returns to the mall, so the next claim can start again from the same
		// mall activity.
		page.finish();
	}

	/**
	 * Returns the first index whose text contains name, or -1; contains lets a row carry more text
	 * than the pack name.
	 */
	static int indexOf(List<String> texts, String name) {
		for (int i = 0; i < texts.size(); i++) if (texts.get(i).contains(name)) return i;
		return -1;
	}

	/**
	 * Sends one touch event at x 10 and 2 pixels below the top of the visible child at index row.
	 * Children are counted from the first visible position, so row matches a list position only
	 * while the list is unscrolled. Down and event times are both now.
	 */
	static void touch(ListView list, int action, int row) {
		float y = list.getChildAt(row).getTop() + 2;
		list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void claimedPacksAreListedAndSorted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChatActions.face("开心小熊", 0);
		ChatActions.face("快乐小狗", 0);
		ChatJobsTest.peer("13710000141", "表情友");
		Store.addUser("13710000140", "secret1");
		P2pChatActivity chat = ChatJobsTest.chatWithFirst(AppDriver.loginMain("13710000140"));
		chat.findViewById(R.id.iv_emoji).performClick();
		AppDriver.idle();
		HorizontalScrollTitle title = (HorizontalScrollTitle) chat.findViewById(R.id.horizontal_scroll_title);
		title.getPanel(title.getPanelCount() - 1).performClick();
		Activity mall = AppDriver.next(chat);
		assertTrue(mall instanceof EmoticonMallActivity);
		claim(mall, "开心小熊");
		claim(mall, "快乐小狗");
		mall.findViewById(R.id.tv_my_emoticons).performClick();
		Activity mine = AppDriver.next(mall);
		assertTrue(mine instanceof MyEmoticonsActivity);
		List<String> shown = AppDriver.visibleTexts(mine.findViewById(R.id.lv_dowload_emos));
		assertTrue(shown.toString(), shown.contains("小地鼠"));
		assertEquals(17, new File(RootFile.getEmoticonsDir(), "sys").list().length);
		// Checking >= 0 first keeps a missing 开心小熊 (-1) from passing as earlier than 快乐小狗; it was
		// claimed first and is expected first.
		assertTrue(shown.toString(), indexOf(shown, "开心小熊") >= 0 && indexOf(shown, "开心小熊") < indexOf(shown, "快乐小狗"));
		mine.findViewById(R.id.tv_my_emo_sort).performClick();
		Activity sort = AppDriver.next(mine);
		assertTrue(sort instanceof MyEmoSortActivity);
		ListView drag = (ListView) sort.findViewById(R.id.dslv_my_emos);
		List<String> rows = ChatJobsTest.rows(drag);
		// Press on 快乐小狗, hold a second of looper time so the list can start a drag, then lift on
		// 开心小熊's row to drop it there.
		touch(drag, MotionEvent.ACTION_DOWN, indexOf(rows, "快乐小狗"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(drag, MotionEvent.ACTION_UP, indexOf(rows, "开心小熊"));
		// Confirming the sort and handing the sort screen's result back to mine is expected to
		// reorder the list, with 快乐小狗 now above 开心小熊.
		sort.findViewById(R.id.tv_emo_sort_comp).performClick();
		AppDriver.returnResult(mine, sort);
		shown = AppDriver.visibleTexts(mine.findViewById(R.id.lv_dowload_emos));
		assertTrue(shown.toString(), indexOf(shown, "快乐小狗") >= 0 && indexOf(shown, "快乐小狗") < indexOf(shown, "开心小熊"));
	}

	@Test
	public void rowDraggedOffScreenShowsAgain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] names = { "小猫一", "小猫二", "小猫三", "小猫四" };
		for (String n : names) ChatActions.face(n, 0);
		ChatJobsTest.peer("13710000143", "拖动友");
		Store.addUser("13710000142", "secret1");
		P2pChatActivity chat = ChatJobsTest.chatWithFirst(AppDriver.loginMain("13710000142"));
		chat.findViewById(R.id.iv_emoji).performClick();
		AppDriver.idle();
		HorizontalScrollTitle title = (HorizontalScrollTitle) chat.findViewById(R.id.horizontal_scroll_title);
		title.getPanel(title.getPanelCount() - 1).performClick();
		Activity mall = AppDriver.next(chat);
		for (String n : names) claim(mall, n);
		mall.findViewById(R.id.tv_my_emoticons).performClick();
		Activity mine = AppDriver.next(mall);
		mine.findViewById(R.id.tv_my_emo_sort).performClick();
		Activity sort = AppDriver.next(mine);
		ListView drag = (ListView) sort.findViewById(R.id.dslv_my_emos);
		// Starts a drag on the top row and holds a second so the drag takes hold.
		touch(drag, MotionEvent.ACTION_DOWN, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Holding the pointer 2 pixels above the list's bottom edge, moves every 100 ms until the
		// list scrolls, giving up after 20 moves (2 seconds).
		for (int i = 0; i < 20 && drag.getFirstVisiblePosition() == 0; i++) {
			drag.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, drag.getHeight() - 2, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(drag.getFirstVisiblePosition() > 0);
		drag.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, drag.getHeight() - 2, 0));
		AppDriver.idle();
		// After the drop, scroll to the first and then the last position; at each, every visible
		// child must be VISIBLE, so the dragged row shows again wherever it landed.
		for (int p : new int[] { 0, drag.getCount() - 1 }) {
			drag.setSelection(p);
			AppDriver.idle();
			for (int i = 0; i < drag.getChildCount(); i++) assertEquals("row " + (drag.getFirstVisiblePosition() + i), View.VISIBLE, drag.getChildAt(i).getVisibility());
		}
	}
}
