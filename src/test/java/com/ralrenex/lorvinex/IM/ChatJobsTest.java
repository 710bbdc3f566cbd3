/*
 * Tests the chat features end to end against the stub server. Each test creates its users in
 * Store, logs one in through AppDriver.loginMain and drives the real screens by clicks and typed
 * text. It then checks both what the screens show and what the other side received, through
 * YWIMCore clients opened under the peer's id. Peers made by peer get ever-higher charm, so the
 * newest heads the home recommend list that chatWithFirst opens from. Helpers find fragments, list
 * rows, emoji grids and lists by content; others mark the process as cached and read posted
 * notifications for the notification tests.
 */
package com.ralrenex.lorvinex.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.myview.HorizontalScrollTitle;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.myview.emoji.EmojiView;
import com.ralrenex.myview.emoji.PagerData;
import com.ralrenex.lorvinex.emoticon.EmoticonMallActivity;
import com.ralrenex.lorvinex.emoticon.EmoticonPageActivity;
import com.ralrenex.lorvinex.emoticon.EmoticonPayActivity;
import com.alibaba.mobileim.conversation.YWConversation;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.IM.customerchat.CustomerServerChatActivity;
import com.ralrenex.lorvinex.IM.groupchat.GroupChatActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.IM.voip.VideoActivity;
import com.ralrenex.lorvinex.IM.voip.VoiPCallHelper;
import com.ralrenex.lorvinex.IM.voip.VoipCallActivity;
import com.ralrenex.lorvinex.IM.voip.VoipCallBaseActivity;
import com.ralrenex.entity.Friend;
import com.ralrenex.lorvinex.home.HomeTjFragment;
import com.ralrenex.lorvinex.home.MessageFragment;
import com.ralrenex.stubserver.ChatActions;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.AppPushHelper;
import com.ralrenex.until.UserHelper;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chat jobs: conversations, one-to-one and group chat, notices, customer service, emoticons, red packet, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Before
	public void ownUsersOnly() {
		// Store.retireUsers runs before every test, so it always comes ahead of the users that
		// test adds.
		Store.retireUsers();
	}

	/**
	 * Shared by every test in the class and only ever raised by one per peer, so the last peer
	 * created holds the highest charm: the first gets 1000001, the next 1000002.
	 */
	private static int sCharm = 1000000;

	/** A user who ranks first on the home recommend list (each new peer above the earlier ones). */
	static Map<String, Object> peer(String phone, String nickname) {
		// ++sCharm raises the counter before storing it, so right after the call the stored charm
		// equals sCharm, which chatWithFirst checks.
		Map<String, Object> u = Store.addUser(phone, "secret1");
		u.put("info_finished_flag", 1);
		u.put("nickname", nickname);
		u.put("sex", 2);
		u.put("charm", ++sCharm);
		return u;
	}

	/**
	 * Ids are read through Number, so whichever boxed integer type the store uses converts.
	 */
	static int id(Map<String, Object> user) {
		return ((Number) user.get("id")).intValue();
	}

	/**
	 * Looks through the activity's top-level fragments, then one level of their children, and
	 * returns the first instance of cls; deeper nesting is not searched, and no match fails the
	 * test naming the class.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(Activity main, Class<T> cls) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) return (T) f;
			// The support manager's list can hold null slots; isInstance is already false for
			// null, and this check keeps getChildFragmentManager off a null.
			if (f != null && f.getChildFragmentManager().getFragments() != null) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (cls.isInstance(c)) return (T) c;
				}
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/**
	 * Every row is built fresh from the adapter without a convert view, so all items count, not
	 * only those on screen; each row becomes its visible texts joined by spaces in layout order,
	 * e.g. delete label, name, last message, unread badge.
	 */
	static List<String> rows(AbsListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(String.join(" ", AppDriver.visibleTexts(a.getView(i, null, list))));
		}
		return out;
	}

	/** From the home recommend list (the peer ranks first), the peer's profile, then its chat button. */
	static P2pChatActivity chatWithFirst(Activity main) throws Exception {
		// Item 0 of the recommend list opens a profile screen, whose chat tab starts the chat; the
		// cast fails if any other screen was started.
		AbsListView list = (AbsListView) fragment(main, HomeTjFragment.class).getView().findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity other = AppDriver.next(main);
		other.findViewById(R.id.tab_chat).performClick();
		P2pChatActivity chat = (P2pChatActivity) AppDriver.next(other);
		// The USER_ID extra must lead back to a stored user whose charm is the current sCharm,
		// which proves that the chat is with the newest peer.
		assertEquals(sCharm, ((Number) Store.user(chat.getIntent().getIntExtra("USER_ID", 0)).get("charm")).intValue());
		return chat;
	}

	/**
	 * Idles after the click, so the round trip through the stub server is over before the caller
	 * counts rows.
	 */
	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_input)).setText(text);
		chat.findViewById(R.id.btn_send_msg).performClick();
		AppDriver.idle();
	}

	static MessageFragment messagesTab(Activity main) {
		// The tab is clicked and the looper idled before the fragment is looked up.
		main.findViewById(R.id.messageRadio).performClick();
		AppDriver.idle();
		return fragment(main, MessageFragment.class);
	}

	@Test
	public void textReachesPeerConversationAndMessagesTab() throws Exception {
		Map<String, Object> b = peer("13710000001", "小美");
		Map<String, Object> a = Store.addUser("13710000000", "secret1");
		a.put("nickname", "小蓝");
		Activity main = AppDriver.loginMain("13710000000");
		P2pChatActivity chat = chatWithFirst(main);
		// The chat must be with peer b; both ids are compared as strings.
		assertEquals(String.valueOf(id(b)), chat.getIntent().getIntExtra("USER_ID", 0) + "");
		AbsListView msgs = (AbsListView) chat.findViewById(R.id.list_view);
		int before = msgs.getAdapter().getCount();
		// An empty send must add no row.
		send(chat, "");
		assertEquals(before, msgs.getAdapter().getCount());
		send(chat, "你好呀");
		// A real send adds exactly one row, at index before, the old count.
		assertEquals(before + 1, msgs.getAdapter().getCount());
		assertTrue(rows(msgs).toString(), rows(msgs).get(before).contains("你好呀"));
		// an own row stands at the right: its bubble, then its avatar at the list's right edge
		View own = msgs.getChildAt(before - msgs.getFirstVisiblePosition());
		// List children are numbered from the first visible position, so the child for adapter
		// index before is at before minus getFirstVisiblePosition; all three rects are window
		// coordinates.
		Rect l = AppDriver.at(msgs), h = AppDriver.at(own.findViewById(R.id.im_iv_head)), c = AppDriver.at(own.findViewById(R.id.im_content));
		assertTrue(l.left + ";" + h.left + ";" + c.left, h.right == l.right && c.left < h.left);
		// A client for the peer's id reads its side of the conversation with this user, which must
		// show the text as latest with one unread.
		YWConversation theirs = YWIMCore.of(String.valueOf(id(b)), null).getConversationService()
				.getConversationByUserId(String.valueOf(id(a)));
		assertEquals("你好呀", theirs.getLatestContent());
		assertEquals(1, theirs.getUnreadCount());
		chat.finish();
		// The sender logs out before the peer logs in, and loginMain runs the whole launch again
		// for the peer.
		UserHelper.loginOut();
		AppDriver.idle();
		Activity peerMain = AppDriver.loginMain("13710000001");
		AbsListView convs = (AbsListView) messagesTab(peerMain).getView().findViewById(R.id.list_view);
		// The last row containing the text is kept, in case several match.
		String row = null;
		for (String r : rows(convs)) if (r.contains("你好呀")) row = r;
		// named by the nickname, as the chat screen's title names the peer
		assertTrue(rows(convs).toString(), row != null && row.startsWith("删除 小蓝 你好呀") && row.endsWith(" 1"));
	}

	@Test
	public void chatBackButtonShowsTheUnreadTotalCountedByTheMainScreen() throws Exception {
		peer("13710000171", "小绿");
		// c is a third user who writes while the chat with the peer is open; only the peer from
		// peer heads the recommend list.
		Map<String, Object> c = Store.addUser("13710000172", "secret1");
		Map<String, Object> a = Store.addUser("13710000170", "secret1");
		P2pChatActivity chat = chatWithFirst(AppDriver.loginMain("13710000170"));
		TextView back = (TextView) chat.findViewById(R.id.btn_go_back);
		// With nothing unread, the back label is the bare 消息.
		assertEquals("消息", back.getText().toString());
		// another user writes while the chat is open; the notice screen on top then closes
		YWIMCore other = YWIMCore.of(String.valueOf(id(c)), null);
		// c's client logs in first, then finds or creates its conversation with a and sends one
		// text.
		other.getLoginService().login(YWLoginParam.createLoginParam(String.valueOf(id(c)), "pw"), null);
		other.getConversationService().getConversationCreater().createConversationIfNotExist(String.valueOf(id(a)))
				.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("在吗"), 0, null);
		AppDriver.idle();
		// The label is read only after this screen has run its whole lifecycle on top of the chat;
		// the unread total of one then shows in parentheses.
		Robolectric.buildActivity(SystemMessageActivity.class, new Intent(chat, SystemMessageActivity.class)).setup().destroy();
		AppDriver.idle();
		assertEquals("消息(1)", back.getText().toString());
	}

	@Test
	public void systemNoticePushedListsServerAnnouncements() throws Exception {
		Map<String, Object> me = Store.addUser("13710000010", "secret1");
		Activity main = AppDriver.loginMain("13710000010");
		// The server holds the announcement before the push arrives.
		ChatActions.announce(id(me), "系统维护通知");
		AppPushHelper.appPush("系统公告", "{\"en\":\"announcement\",\"data\":{\"summary\":\"系统维护通知\"}}");
		AppDriver.idle();
		AbsListView convs = (AbsListView) messagesTab(main).getView().findViewById(R.id.list_view);
		int row = -1;
		// Keeps the last matching row index; -1 means none, and the assert then prints all rows.
		for (int i = 0; i < convs.getAdapter().getCount(); i++) if (rows(convs).get(i).contains("系统维护通知")) row = i;
		assertTrue(rows(convs).toString(), row >= 0);
		// The item is clicked with a freshly built row view, using the row as both position and
		// id.
		convs.performItemClick(convs.getAdapter().getView(row, null, convs), row, row);
		Activity sys = AppDriver.next(main);
		assertTrue(sys instanceof SystemMessageActivity);
		AbsListView list = (AbsListView) sys.findViewById(R.id.lv_content_view);
		assertTrue(rows(list).toString(), rows(list).toString().contains("系统维护通知"));
	}

	@Test
	public void emojiPanelInsertsFaceThatIsSent() throws Exception {
		Map<String, Object> b = peer("13710000031", "表情妹");
		Store.addUser("13710000030", "secret1");
		Activity main = AppDriver.loginMain("13710000030");
		P2pChatActivity chat = chatWithFirst(main);
		chat.findViewById(R.id.iv_emoji).performClick();
		AppDriver.idle();
		ViewGroup panel = (ViewGroup) chat.findViewById(R.id.group_choice);
		EmojiView emoji = null;
		// The panel's children are scanned by type and the last EmojiView among them is used; if
		// there is none, firstGrid gets null and returns null.
		for (int i = 0; i < panel.getChildCount(); i++) if (panel.getChildAt(i) instanceof EmojiView) emoji = (EmojiView) panel.getChildAt(i);
		GridView faces = firstGrid(emoji);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		EditText input = (EditText) chat.findViewById(R.id.et_input);
		// Input and sent text are compared as code point lists, so a face made of surrogate pairs
		// or several code points must match exactly, and a failure prints numbers instead of
		// glyphs.
		String face = ((Emojicon) faces.getAdapter().getItem(0)).getEmoji();
		assertEquals(codes(face), codes(input.getText().toString()));
		chat.findViewById(R.id.btn_send_msg).performClick();
		AppDriver.idle();
		// The peer's first conversation must end with exactly that face.
		assertEquals(codes(face), codes(YWIMCore.of(String.valueOf(id(b)), null).getConversationService()
				.getConversationList().get(0).getLatestContent()));
	}

	static String codes(String s) {
		// E.g. "ab" gives [97, 98].
		return java.util.Arrays.toString(s.codePoints().toArray());
	}

	static GridView firstGrid(View v) {
		// Depth-first search for the first GridView tagged with a PagerData of type
		// EmojiView.TYPE_NOMAL; grids of other types are passed over, and null means none.
		if (v instanceof GridView && v.getTag() instanceof PagerData && ((PagerData) v.getTag()).getEmojiType() == EmojiView.TYPE_NOMAL) return (GridView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) return g;
			}
		}
		return null;
	}

	/** Marks the app's process as cached, as when the user has left it, so incoming messages are notified. */
	private static void putAppInBackground() {
		// A single record for the app's package, pid 1, importance CACHED, becomes the whole
		// process list the shadow ActivityManager reports.
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo("com.ralrenex.lorvinex", 1, null);
		proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(proc));
	}

	/**
	 * Returns every notification posted in this test, as the shadow NotificationManager recorded
	 * it.
	 */
	private static List<Notification> shownNotifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void incomingMessageInBackgroundReachesNotificationManager() throws Exception {
		Map<String, Object> b = peer("13710000041", "来信人");
		Map<String, Object> a = Store.addUser("13710000040", "secret1");
		AppDriver.loginMain("13710000040");
		// The process is marked cached only after login, so only the later message meets the
		// background state.
		putAppInBackground();
		YWIMCore peer = YWIMCore.of(String.valueOf(id(b)), null);
		// The peer's client must be logged in before it sends.
		peer.getLoginService().login(YWLoginParam.createLoginParam(String.valueOf(id(b)), "pw"), null);
		peer.getConversationService().getConversationCreater().createConversationIfNotExist(String.valueOf(id(a)))
				.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("在吗"), 0, null);
		AppDriver.idle();
		List<Notification> shown = shownNotifications();
		// Exactly one notification, titled with the sender's nickname and counting one message.
		assertEquals(1, shown.size());
		assertEquals("来信人", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("收到1条消息", shadowOf(shown.get(0)).getContentText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void groupMessageInBackgroundReachesNotificationManager() throws Exception {
		Map<String, Object> b = Store.addUser("13710000043", "secret1");
		Map<String, Object> a = Store.addUser("13710000042", "secret1");
		Map<String, Object> g = GroupsActions.addGroup(id(b), "夜跑群", "一起夜跑");
		((List<Integer>) g.get("members")).add(id(a));
		// The group id comes back as a Long, which the cast requires; the IM side then learns both
		// members, so server and chat layer agree on the group.
		long gid = (Long) g.get("id");
		IYWConversationService.addTribeMembers(gid, Arrays.asList(String.valueOf(id(a)), String.valueOf(id(b))));
		AppDriver.loginMain("13710000042");
		putAppInBackground();
		YWIMCore peer = YWIMCore.of(String.valueOf(id(b)), null);
		peer.getLoginService().login(YWLoginParam.createLoginParam(String.valueOf(id(b)), "pw"), null);
		peer.getConversationService().getConversationCreater().createTribeConversation(gid)
				.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("今晚跑吗"), 0, null);
		AppDriver.idle();
		List<Notification> shown = shownNotifications();
		assertEquals(1, shown.size());
		// The title is the group's name, not the sender's.
		assertEquals("夜跑群", shadowOf(shown.get(0)).getContentTitle().toString());
	}

	@Test
	public void customerServiceSendsAndListsThroughServer() throws Exception {
		Store.addUser("13710000050", "secret1");
		Activity main = AppDriver.loginMain("13710000050");
		ListView convs = (ListView) messagesTab(main).getView().findViewById(R.id.list_view);
		// A new user's first conversation row is the customer service one, before anything has
		// been sent.
		assertTrue(rows(convs).toString(), rows(convs).get(0).contains("相约团队"));
		View row = convs.getChildAt(0);
		// the row's 删除 stands behind it, from its top and as high as it, to be slid out
		View delete = row.findViewById(R.id.messageDeleteBtn);
		assertEquals(0, delete.getTop());
		assertEquals(row.getHeight(), delete.getHeight());
		// Clicking the row's content layout, not the row itself, opens the customer service chat.
		row.findViewById(R.id.messageContentLayout).performClick();
		Activity cs = AppDriver.next(main);
		assertTrue(cs instanceof CustomerServerChatActivity);
		EditText input = (EditText) cs.findViewById(R.id.et_customer_input);
		// serviceChats counts what the server received, so an empty send must leave it unchanged
		// and show the empty-input toast.
		int before = ChatActions.serviceChats.size();
		cs.findViewById(R.id.btn_customer_send).performClick();
		AppDriver.idle();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ChatActions.serviceChats.size());
		input.setText("我要咨询");
		cs.findViewById(R.id.btn_customer_send).performClick();
		AppDriver.idle();
		AbsListView list = (AbsListView) cs.findViewById(R.id.lv_customer_chat);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(rows(list).toString(), rows(list).get(0).contains("我要咨询"));
		// A successful send clears the input box.
		assertEquals("", input.getText().toString());
		input.setText("见https://www.example.com/a吗");
		cs.findViewById(R.id.btn_customer_send).performClick();
		AppDriver.idle();
		// The second message carries a link; clicking the first URLSpan in its row must start a
		// screen whose url extra ends with that address percent-encoded as a query value.
		TextView link = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content);
		((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
		assertTrue(shadowOf(cs).getNextStartedActivity().getStringExtra("url").endsWith("url=https%3A%2F%2Fwww.example.com%2Fa"));
	}

	@Test
	public void orderNoticePushedListsServerOrders() throws Exception {
		Map<String, Object> me = Store.addUser("13710000060", "secret1");
		Activity main = AppDriver.loginMain("13710000060");
		// The order notice, numbered 7001, is stored before the push with status 1 arrives.
		ChatActions.orderNotice(id(me), 7001, "新订单", "有人预约了你的服务");
		AppPushHelper.appPush("订单消息", "{\"en\":\"has_new_chat_order\",\"data\":{\"summary\":\"有人预约了你的服务\",\"status\":1}}");
		AppDriver.idle();
		AbsListView convs = (AbsListView) messagesTab(main).getView().findViewById(R.id.list_view);
		int row = -1;
		for (int i = 0; i < convs.getAdapter().getCount(); i++) if (rows(convs).get(i).contains("有人预约了你的服务")) row = i;
		assertTrue(rows(convs).toString(), row >= 0);
		convs.performItemClick(convs.getAdapter().getView(row, null, convs), row, row);
		Activity orders = AppDriver.next(main);
		assertTrue(orders instanceof OrderNoticeActivity);
		String all = AppDriver.visibleTexts(orders.getWindow().getDecorView()).toString();
		// The order screen must show the stored order number and the summary.
		assertTrue(all, all.contains("订单号：7001") && all.contains("有人预约了你的服务"));
	}

	@Test
	public void groupMessageReachesMembers() throws Exception {
		Store.addUser("13710000070", "secret1");
		Map<String, Object> f = Store.addUser("13710000071", "secret1");
		Map<String, Object> f2 = Store.addUser("13710000072", "secret1");
		Activity main = AppDriver.loginMain("13710000070");
		Friend friend = new Friend();
		friend.setId(id(f));
		friend.setNickname("群友");
		friend.setFriendGamo("群友");
		HashMap<Integer, Friend> friends = new HashMap<Integer, Friend>();
		friends.put(id(f), friend);
		Friend friend2 = new Friend();
		friend2.setId(id(f2));
		friend2.setNickname("群友二");
		friend2.setFriendGamo("群友二");
		friends.put(id(f2), friend2);
		// Both friends are placed straight into UserHelper's friend map, so the group creation
		// list offers exactly these two.
		UserHelper.setFriendMap(friends);
		messagesTab(main);
		main.findViewById(R.id.homeMenuBtn).performClick();
		// The menu button opens a popup window, and its group entry is clicked through the
		// application shadow's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.groupLayout).performClick();
		Activity create = AppDriver.next(main);
		((ListView) create.findViewById(R.id.friendListView)).performItemClick(null, 0, 0);
		((ListView) create.findViewById(R.id.friendListView)).performItemClick(null, 1, 1);
		// Both friend rows are clicked with a null view to select them; confirm then creates the
		// group, and the chat opens with its GROUP_ID.
		create.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		Activity chat = AppDriver.next(create);
		assertTrue(chat instanceof GroupChatActivity);
		long gid = chat.getIntent().getLongExtra("GROUP_ID", 0);
		YWIMCore member = YWIMCore.of(String.valueOf(id(f)), null);
		// The member's client creates its group conversation before the first send, so it has one
		// to receive into.
		member.getConversationService().getConversationCreater().createTribeConversation(gid);
		send(chat, "大家好");
		YWConversation theirs = member.getConversationService().getTribeConversation(gid);
		assertEquals("大家好", theirs.getLatestContent());
		assertEquals(1, theirs.getUnreadCount());
		assertTrue(rows((AbsListView) chat.findViewById(R.id.list_view)).toString().contains("大家好"));
		send(chat, "好");
		// A second send replaces the member's latest content.
		assertEquals("好", theirs.getLatestContent());
		// a member's reply shows the name row, and only the badge beside the name takes the sex fill
		f.put("sex", 1);
		// The member logs in only now, just before replying.
		member.getLoginService().login(YWLoginParam.createLoginParam(String.valueOf(id(f)), "pw"), null);
		theirs.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("你好"), 0, null);
		AppDriver.idle();
		AbsListView list = (AbsListView) chat.findViewById(R.id.list_view);
		View reply = list.getAdapter().getView(list.getCount() - 1, null, list);
		// The last item is built fresh, then the looper idles, so work posted while binding the
		// row runs before its backgrounds are read.
		AppDriver.idle();
		assertTrue(rows(list).toString(), ((View) reply.findViewById(R.id.im_iv_sex).getParent()).getBackground() != null
				&& ((View) reply.findViewById(R.id.im_iv_head).getParent()).getBackground() == null);
	}

	@Test
	public void emoticonMallListsPacksPageShowsFacesUnpaidBuyRefused() throws Exception {
		// External storage is reported as mounted before the mall is opened.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ChatActions.face("开心小熊", 0);
		// Two packs are added on the server. Only the first shows on the mall's opening tab; the
		// second's page shows 3 faces, the same number passed here.
		ChatActions.face("精品猫咪", 3);
		peer("13710000081", "表情店");
		Store.addUser("13710000080", "secret1");
		P2pChatActivity chat = chatWithFirst(AppDriver.loginMain("13710000080"));
		chat.findViewById(R.id.iv_emoji).performClick();
		AppDriver.idle();
		HorizontalScrollTitle title = (HorizontalScrollTitle) chat.findViewById(R.id.horizontal_scroll_title);
		// The last panel of the title bar opens the emoticon mall.
		title.getPanel(title.getPanelCount() - 1).performClick();
		Activity mall = AppDriver.next(chat);
		assertTrue(mall instanceof EmoticonMallActivity);
		String shown = AppDriver.visibleTexts(mall.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("开心小熊") && !shown.contains("精品猫咪"));
		// The other tab holds the second pack, and listWith finds the list that contains it.
		mall.findViewById(R.id.rb_cf_emoticon).performClick();
		AppDriver.idle();
		AbsListView list = listWith(mall.getWindow().getDecorView(), "精品猫咪");
		List<String> rs = rows(list);
		int row = -1;
		for (int i = 0; i < rs.size(); i++) if (rs.get(i).contains("精品猫咪")) row = i;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity page = AppDriver.next(mall);
		assertTrue(page instanceof EmoticonPageActivity);
		assertEquals("精品猫咪", ((TextView) page.findViewById(R.id.emo_name)).getText().toString());
		assertEquals(3, ((GridView) page.findViewById(R.id.gv_emoticons)).getAdapter().getCount());
		page.findViewById(R.id.btn_buy).performClick();
		Activity pay = AppDriver.next(page);
		assertTrue(pay instanceof EmoticonPayActivity);
		((PaySelectView) pay.findViewById(R.id.pay_way_select_view)).setSelectedWay(2);
		// Pay way 2 is chosen; paying then shows the failure toast and leaves the pay screen open.
		pay.findViewById(R.id.btn_pay).performClick();
		AppDriver.idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!pay.isFinishing());
	}

	static AbsListView listWith(View v, String text) {
		// Depth-first search for the first ListView with an adapter whose joined rows contain
		// text; every row of each list passed is built, and null means no list holds it.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && rows((ListView) v).toString().contains(text)) return (AbsListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView l = listWith(((ViewGroup) v).getChildAt(i), text);
				if (l != null) return l;
			}
		}
		return null;
	}

	@Test
	public void redPacketPaymentUnpaidIsRefused() throws Exception {
		Map<String, Object> b = peer("13710000091", "红包妹");
		Store.addUser("13710000090", "secret1");
		Activity main = AppDriver.loginMain("13710000090");
		P2pChatActivity chat = chatWithFirst(main);
		// The more button opens the menu grid inside the group_choice panel.
		chat.findViewById(R.id.iv_more_menu).performClick();
		AppDriver.idle();
		GridView menu = (GridView) chat.findViewById(R.id.gvMenu);
		// 位置 and its word lie inside the 更多 panel
		View word = AppDriver.find(menu, "位置");
		// The word must be shown, have height and lie wholly within the panel's window rect.
		assertTrue(word.isShown() && word.getHeight() > 0 && AppDriver.at(chat.findViewById(R.id.group_choice)).contains(AppDriver.at(word)));
		// Menu item 2 opens the red packet screen.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		Activity create = AppDriver.next(chat);
		assertTrue(create instanceof CreateRedpackActivity);
		((EditText) create.findViewById(R.id.ed_money)).setText("5");
		// An amount of 5 is entered, then the push button opens the pay screen.
		create.findViewById(R.id.btn_push_money).performClick();
		Activity pay = AppDriver.next(create);
		assertTrue(pay instanceof RedpackPayActivity);
		pay.findViewById(R.id.pay_affirm_button).performClick();
		AppDriver.idle();
		// Confirming leaves the pay screen open and sends nothing: the peer has no conversation at
		// all.
		assertTrue(!pay.isFinishing());
		assertTrue(YWIMCore.of(String.valueOf(id(b)), null).getConversationService().getConversationList().isEmpty());
	}

	/** Nothing in the build starts the voice call screen: it is started after the login with the extras its code reads. */
	@Test
	public void voiceCallScreenPlacesTheCallAndCancelsIt() throws Exception {
		Map<String, Object> b = peer("13710000181", "小蓝");
		Activity main = AppDriver.loginMain("13710000180");
		// The screen gets the callee's phone and id as extras and must still be open after start.
		Activity call = AppDriver.start(new Intent(main, VoipCallActivity.class)
				.putExtra(VoipCallBaseActivity.EXTRA_CALL_NUMBER, "13710000181").putExtra(VoipCallBaseActivity.EXTRA_TARGET_ID, (Integer) b.get("id")));
		assertTrue(!call.isFinishing());
		// The first controller button cancels the call being placed and finishes the screen.
		call.findViewById(R.id.btn_first_controller).performClick();
		AppDriver.idle();
		assertTrue(call.isFinishing());
		// the caller's chat with the callee lists the call record
		AbsListView msgs = (AbsListView) chatWithFirst(main).findViewById(R.id.list_view);
		// The call record shows in the chat as a row with that fixed text.
		assertTrue(rows(msgs).toString(), rows(msgs).toString().contains("当前版本暂不支持查看此消息"));
	}

	/** The screen VoipCallActivity hands a video call on to (same extras): 取消 while it rings, 挂断 and 切换摄像头 once answered, 拨号中 gone. */
	@Test
	public void videoCallScreenShowsItsControlsRingingAndAnswered() throws Exception {
		Map<String, Object> b = peer("13710000183", "小绿");
		Activity main = AppDriver.loginMain("13710000182");
		// The VIDEO call type travels as a serializable enum extra.
		Activity call = AppDriver.start(new Intent(main, VideoActivity.class).putExtra(VoipCallBaseActivity.EXTRA_CALL_NUMBER, "13710000183")
				.putExtra(VoipCallBaseActivity.EXTRA_TARGET_ID, (Integer) b.get("id")).putExtra(VoipCallBaseActivity.EXTRA_CALL_TYPE, ECVoIPCallManager.CallType.VIDEO));
		List<String> texts = AppDriver.visibleTexts(call.getWindow().getDecorView());
		// While ringing, 取消 must be an exact text, 拨号中 need only appear inside one, and 接听 must be
		// absent.
		assertTrue(texts.toString(), texts.contains("取消") && texts.toString().contains("拨号中") && !texts.contains("接听"));
		// The call is accepted under the id VoiPCallHelper holds, which moves the screen to its
		// answered controls.
		ECDevice.getECVoIPCallManager().acceptCall(VoiPCallHelper.getCallId());
		AppDriver.idle();
		texts = AppDriver.visibleTexts(call.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("挂断") && texts.contains("切换摄像头") && !texts.toString().contains("拨号中"));
		// The same first controller button now hangs up and finishes the screen.
		call.findViewById(R.id.btn_first_controller).performClick();
		AppDriver.idle();
		assertTrue(call.isFinishing());
	}
}
