/*
 * Robolectric tests for publishing a picture post from EditQQActivity. editWithPicture logs a user
 * in, writes a small PNG to the app's files directory and starts the screen with that path in
 * SHARE_PATH. Each test then fills the text, optionally picks visibility in QQPrivateActivity, and
 * presses publish. It checks the toast and the post appended to GroupsActions.posts.
 */
package com.ralrenex.lorvinex.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Writing a picture post: nothing in the app opens EditQQActivity for a plain picture post (its callers share cards), so it starts with a shared picture file. */
@RunWith(RobolectricTestRunner.class)
public class EditPostScreenTest {

	static Activity editWithPicture(String phone) throws Exception {
		AppDriver.loginMain(phone);
		// The phone goes into the file name so each test writes its own picture.
		File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sea-" + phone + ".png");
		try (FileOutputStream o = new FileOutputStream(pic)) {
			// An 8 by 8 ARGB bitmap compressed to PNG at quality 100 gives a valid, non-empty
			// image file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EditQQActivity.class)
				.putExtra(EditQQActivity.SHARE_PATH, pic.getPath()));
	}

	@Test
	public void picturePostFromFileIsPublishedPrivately() throws Exception {
		Activity edit = editWithPicture("13900000403");
		((EditText) edit.findViewById(R.id.QQEdit)).setText("海边的傍晚");
		edit.findViewById(R.id.QQPrivateLayout).performClick();
		Activity privacy = AppDriver.next(edit);
		assertTrue(privacy instanceof QQPrivateActivity);
		((ListView) privacy.findViewById(R.id.privateList)).performItemClick(null, 0, 0);
		privacy.findViewById(R.id.confimBtn).performClick();
		AppDriver.returnResult(edit, privacy);
		assertEquals("私密", ((TextView) edit.findViewById(R.id.editQQPrivateTitle)).getText().toString());
		edit.findViewById(R.id.qqEditConfim).performClick();
		AppDriver.idle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		Map<String, Object> post = GroupsActions.posts.get(GroupsActions.posts.size() - 1);
		assertEquals(Store.userByPhone("13900000403").get("id"), post.get("uid"));
		assertEquals("海边的傍晚", post.get("description"));
		// Type 2 and is_public 0 are what this picture post with the first privacy choice is
		// stored with.
		assertEquals(2, post.get("type"));
		assertEquals(0, post.get("is_public"));
		List<?> urls = (List<?>) ((Map<?, ?>) post.get("content")).get("urls");
		assertEquals(1, urls.size());
		// The stored URL must serve non-empty bytes, so the picture itself was uploaded and not
		// just its path.
		assertTrue(urls.get(0).toString(), new java.net.URL(urls.get(0).toString()).openStream().readAllBytes().length > 0);
	}

	@Test
	public void picturePostNeedsTwoCharactersOfText() throws Exception {
		Activity edit = editWithPicture("13900000404");
		int before = GroupsActions.posts.size();
		((EditText) edit.findViewById(R.id.QQEdit)).setText(" 海 ");
		edit.findViewById(R.id.qqEditConfim).performClick();
		AppDriver.idle();
		assertEquals("内容不能少于2个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(before, GroupsActions.posts.size());
		// After a refused publish no post is added and the button stays enabled for another try.
		assertTrue(edit.findViewById(R.id.qqEditConfim).isEnabled());
	}
}
