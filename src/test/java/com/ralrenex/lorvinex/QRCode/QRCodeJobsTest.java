/*
 * Checks the QR features against real ZXing encoding and decoding. decode copies a bitmap's ARGB
 * pixels into a luminance source and reads it with the multi-format reader. It is used on both the
 * card's image view and the saved JPEG. frame draws a QR code into a fake NV21 camera preview. The
 * scan test hands that frame straight to the scan activity's preview callback, after the surface
 * callback has run.
 */
package com.ralrenex.lorvinex.QRCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.PopupWindow;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralrenex.file.RootFile;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.setting.SettingJobsTest;
import com.ralrenex.lorvinex.userData.QRcodeActivity;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** The QR jobs: the user's card encodes the user's code; the scan screen decodes a camera frame. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeJobsTest {

	/**
	 * Reads every pixel row by row with the bitmap width as the stride. ZXing's reader throws
	 * NotFoundException if no code is found, which fails the test.
	 */
	static Result decode(Bitmap b) throws Exception {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))));
	}

	@Test
	public void userCardEncodesTheUsersCode() throws Exception {
		Map<String, Object> me = Store.addUser("13710000020", "secret1");
		Activity card = SettingJobsTest.fromMeTab("13710000020", R.id.userQRCodeBtn);
		assertTrue(card instanceof QRcodeActivity);
		AppDriver.idle();
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		assertTrue(decode(qr).getText().endsWith("/qrcode.html?res=user&uid=" + me.get("id")));
		// encoded at the highest error correction, so the logo over its centre leaves it readable
		assertEquals("H", decode(qr).getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
	}

	@Test
	public void cardMenuSavesThePicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Map<String, Object> me = Store.addUser("13710000022", "secret1");
		Activity card = SettingJobsTest.fromMeTab("13710000022", R.id.userQRCodeBtn);
		AppDriver.idle();
		AppDriver.tap(card.getWindow().getDecorView(), "更多");
		AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
		// The saved file is named with the id, the user type and the qrcode suffix, under the
		// favourites directory. The toast must show its absolute path.
		File saved = new File(RootFile.getFavFiles(), me.get("id") + "_" + QRcodeActivity.TYPE_USER + "_qrcode.jpg");
		assertEquals("图片保存成功：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertTrue(decode(BitmapFactory.decodeFile(saved.getPath())).getText().endsWith("&uid=" + me.get("id")));
		AppDriver.tap(card.getWindow().getDecorView(), "返回");
		assertTrue(card.isFinishing());
	}

	/** A 640x480 grey preview frame (NV21 luminance first) with {@code text} as a QR code in its middle. */
	static byte[] frame(String text) throws Exception {
		// The matrix is 240 by 240 and is placed with its top-left corner at (200, 120), which
		// centres it: (640 − 240) / 2 = 200 and (480 − 240) / 2 = 120.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		// An NV21 frame is a full-size luma plane followed by a half-size chroma plane: 640 × 480
		// × 3 / 2 = 460800 bytes. Only the luma plane is filled, and the chroma bytes stay zero.
		byte[] f = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				int qx = x - 200, qy = y - 120;
				boolean dark = qx >= 0 && qy >= 0 && qx < 240 && qy < 240 && m.get(qx, qy);
				// Dark modules get luma 0 and everything else gets 255, so the code sits on a
				// white field wide enough for its quiet zone.
				f[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		return f;
	}

	@Test
	public void scanFromMessagesMenuDecodesTheCameraFrame() throws Exception {
		Store.addUser("13710000021", "secret1");
		Activity main = AppDriver.loginMain("13710000021");
		main.findViewById(R.id.messageRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.homeMenuBtn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.checkLayout).performClick();
		Activity scan = AppDriver.next(main);
		assertTrue(scan instanceof MipcaCaptureActivity);
		((SurfaceHolder.Callback) scan).surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		((Camera.PreviewCallback) scan).onPreviewFrame(frame("card-8866"), null);
		// The decoded text shows as a toast only after the main looper runs.
		AppDriver.idle();
		assertEquals("card-8866", ShadowToast.getTextOfLatestToast());
	}
}
