/*
 * Walks AuthenticationActivity from picture choice to submission, then reopens it to check that
 * the fragment it shows follows the status the stub server stores for the user. shown, which
 * returns the fragment in R.id.fragment_container, is reused by OlderAuthScreensTest. The status
 * is changed by writing into ProfileActions.idAuths directly: 0 gives the wait fragment, 1 the
 * complete one and -1 the failure one.
 */
package com.ralrenex.lorvinex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.userData.ProfileJobsTest;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Identity verification: submit a picture, then the status the server gives. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

	/**
	 * Returns whichever fragment currently fills fragment_container, or null if there is none. The
	 * auth screens swap this fragment as the status changes.
	 */
	static Fragment shown(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void identityPictureIsSubmittedAndTheStatusFollowsTheServer() throws Exception {
		Activity main = AppDriver.loginMain("13900700001");
		int uid = (Integer) Store.userByPhone("13900700001").get("id");
		// as a rental's "去认证" dialog opens it
		Activity auth = AppDriver.start(new Intent(main, AuthenticationActivity.class));
		assertTrue(shown(auth) instanceof AuthenticationActivity.UnauthorizedFragment);
		File picture = new File(auth.getCacheDir(), "id.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		View form = shown(auth).getView();
		// 开始认证 can't be tapped until a picture is chosen
		assertFalse(form.findViewById(R.id.btn_begin_certification).isEnabled());
		form.findViewById(R.id.uploadBtn1).performClick();
		// Row 1 of the upload menu is the album choice. pickPicture then answers the album request
		// with the file.
		ListView menu = ProfileJobsTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		ProfileJobsTest.pickPicture(auth, picture);
		assertTrue(form.findViewById(R.id.btn_begin_certification).isEnabled());
		form.findViewById(R.id.btn_begin_certification).performClick();
		AppDriver.idle();
		// A successful submit replaces the form with AuthWaitFragment in the same activity and
		// stores status 0 for the uid.
		assertTrue(shown(auth) instanceof AuthWaitFragment);
		assertEquals(0, ProfileActions.idAuths.get(uid).get("status"));

		// A fresh start reads the status again, so the pending submission still shows the wait
		// fragment.
		Activity again = AppDriver.start(new Intent(main, AuthenticationActivity.class));
		assertTrue(shown(again) instanceof AuthWaitFragment);
		ProfileActions.idAuths.get(uid).put("status", 1);
		assertTrue(shown(AppDriver.start(new Intent(main, AuthenticationActivity.class))) instanceof AuthCompleteFragment);
		ProfileActions.idAuths.get(uid).put("status", -1);
		assertTrue(shown(AppDriver.start(new Intent(main, AuthenticationActivity.class))) instanceof AuthFailureFragment);
	}
}
