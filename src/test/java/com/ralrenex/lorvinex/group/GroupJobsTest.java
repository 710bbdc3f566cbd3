/*
 * Robolectric tests for groups: listing, creating, editing, membership, settings, inviting and
 * chat behaviour after a dismiss. Stub-server groups live in GroupsActions.groups as maps, and
 * tests take the last entry as the group just created. Before group screens are opened, friends
 * installs a friend map into UserHelper, and it is called with no phones when no friends are
 * needed. Navigation goes through shared helpers: myGroups goes from the contacts tab to the group
 * list, createScreen goes from the messages menu, and openGroup reaches a group's info screen.
 * Chat delivery is checked through each member's YWIMCore tribe conversation.
 */
package com.ralrenex.lorvinex.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWConversation;
import com.ralrenex.entity.Friend;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.IM.groupchat.GroupChatActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.login_register.LoginActivity;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.AppPushHelper;
import com.ralrenex.until.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The group jobs: my groups, create, members, info edit, settings, invite, status posts. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	static int uid(String phone) {
		return (Integer) Store.userByPhone(phone).get("id");
	}

	/** Friends as the contacts list holds them once loaded. */
	static void friends(String... phones) {
		// Each phone is registered in the stub store and becomes a Friend keyed by its id. The
		// nickname is 友 plus the phone's last two digits, so 13900000201 gives 友01, and friendGamo
		// is set to the same nickname.
		HashMap<Integer, Friend> map = new HashMap<Integer, Friend>();
		for (String p : phones) {
			Map<String, Object> u = Store.addUser(p, "secret1");
			Friend f = new Friend();
			f.setId((Integer) u.get("id"));
			f.setNickname("友" + p.substring(p.length() - 2));
			f.setFriendGamo(f.getNickname());
			map.put(f.getId(), f);
		}
		UserHelper.setFriendMap(map);
	}

	static Activity myGroups(Activity main) throws Exception {
		main.findViewById(R.id.contactsRadio).performClick();
		// The idle lets the contacts tab finish switching before the group entry is clicked.
		AppDriver.idle();
		main.findViewById(R.id.groupLayout).performClick();
		Activity list = AppDriver.next(main);
		assertTrue(list instanceof UserGroupListActivity);
		return list;
	}

	@Test
	public void contactsGroupsListsMyGroups() throws Exception {
		Activity main = AppDriver.loginMain("13900000101");
		friends();
		GroupsActions.addGroup(uid("13900000101"), "周末爬山群", "一起去爬山吧，每周六早上出发");
		Activity list = myGroups(main);
		List<String> texts = AppDriver.visibleTexts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("周末爬山群"));
		assertTrue(texts.toString(), texts.contains("群组(1)"));
		assertEquals("1", ((TextView) list.findViewById(R.id.groupNumText)).getText().toString());
	}

	/** the create-group screen, from the messages tab's menu */
	static Activity createScreen(Activity main) throws Exception {
		main.findViewById(R.id.messageRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.homeMenuBtn).performClick();
		// The menu opens as a popup window, so it is found through the shadow application rather
		// than the activity's view tree.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.groupLayout).performClick();
		Activity create = AppDriver.next(main);
		assertTrue(create instanceof CreateOrInviteGroupActivity);
		return create;
	}

	/** creates a group with the first two friends listed: the chat it opens */
	static Intent createWithTwo(Activity main) throws Exception {
		Activity create = createScreen(main);
		((ListView) create.findViewById(R.id.friendListView)).performItemClick(null, 0, 0);
		((ListView) create.findViewById(R.id.friendListView)).performItemClick(null, 1, 1);
		create.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		return shadowOf(create).getNextStartedActivity();
	}

	@Test
	public void messageMenuCreatesGroupWithPickedFriendsWhoGetItsFirstMessage() throws Exception {
		Activity main = AppDriver.loginMain("13900000102");
		friends("13900000201", "13900000202");
		Activity create = createScreen(main);
		ListView friends = (ListView) create.findViewById(R.id.friendListView);
		// Confirming with nobody selected must toast 请选择成员 and start nothing.
		create.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
		friends.performItemClick(null, 0, 0);
		friends.performItemClick(null, 1, 1);
		create.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		Intent chat = shadowOf(create).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		Map<String, Object> g = GroupsActions.groups.get(GroupsActions.groups.size() - 1);
		// The chat intent carries the group id as a long under GROUP_ID, and it must equal the id
		// stored for the last group.
		assertEquals(g.get("id"), chat.getLongExtra("GROUP_ID", 0));
		assertEquals(3, ((List<?>) g.get("members")).size());
		Activity chatScreen = AppDriver.start(chat);
		((EditText) chatScreen.findViewById(R.id.et_input)).setText("大家好");
		chatScreen.findViewById(R.id.btn_send_msg).performClick();
		AppDriver.idle();
		for (String member : new String[] { "13900000201", "13900000202" }) {
			// Each picked member's own conversation for the group must hold 大家好 as its latest
			// content. This shows the message reached the others, not just the sender's screen.
			YWConversation theirs = YWIMCore.of(String.valueOf(uid(member)), null).getConversationService().getTribeConversation((Long) g.get("id"));
			assertEquals("大家好", theirs.getLatestContent());
		}
	}

	@Test
	public void groupCreatedAfterADismissTakesAnUnusedId() throws Exception {
		Activity main = AppDriver.loginMain("13914140031");
		// An old group is opened and a second one is added after it. The old one is then dismissed
		// before a new group is created.
		Activity info = openGroup(main, "13914140031", "旧群", "马上就要解散的群");
		Map<String, Object> live = GroupsActions.addGroup(uid("13914140031"), "留下的群", "这个群还在");
		info.findViewById(R.id.group_set_layout).performClick();
		Activity set = AppDriver.next(info);
		set.findViewById(R.id.btn_action).performClick();
		// The dismiss runs only after the confirm dialog's positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		friends("13914140032", "13914140033");
		long id = createWithTwo(main).getLongExtra("GROUP_ID", 0);
		// The new group's id must differ from the id of the group that still exists. It must also
		// be the id of the last group stored.
		assertTrue(id != (Long) live.get("id"));
		assertEquals(3, ((List<?>) GroupsActions.groups.get(GroupsActions.groups.size() - 1).get("members")).size());
		assertEquals(id, GroupsActions.groups.get(GroupsActions.groups.size() - 1).get("id"));
	}

	@Test
	public void groupChatOpenedFromItsInfoIsTitledWithItsName() throws Exception {
		Activity main = AppDriver.loginMain("13914140034");
		Activity info = openGroup(main, "13914140034", "茶艺群", "周末一起喝茶聊天");
		info.findViewById(R.id.group_chat_layout).performClick();
		Activity chat = AppDriver.next(info);
		assertEquals("茶艺群", ((TextView) chat.findViewById(R.id.tv_im_title)).getText().toString());
	}

	@Test
	public void groupNameWithAPlusIsReadBackFromTheLocalStoreAsSaved() throws Exception {
		Activity main = AppDriver.loginMain("13914140035");
		// The name holds a plus sign and is stored straight through GroupsActions. The title and
		// the decoded local-store row must both read back the exact text.
		long id = (Long) GroupsActions.addGroup(uid("13914140035"), "爬山+露营", "周末一起出发").get("id");
		Activity chat = AppDriver.start(new Intent(main, GroupChatActivity.class).putExtra("GROUP_ID", id));
		assertEquals("爬山+露营", ((TextView) chat.findViewById(R.id.tv_im_title)).getText().toString());
		assertEquals("爬山+露营", com.ralrenex.sql.GroupInfoModel.decodeGroupInfo(new com.ralrenex.sql.GroupInfoModel(chat).select(id)).getName());
	}

	@Test
	public void creatingWithOneFriendOpensOneToOneChatInstead() throws Exception {
		Activity main = AppDriver.loginMain("13900000108");
		friends("13900000208");
		// The group count is noted before, so the test can show that picking a single friend adds
		// no group and opens a one-to-one chat keyed by USER_ID instead.
		int before = GroupsActions.groups.size();
		Activity create = createScreen(main);
		((ListView) create.findViewById(R.id.friendListView)).performItemClick(null, 0, 0);
		create.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		Intent chat = shadowOf(create).getNextStartedActivity();
		assertEquals(P2pChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(uid("13900000208"), chat.getIntExtra("USER_ID", 0));
		assertEquals(before, GroupsActions.groups.size());
	}

	/**
	 * Installs an empty friend map and adds one group owned by the phone's user. It then opens the
	 * group list and clicks position 1, where the user's group sits when it is their only one.
	 */
	public static Activity openGroup(Activity main, String phone, String name, String description) throws Exception {
		friends();
		GroupsActions.addGroup(uid(phone), name, description);
		Activity list = myGroups(main);
		((ListView) list.findViewById(R.id.groupListView)).performItemClick(null, 1, 1);
		Activity info = AppDriver.next(list);
		assertTrue(info instanceof GroupInfoActivity);
		return info;
	}

	@Test
	public void ownerEditsGroupInfoAndEmptyNameIsRefused() throws Exception {
		Activity main = AppDriver.loginMain("13900000103");
		Activity info = openGroup(main, "13900000103", "读书会", "每月读一本好书一起分享");
		assertEquals("读书会", ((TextView) info.findViewById(R.id.tv_action_title)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_edit_group).getVisibility());
		info.findViewById(R.id.btn_edit_group).performClick();
		Activity edit = AppDriver.next(info);
		assertTrue(edit instanceof EditGroupActivity);
		((EditText) edit.findViewById(R.id.et_name)).setText(" ");
		edit.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_name)).setText("相约读书会");
		edit.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("群名称不能带有相约", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_name)).setText("夜读会");
		((EditText) edit.findViewById(R.id.et_explane)).setText("太短");
		edit.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("群介绍必须10到300个字符之间", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_explane)).setText("每晚九点一起读书，读完聊一聊");
		edit.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		Map<String, Object> g = GroupsActions.groups.get(GroupsActions.groups.size() - 1);
		assertEquals("夜读会", g.get("name"));
		assertEquals("每晚九点一起读书，读完聊一聊", g.get("description"));
	}

	@Test
	public void editGroupSendsAVisitorToLogin() throws Exception {
		// The launch screen hands over to the main screen without a login. Starting the edit
		// screen with no user logged in must then finish it and open LoginActivity.
		Activity main = AppDriver.next(AppDriver.launch());
		Activity edit = AppDriver.start(new Intent(main, EditGroupActivity.class));
		assertTrue(edit.isFinishing());
		assertTrue(AppDriver.next(edit) instanceof LoginActivity);
	}

	@Test
	public void groupInfoListsMembers() throws Exception {
		Activity main = AppDriver.loginMain("13900000104");
		Activity info = openGroup(main, "13900000104", "羽毛球群", "周三晚上羽毛球活动");
		Map<String, Object> g = GroupsActions.groups.get(GroupsActions.groups.size() - 1);
		Map<String, Object> other = Store.addUser("13900000204", "secret1");
		other.put("nickname", "小林");
		((List<Integer>) g.get("members")).add((Integer) other.get("id"));
		info.findViewById(R.id.group_members).performClick();
		Activity members = AppDriver.next(info);
		assertTrue(members instanceof GroupMemberListActivity);
		List<String> texts = AppDriver.visibleTexts(members.getWindow().getDecorView());
		ListView lv = (ListView) members.findViewById(R.id.memberList);
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(texts.toString(), texts.contains("群主"));
	}

	@Test
	public void failedMemberRefreshKeepsTheMembers() throws Exception {
		Activity main = AppDriver.loginMain("13900000110");
		Activity info = openGroup(main, "13900000110", "登山群", "周末一起去爬山看日出");
		info.findViewById(R.id.group_members).performClick();
		ListView lv = (ListView) AppDriver.next(info).findViewById(R.id.memberList);
		assertEquals(2, lv.getAdapter().getCount());
		// Removing the group from the stub makes the next member load fail. Reflection reads the
		// list's private refreshListener and calls onRefresh directly, without a pull gesture, and
		// the two rows must survive.
		GroupsActions.groups.remove(GroupsActions.groups.size() - 1);
		Field f = RefreshListView.class.getDeclaredField("refreshListener");
		f.setAccessible(true);
		((RefreshListView.OnRefreshListener) f.get(lv)).onRefresh();
		AppDriver.idle();
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void ownerInvitesFriendsIntoGroup() throws Exception {
		Activity main = AppDriver.loginMain("13900000105");
		Activity info = openGroup(main, "13900000105", "跑步群", "每天早上六点河边跑步");
		// The friend is installed after the info screen opens, so the invite screen lists exactly
		// this one friend at row 0.
		friends("13900000205");
		info.findViewById(R.id.btn_invate_member).performClick();
		Activity invite = AppDriver.next(info);
		assertTrue(invite instanceof CreateOrInviteGroupActivity);
		((ListView) invite.findViewById(R.id.friendListView)).performItemClick(null, 0, 0);
		invite.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		Intent chat = shadowOf(invite).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		Map<String, Object> g = GroupsActions.groups.get(GroupsActions.groups.size() - 1);
		assertTrue(((List<?>) g.get("members")).contains(uid("13900000205")));
	}

	@Test
	public void memberQuitsGroupFromSettings() throws Exception {
		Activity main = AppDriver.loginMain("13900000106");
		Map<String, Object> owner = Store.addUser("13900000206", "secret1");
		friends();
		Map<String, Object> g = GroupsActions.addGroup((Integer) owner.get("id"), "钓鱼群", "周末水库钓鱼交流");
		((List<Integer>) g.get("members")).add(uid("13900000106"));
		Activity list = myGroups(main);
		((ListView) list.findViewById(R.id.groupListView)).performItemClick(null, 1, 1);
		Activity info = AppDriver.next(list);
		assertEquals(View.GONE, info.findViewById(R.id.btn_edit_group).getVisibility());
		info.findViewById(R.id.group_set_layout).performClick();
		Activity set = AppDriver.next(info);
		assertTrue(set instanceof GroupSetActivity);
		assertEquals("退出该群", ((TextView) set.findViewById(R.id.btn_action)).getText().toString());
		set.findViewById(R.id.btn_action).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(set.isFinishing());
		// After the user quits, only the owner is left in the stub group's members.
		assertEquals(1, ((List<?>) g.get("members")).size());
	}

	@Test
	public void ownerDismissesGroupFromSettings() throws Exception {
		Activity main = AppDriver.loginMain("13900000107");
		Activity info = openGroup(main, "13900000107", "摄影群", "分享每周拍的照片");
		Map<String, Object> g = GroupsActions.groups.get(GroupsActions.groups.size() - 1);
		info.findViewById(R.id.group_set_layout).performClick();
		Activity set = AppDriver.next(info);
		// The owner sees 解散群组, and confirming it removes the group map from GroupsActions.groups.
		assertEquals("解散群组", ((TextView) set.findViewById(R.id.btn_action)).getText().toString());
		set.findViewById(R.id.btn_action).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(set.isFinishing());
		assertTrue(!GroupsActions.groups.contains(g));
	}

	/** Once the group is dismissed, pulling the open chat for older messages keeps the screen. */
	@Test
	public void pullingOlderMessagesAfterTheGroupIsDismissed() throws Exception {
		Activity main = AppDriver.loginMain("13900000109");
		Activity info = openGroup(main, "13900000109", "读书群", "每月读一本书");
		Map<String, Object> g = GroupsActions.groups.get(GroupsActions.groups.size() - 1);
		info.findViewById(R.id.group_chat_layout).performClick();
		Activity chat = AppDriver.next(info);
		// Delivers a dismiss_tribe push for this group while its chat is open. The summary 群组已解散
		// is what the chat list must show afterwards.
		AppPushHelper.appPush("群消息", "{\"en\":\"dismiss_tribe\",\"data\":{\"summary\":\"群组已解散\",\"tribe_id\":" + g.get("id") + ",\"uid\":" + uid("13900000109") + "}}");
		AppDriver.idle();
		View list = chat.findViewById(R.id.list_view);
		// A press at y 10 is dragged down in steps of 100 to y 2010 and released, which pulls the
		// list for older messages.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 110; y <= 2010; y += 100) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2010, 0));
		AppDriver.idle();
		// The main looper is advanced another 500 ms so any delayed work from the pull runs before
		// the list is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertTrue(AppDriver.visibleTexts(list).toString(), AppDriver.visibleTexts(list).contains("群组已解散"));
	}
}
