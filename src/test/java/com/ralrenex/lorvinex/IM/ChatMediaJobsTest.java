/*
 * Drives one-to-one chat through its voice and place features, then checks what reached the peer's
 * IM conversation. The voice test uses the main looper's simulated clock to set how long the
 * record button is held. It reads the peer's newest message, logs in as the peer, opens the
 * conversation and plays the clip against a registered fake media source. The place test sets the
 * static answers of the location client and geocoder, confirms a place on the map screen and
 * follows the sent message into the map viewer. The static helpers are reused by the other chat
 * tests, and withTag is also used by RedpackJobsTest.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.SeeMapActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.map.MapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

/** Voice messages and places in one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaJobsTest {

	@Before
	public void ownUsersOnly() {
		Store.retireUsers();
	}

	@After
	public void noPlace() {
		// The location and geocoder answers are static, so a value set by one test would otherwise
		// still be there in the next one.
		LocationClient.setLocation(null);
		GeoCoder.setAddress(null, null);
	}

	/**
	 * Both arguments are user ids as strings: owner's IM core is asked for its conversation with
	 * the other id. With owner set to the peer and with set to me, the result is what the peer
	 * received.
	 */
	static YWMessage latest(String owner, String with) {
		return YWIMCore.of(owner, null).getConversationService().getConversationByUserId(with).getLastestMessage();
	}

	/**
	 * Sends a single touch event at (5, 5) with both timestamps set to now. A press is a DOWN call
	 * followed by an UP call, and it lasts only as long as the looper clock was advanced between
	 * the two.
	 */
	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
	}

	/**
	 * Depth-first search that returns the first view whose tag is the very object given, or null.
	 * Tags are compared with == rather than equals, so a message must be the same instance the
	 * adapter set as the tag.
	 */
	static View withTag(View v, Object tag) {
		if (v.getTag() == tag) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withTag(((ViewGroup) v).getChildAt(i), tag);
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test
	public void voiceRecordedIsSentAndPeerPlaysIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Map<String, Object> b = ChatJobsTest.peer("13710000121", "听声人");
		Map<String, Object> mine = Store.addUser("13710000120", "secret1");
		mine.put("nickname", "录音人");
		String me = String.valueOf(ChatJobsTest.id(mine)), peer = String.valueOf(ChatJobsTest.id(b));
		P2pChatActivity chat = ChatJobsTest.chatWithFirst(AppDriver.loginMain("13710000120"));
		// The chat type toggle swaps the text input for the hold-to-record button, whose
		// visibility is checked next.
		chat.findViewById(R.id.btn_chat_type).performClick();
		View record = chat.findViewById(R.id.btn_speex);
		assertEquals(View.VISIBLE, record.getVisibility());
		// DOWN then UP without advancing the clock makes a zero-length recording. The too-short
		// toast shows, and nothing is sent, so the peer's conversation list stays empty.
		touch(record, MotionEvent.ACTION_DOWN);
		touch(record, MotionEvent.ACTION_UP);
		AppDriver.idle();
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertTrue(YWIMCore.of(peer, null).getConversationService().getConversationList().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(record, MotionEvent.ACTION_DOWN);
		// The button is held for three seconds of looper time, which is why the clip's play time
		// below is 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		touch(record, MotionEvent.ACTION_UP);
		AppDriver.idle();
		YWMessage voice = latest(peer, me);
		// Subtype 2 goes with the audio body that the next line casts to.
		assertEquals(2, voice.getSubType());
		assertEquals(3, ((YWAudioMessageBody) voice.getMessageBody()).getPlayTime());
		chat.finish();
		// The sender logs out so the same app can log in as the peer.
		UserHelper.loginOut();
		AppDriver.idle();
		Activity peerMain = AppDriver.loginMain("13710000121");
		AbsListView convs = (AbsListView) ChatJobsTest.messagesTab(peerMain).getView().findViewById(R.id.list_view);
		int row = -1;
		// Row texts begin with a fixed label followed by the other user's nickname. The last match
		// wins, and row stays -1 if no row matches.
		for (int i = 0; i < convs.getAdapter().getCount(); i++) if (ChatJobsTest.rows(convs).get(i).startsWith("删除 录音人 ")) row = i;
		convs.performItemClick(convs.getAdapter().getView(row, null, convs), row, row);
		Activity peerChat = AppDriver.next(peerMain);
		assertTrue(peerChat instanceof P2pChatActivity);
		AbsListView list = (AbsListView) peerChat.findViewById(R.id.list_view);
		// The voice message is the newest one, so it is the last adapter row.
		int last = list.getAdapter().getCount() - 1;
		YWMessage heard = latest(peer, me);
		View rowView = list.getAdapter().getView(last, null, list);
		assertEquals(View.VISIBLE, rowView.findViewById(R.id.iv_listen_state).getVisibility());
		// Registers a 3000 ms clip under the message's content path, so the shadow media player
		// can prepare and play the file that the message points to.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((YWAudioMessageBody) heard.getMessageBody()).getContent()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The play control is the view whose tag is this message instance, found by identity.
		withTag(rowView, heard).performClick();
		AppDriver.idle();
		assertEquals(YWMessageType.ReadState.read, ((YWAudioMessageBody) heard.getMessageBody()).getHasRead());
		// A new row view is built, because the one made earlier was inflated while the clip was
		// still unread.
		assertEquals(View.GONE, list.getAdapter().getView(last, null, list).findViewById(R.id.iv_listen_state).getVisibility());
	}

	@Test
	public void placePickedOnMapIsSentToPeer() throws Exception {
		// Sets the fix that the location client reports. The same latitude and longitude must come
		// back in the sent message, within 1e-4.
		BDLocation here = new BDLocation();
		here.setLatitude(39.915);
		here.setLongitude(116.404);
		here.setCity("北京市");
		LocationClient.setLocation(here);
		Map<String, Object> b = ChatJobsTest.peer("13710000131", "找地方");
		String me = String.valueOf(ChatJobsTest.id(Store.addUser("13710000130", "secret1"))), peer = String.valueOf(ChatJobsTest.id(b));
		P2pChatActivity chat = ChatJobsTest.chatWithFirst(AppDriver.loginMain("13710000130"));
		chat.findViewById(R.id.iv_more_menu).performClick();
		GridView menu = (GridView) chat.findViewById(R.id.gvMenu);
		// Item 3 of the more-menu grid opens the map picker.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		Activity map = AppDriver.next(chat);
		assertTrue(map instanceof MapActivity);
		AbsListView places = (AbsListView) map.findViewById(R.id.list_location_suggestion);
		touch(map.findViewById(R.id.map_baidu_view), MotionEvent.ACTION_DOWN);
		map.findViewById(R.id.btn_my_location).performClick();
		AppDriver.idle();
		// The geocoder has no address yet, so the lookup fails. The not-found toast shows, no
		// suggestion rows appear, and confirming leaves the map screen open.
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, places.getAdapter().getCount());
		map.findViewById(R.id.action_btn_confirm).performClick();
		assertTrue(!map.isFinishing());
		// With an address set, the same button fills exactly one suggestion row, and confirming
		// finishes the screen.
		GeoCoder.setAddress("东城区东长安街1号", "北京市");
		map.findViewById(R.id.btn_my_location).performClick();
		AppDriver.idle();
		assertEquals("[[位置] 东城区东长安街1号]", ChatJobsTest.rows(places).toString());
		map.findViewById(R.id.action_btn_confirm).performClick();
		assertTrue(map.isFinishing());
		// Hands the map screen's result to the chat, which then sends the place message checked
		// below.
		AppDriver.returnResult(chat, map);
		YWMessage place = latest(peer, me);
		// Subtype 8 goes with the geo body that the next line casts to.
		assertEquals(8, place.getSubType());
		YWGeoMessageBody body = (YWGeoMessageBody) place.getMessageBody();
		assertEquals("东城区东长安街1号", body.getAddress());
		assertEquals(39.915, body.getLatitude(), 1e-4);
		assertEquals(116.404, body.getLongitude(), 1e-4);
		AbsListView list = (AbsListView) chat.findViewById(R.id.list_view);
		// Taps the sender's own copy of the message, found by tag identity. This opens the map
		// viewer, which receives the latitude as an intent extra.
		RedpackJobsTest.tap(list, latest(me, peer));
		Activity see = AppDriver.next(chat);
		assertTrue(see instanceof SeeMapActivity);
		assertEquals(39.915, see.getIntent().getDoubleExtra("LATITUDE", 0), 1e-4);
	}
}
