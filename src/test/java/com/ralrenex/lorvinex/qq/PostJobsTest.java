/*
 * Robolectric tests for the post screens. Each test seeds users, posts, comments, likes and
 * friendships in the stub server, logs a user in through AppDriver and reaches a screen by
 * clicking through the main tabs. It then checks both what the screen lists and the stub maps it
 * changed. myPosts goes from the Me tab to OtherQQActivity. postsTab goes from the find tab to the
 * posts screen, keeps it in the static qq, switches tab and reads descriptions after idling. shown
 * finds the first visible view with an id, so taps land on a row actually laid out.
 */
package com.ralrenex.lorvinex.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.entity.QQ;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.angle.ServiceInfoActivity;
import com.ralrenex.lorvinex.userData.ProfileJobsTest;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.PeopleActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The posts (qq) jobs reached from the Me tab: my posts newest first, like and unlike; the tabs of the posts screen (QQActivity, opened from the find tab), deleting my post there, a shared service's card and a row's like in its feed, deleting a notice of 圈圈消息. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

	/**
	 * The Me tab is selected and idled before userQQLayout is clicked; the next started screen
	 * must be OtherQQActivity.
	 */
	static Activity myPosts(Activity main) throws Exception {
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.userQQLayout).performClick();
		Activity posts = AppDriver.next(main);
		assertTrue(posts instanceof OtherQQActivity);
		return posts;
	}

	@Test
	public void myPostsListNewestFirstAndLikeToggles() throws Exception {
		Activity main = AppDriver.loginMain("13900000401");
		int uid = (Integer) Store.userByPhone("13900000401").get("id");
		// born_year and sex are set so the header's age text and its background drawable can be
		// checked.
		Store.userByPhone("13900000401").put("born_year", 1995);
		Store.userByPhone("13900000401").put("sex", 1);
		GroupsActions.addPost(uid, "第一条：早上好");
		// The second post is the newest, so it is the first row and the one the first like area
		// found acts on.
		Map<String, Object> second = GroupsActions.addPost(uid, "第二条：看海去了", "http://img.example/sea.jpg");
		Activity posts = myPosts(main);
		assertEquals("我的圈圈", ((TextView) posts.findViewById(R.id.qqTitleText)).getText().toString());
		java.util.List<QQ.QQInfo> list = ((OtherQQActivity) posts).lists;
		assertEquals(2, list.size());
		assertEquals("第二条：看海去了", list.get(0).getDescription());
		assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1996), ((TextView) posts.findViewById(R.id.qqItemAge)).getText().toString());
		assertEquals(R.drawable.boy_age_bg, shadowOf(posts.findViewById(R.id.qqAgeLayout).getBackground()).getCreatedFromResId());
		// A positive height shows the like area was laid out, not just inflated.
		assertTrue(posts.findViewById(R.id.qqPriaseLayout).getHeight() > 0);
		posts.findViewById(R.id.qqPriaseLayout).performClick();
		AppDriver.idle();
		// Each click flips is_praised on the listed item and adds or removes this user in the
		// post's like list.
		assertEquals(1, list.get(0).getIs_praised());
		assertTrue(GroupsActions.praised(second).contains(uid));
		posts.findViewById(R.id.qqPriaseLayout).performClick();
		AppDriver.idle();
		assertEquals(0, list.get(0).getIs_praised());
		assertTrue(GroupsActions.praised(second).isEmpty());
	}

	@Test
	public void commentOnPostFromItsDetail() throws Exception {
		Activity main = AppDriver.loginMain("13900000402");
		Map<String, Object> post = GroupsActions.addPost((Integer) Store.userByPhone("13900000402").get("id"), "今天天气真好");
		Activity posts = myPosts(main);
		((android.widget.ListView) posts.findViewById(R.id.otherQQListView)).performItemClick(null, 1, 1);
		Activity detail = AppDriver.next(posts);
		assertTrue(detail instanceof QQContentActivity);
		// the post itself shows above the comments, its like area laid out in it
		assertTrue(detail.findViewById(R.id.priaseLayout).getHeight() > 0);
		((android.widget.EditText) detail.findViewById(R.id.et_message)).setText("确实不错");
		detail.findViewById(R.id.btn_send).performClick();
		AppDriver.idle();
		java.util.List<?> comments = (java.util.List<?>) post.get("comments");
		assertEquals(1, comments.size());
		assertEquals("确实不错", ((Map<?, ?>) comments.get(0)).get("msg"));
	}

	@Test
	public void aCommentWrittenFromTheCommentAreaAfterPickingAReplyGoesToThePost() throws Exception {
		Activity main = AppDriver.loginMain("13946060012");
		Map<String, Object> post = GroupsActions.addPost(uid("13946060012"), "周末去爬山");
		GroupsActions.addComment(post, uid("13946060013"), "带上我", 0);
		Activity posts = myPosts(main);
		((ListView) posts.findViewById(R.id.otherQQListView)).performItemClick(null, 1, 1);
		Activity detail = AppDriver.next(posts);
		AppDriver.idle();
		((ListView) detail.findViewById(R.id.lv_content)).performItemClick(null, 1, 1);
		detail.findViewById(R.id.commLayout).performClick();
		((android.widget.EditText) detail.findViewById(R.id.et_message)).setText("大家一起");
		detail.findViewById(R.id.btn_send).performClick();
		AppDriver.idle();
		Map<?, ?> sent = (Map<?, ?>) ((List<?>) post.get("comments")).get(0);
		assertEquals("大家一起", sent.get("msg"));
		assertEquals(0, sent.get("touid"));
	}

	/** the posts screen that {@link #postsTab} opened last */
	static Activity qq;

	/** the posts screen opened from the find tab of {@code main}, on {@code tab}: the descriptions it lists */
	static List<String> postsTab(Activity main, int tab, List<QQ.QQInfo> lists) throws Exception {
		main.findViewById(R.id.findRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.findQQLayout).performClick();
		qq = AppDriver.next(main);
		// The descriptions are read only after the tab click and idle, so a static fragment list
		// filled by that tab's load is seen.
		qq.findViewById(tab).performClick();
		AppDriver.idle();
		List<String> out = new ArrayList<String>();
		for (QQ.QQInfo p : lists) out.add(p.getDescription());
		return out;
	}

	/**
	 * Creates the user with a fixed password when the phone is unknown, so posters and commenters
	 * need not log in.
	 */
	static int uid(String phone) {
		Map<String, Object> u = Store.userByPhone(phone);
		return (Integer) (u != null ? u : Store.addUser(phone, "secret1")).get("id");
	}

	@Test
	public void nearTabListsPublicPostsNewestFirst() throws Exception {
		GroupsActions.addPost(uid("13914140011"), "公开的旧帖");
		// The returned map is live, so setting is_public to 0 makes that post private.
		GroupsActions.addPost(uid("13914140011"), "只给自己看").put("is_public", 0);
		GroupsActions.addPost(uid("13914140011"), "公开的新帖");
		Activity main = AppDriver.loginMain("13914140001");
		List<String> near = postsTab(main, R.id.nearRadio, NearQQFragment.lists);
		// Only the first two entries are compared, newest first, while the private post must be
		// absent from the whole list.
		assertEquals("[公开的新帖, 公开的旧帖]", near.subList(0, 2).toString());
		assertTrue(!near.contains("只给自己看"));
	}

	@Test
	public void meTabListsMyPostsNewestFirst() throws Exception {
		Activity main = AppDriver.loginMain("13914140002");
		GroupsActions.addPost(uid("13914140002"), "一");
		GroupsActions.addPost(uid("13914140002"), "二").put("is_public", 0);
		Map<String, Object> three = GroupsActions.addPost(uid("13914140002"), "三");
		GroupsActions.addPost(uid("13914140011"), "别人的");
		// This tab lists my private posts too, newest first, and leaves out another user's post.
		assertEquals("[三, 二, 一]", postsTab(main, R.id.meRadio, UserQQFragment.lists).toString());
		// The first shown delete button belongs to the top row, post 三; after the dialog's
		// positive button that post leaves the stub and 二 leads the list.
		View delete = shown(qq.getWindow().getDecorView(), R.id.userQQDeleteBtn);
		assertTrue(delete.getHeight() > 0);
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("二", UserQQFragment.lists.get(0).getDescription());
		assertTrue(!GroupsActions.posts.contains(three));
	}

	/** the first view with {@code id} that is shown under {@code v} */
	static View shown(View v, int id) {
		// Depth-first; a matching id that is not shown is skipped and its children are still
		// searched.
		if (v.getId() == id && v.isShown()) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = shown(((ViewGroup) v).getChildAt(i), id);
			if (f != null) return f;
		}
		return null;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sharedServiceCardInTheFeedOpensTheServiceAndItsRowLikes() throws Exception {
		Map<String, Object> post = GroupsActions.addPost(uid("13914140015"), "推荐一个服务");
		// Type 8 with a serviceId in content is what the feed shows as a card; 77 must reach
		// ServiceInfoActivity as the extraId int extra.
		post.put("type", 8);
		((Map<String, Object>) post.get("content")).put("serviceId", 77);
		Activity main = AppDriver.loginMain("13914140005");
		postsTab(main, R.id.nearRadio, NearQQFragment.lists);
		View card = shown(qq.getWindow().getDecorView(), R.id.qqLinkLayout);
		assertTrue(card.getHeight() > 0);
		card.performClick();
		Intent service = shadowOf(qq).getNextStartedActivity();
		assertEquals(ServiceInfoActivity.class.getName(), service.getComponent().getClassName());
		assertEquals(77, service.getIntExtra("extraId", 0));
		// The like area is looked up under the card's parent, so it belongs to the same row.
		View like = ((View) card.getParent()).findViewById(R.id.qqPriaseLayout);
		assertTrue(like.getHeight() > 0);
		like.performClick();
		AppDriver.idle();
		assertEquals("[" + uid("13914140005") + "]", GroupsActions.praised(post).toString());
	}

	@Test
	public void friendsTabListsOnlyFriendsPublicPosts() throws Exception {
		Activity main = AppDriver.loginMain("13914140003");
		// With this friendship set, the friend's private post and a stranger's post must both be
		// left out.
		PeopleActions.befriend(uid("13914140003"), uid("13914140013"));
		GroupsActions.addPost(uid("13914140013"), "朋友的帖子");
		GroupsActions.addPost(uid("13914140013"), "朋友的私密").put("is_public", 0);
		GroupsActions.addPost(uid("13914140014"), "陌生人的帖子");
		assertEquals("[朋友的帖子]", postsTab(main, R.id.friendRadio, FriendQQFragment.lists).toString());
	}

	@Test
	public void commentTabListsOthersCommentsOnMyPostsAndSlidingOneDeletesIt() throws Exception {
		Activity main = AppDriver.loginMain("13914140004");
		Map<String, Object> post = GroupsActions.addPost(uid("13914140004"), "新买的相机");
		GroupsActions.addComment(post, uid("13914140014"), "拍得真好", 0);
		// The owner's reply targets a uid while the two other comments target 0.
		GroupsActions.addComment(post, uid("13914140004"), "谢谢", uid("13914140014"));
		GroupsActions.addComment(post, uid("13914140013"), "在哪买的", 0);
		postsTab(main, R.id.commentRadio, new ArrayList<QQ.QQInfo>());
		// Only the two comments by others on my post are listed, not my own reply.
		assertEquals(2, CommentQQFragment.lists.size());
		ListView list = (ListView) qq.findViewById(R.id.commentQQListView);
		// The row is taken as two parents up from the view holding the comment text.
		View row = (View) AppDriver.find(list, "在哪买的").getParent().getParent();
		long t = SystemClock.uptimeMillis();
		// A left swipe of eleven events 16 ms apart at a fixed height inside the row: down at x
		// 300, nine moves, up at x 100 (s = 10 gives 300 - 200).
		for (int s = 0; s <= 10; s++) {
			int action = s == 0 ? MotionEvent.ACTION_DOWN : s == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 16, action, 300 - s * 20, row.getTop() + 20, 0));
		}
		View delete = row.findViewById(R.id.holder);
		// The row must end scrolled by exactly the delete holder's width, which exposes it.
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		AppDriver.idle();
		// The screen is finished and opened again so the tab reloads from the stub.
		qq.finish();
		postsTab(main, R.id.commentRadio, new ArrayList<QQ.QQInfo>());
		// The post keeps all three comments: deleting from this tab only drops the entry from the
		// tab, which now lists just the first one.
		assertEquals(3, ((List<?>) post.get("comments")).size());
		assertEquals(1, CommentQQFragment.lists.size());
		assertEquals("拍得真好", CommentQQFragment.lists.get(0).getMsg());
		assertEquals("新买的相机", CommentQQFragment.lists.get(0).getDescription());
		assertEquals(post.get("qqid"), CommentQQFragment.lists.get(0).getId());
		ArrayList<View> clear = new ArrayList<View>();
		// The clear action is found by its visible text, and exactly one view must carry it.
		qq.getWindow().getDecorView().findViewsWithText(clear, "清空", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, clear.size());
		clear.get(0).performClick();
		ListView menu = ProfileJobsTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The menu's first option clears the tab; after reopening it is empty while the post still
		// holds its comments.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		AppDriver.idle();
		qq.finish();
		postsTab(main, R.id.commentRadio, new ArrayList<QQ.QQInfo>());
		assertEquals(0, CommentQQFragment.lists.size());
		assertEquals(3, ((List<?>) post.get("comments")).size());
	}
}
