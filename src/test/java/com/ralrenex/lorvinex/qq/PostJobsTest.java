package com.ralrenex.lorvinex.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ralrenex.entity.QQ;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The posts (qq) jobs reached from the Me tab: my posts newest first, like and unlike. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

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
		GroupsActions.addPost(uid, "第一条：早上好");
		Map<String, Object> second = GroupsActions.addPost(uid, "第二条：看海去了", "http://img.example/sea.jpg");
		Activity posts = myPosts(main);
		assertEquals("我的圈圈", ((TextView) posts.findViewById(R.id.qqTitleText)).getText().toString());
		java.util.List<QQ.QQInfo> list = ((OtherQQActivity) posts).lists;
		assertEquals(2, list.size());
		assertEquals("第二条：看海去了", list.get(0).getDescription());
		posts.findViewById(R.id.qqPriaseLayout).performClick();
		AppDriver.idle();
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
		((android.widget.EditText) detail.findViewById(R.id.et_message)).setText("确实不错");
		detail.findViewById(R.id.btn_send).performClick();
		AppDriver.idle();
		java.util.List<?> comments = (java.util.List<?>) post.get("comments");
		assertEquals(1, comments.size());
		assertEquals("确实不错", ((Map<?, ?>) comments.get(0)).get("msg"));
	}
}
