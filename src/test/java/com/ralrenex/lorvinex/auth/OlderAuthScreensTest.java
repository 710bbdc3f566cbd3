/*
 * Tests the photo, car, and cover-plus-pose verification screens against the stub server's
 * photoAuths and carAuths maps. Each picture is a small file whose content is its own name. It is
 * picked through the dialog menu's album row and, where the screen asks for it, passed through a
 * crop request answered with RESULT_UPLOADED. After each submission the status stored for the uid
 * is changed in place and the screen reopened, and the fragment shown in fragment_container must
 * follow it. AuthJobsTest.shown and ProfileJobsTest.findList are shared helpers.
 */
package com.ralrenex.lorvinex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.AuthCarActivity;
import com.ralrenex.lorvinex.AuthImageActivity;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.userData.ProfileJobsTest;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Photo and car verification: nothing in the app opens AuthImageActivity or AuthCarActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderAuthScreensTest {

	/**
	 * Writes the name's UTF-8 bytes as the file's content, so an upload can later be recognised by
	 * reading the name back from its URL.
	 */
	static File picture(Activity a, String name) throws Exception {
		File f = new File(a.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(name.getBytes("UTF-8"));
		}
		return f;
	}

	/** Opens the picture menu through {@code button} and picks "相册": returns the album's request. */
	static Intent openAlbum(Activity a, View button) {
		button.performClick();
		ListView menu = ProfileJobsTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		// Returning the started intent lets callers answer exactly that request.
		return Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/**
	 * Answers the album request with the file, then answers the crop request the screen starts
	 * afterwards, both with the same path. The order matters because the crop request exists only
	 * after the album answer.
	 */
	static void pickCropped(Activity a, View button, File f) {
		Shadows.shadowOf(a).receiveResult(openAlbum(a, button), ChooseImageActivity.RESCODE_BITMAPPATHS, new Intent().putExtra("path", f.getPath()));
		Intent crop = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(a).receiveResult(crop, CropImageActivity.RESULT_UPLOADED, new Intent().putExtra("path", f.getPath()));
		AppDriver.idle();
	}

	@Test
	public void photoIsUploadedAndTheStatusFollowsTheServer() throws Exception {
		Activity main = AppDriver.loginMain("13900700101");
		int uid = (Integer) Store.userByPhone("13900700101").get("id");
		Activity auth = AppDriver.start(new Intent(main, AuthImageActivity.class));
		assertTrue(AuthJobsTest.shown(auth) instanceof AuthImageActivity.ImageAuthFragment);
		Intent album = openAlbum(auth, AuthJobsTest.shown(auth).getView().findViewById(R.id.btn_begin_certification));
		Shadows.shadowOf(auth).receiveResult(album, ChooseImageActivity.RESCODE_BITMAPPATHS, new Intent().putExtra("path", picture(auth, "face.jpg").getPath()));
		AppDriver.idle();
		assertTrue(AuthJobsTest.shown(auth) instanceof AuthWaitFragment);
		assertEquals(0, ProfileActions.photoAuths.get(uid).get("status"));
		// Reading the stored pics URL back gives face.jpg, the file's content, which shows that
		// the uploaded bytes are those of the picked file.
		assertEquals("face.jpg", new String(new java.net.URL((String) ProfileActions.photoAuths.get(uid).get("pics")).openStream().readAllBytes(), "UTF-8"));

		assertTrue(AuthJobsTest.shown(AppDriver.start(new Intent(main, AuthImageActivity.class))) instanceof AuthWaitFragment);
		ProfileActions.photoAuths.get(uid).put("status", 1);
		assertTrue(AuthJobsTest.shown(AppDriver.start(new Intent(main, AuthImageActivity.class))) instanceof AuthCompleteFragment);
		ProfileActions.photoAuths.get(uid).put("status", -1);
		Activity failed = AppDriver.start(new Intent(main, AuthImageActivity.class));
		assertTrue(AuthJobsTest.shown(failed) instanceof AuthFailureFragment);
		// From the failure fragment, btn_recertification brings back the upload form in the same
		// activity.
		failed.findViewById(R.id.btn_recertification).performClick();
		AppDriver.idle();
		assertTrue(AuthJobsTest.shown(failed) instanceof AuthImageActivity.ImageAuthFragment);
	}

	@Test
	public void carPhotosAreUploadedThenSubmittedWithTheCarName() throws Exception {
		Activity main = AppDriver.loginMain("13900700102");
		int uid = (Integer) Store.userByPhone("13900700102").get("id");
		Activity auth = AppDriver.start(new Intent(main, AuthCarActivity.class));
		assertTrue(AuthJobsTest.shown(auth) instanceof AuthCarActivity.CarAuthFragment);
		View form = AuthJobsTest.shown(auth).getView();
		View submit = form.findViewById(R.id.btn_begin_certification);
		assertFalse(submit.isEnabled());
		pickCropped(auth, form.findViewById(R.id.carauth_drivinglic_image), picture(auth, "license.jpg"));
		// One picture is not enough: the submit button stays disabled until both the licence and
		// the car photo are picked.
		assertFalse(submit.isEnabled());
		pickCropped(auth, form.findViewById(R.id.carauth_peocar_image), picture(auth, "car.jpg"));
		assertTrue(submit.isEnabled());
		((EditText) form.findViewById(R.id.et_car_name)).setText("大众帕萨特");
		submit.performClick();
		AppDriver.idle();
		AppDriver.idle();
		assertTrue(AuthJobsTest.shown(auth) instanceof AuthWaitFragment);
		Map<String, Object> sent = ProfileActions.carAuths.get(uid);
		assertEquals("大众帕萨特", sent.get("car_name"));
		// pics holds the two uploaded URLs, separated by a single space.
		assertEquals(2, ((String) sent.get("pics")).split(" ").length);

		sent.put("status", 1);
		assertTrue(AuthJobsTest.shown(AppDriver.start(new Intent(main, AuthCarActivity.class))) instanceof AuthCompleteFragment);
		sent.put("status", -1);
		assertTrue(AuthJobsTest.shown(AppDriver.start(new Intent(main, AuthCarActivity.class))) instanceof AuthFailureFragment);
	}

	/** Nothing in the app opens PhotoAuthActivity; its video step takes a camera photo (no Qupai recording in this code). */
	@Test
	public void coverThenCameraPhotoAreSubmittedAndTheStatusScreenOpens() throws Exception {
		Activity main = AppDriver.loginMain("13900700103");
		int uid = (Integer) Store.userByPhone("13900700103").get("id");
		Activity photo = AppDriver.start(new Intent(main, PhotoAuthActivity.class));
		// Picking and cropping the cover finishes PhotoAuthActivity and starts VideoAuthActivity.
		pickCropped(photo, photo.findViewById(R.id.authpho_upload_image), picture(photo, "cover.jpg"));
		Activity video = AppDriver.next(photo);
		assertTrue(video instanceof VideoAuthActivity);
		assertTrue(photo.isFinishing());
		video.findViewById(R.id.authvideo_pursue).performClick();
		Intent camera = Shadows.shadowOf(video).getNextStartedActivityForResult().intent;
		// The camera answers RESULT_OK with no data. The screen then starts a crop request, whose
		// answer carries the pose picture's path.
		Shadows.shadowOf(video).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = Shadows.shadowOf(video).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(video).receiveResult(crop, CropImageActivity.RESULT_UPLOADED, new Intent().putExtra("path", picture(video, "pose.jpg").getPath()));
		AppDriver.idle();
		// After the upload, VideoAuthActivity starts AuthStatusActivity, and the stored photo
		// entry is pending.
		assertTrue(AppDriver.next(video) instanceof AuthStatusActivity);
		Map<String, Object> sent = ProfileActions.photoAuths.get(uid);
		assertEquals(0, sent.get("status"));
		// show_pic and pics must both be http URLs and must differ, so the cover and the pose are
		// stored as two separate uploads.
		assertTrue((String) sent.get("show_pic"), ((String) sent.get("show_pic")).startsWith("http:"));
		assertTrue((String) sent.get("pics"), ((String) sent.get("pics")).startsWith("http:"));
		assertFalse(sent.get("pics").equals(sent.get("show_pic")));
	}
}
