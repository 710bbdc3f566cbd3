/*
 * Holds the bitmap being cropped and the CropImageView that shows it. start hands the bitmap to
 * the view with a fresh frame and sets the view's aspect ratio from maintainAspectRatio and
 * aspectRatio; rotate makes a turned copy and starts again with it. getCropRect maps the view's
 * frame back into bitmap pixels, and cropAndSave cuts out that area and writes it to the cache
 * directory. Show and hide messages go to the Handler around rotating and saving.
 */
package com.ralrenex.myview.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture shown in a CropImageView: rotate turns it, getCropRect gives the frame in the
 * picture's pixels and cropAndSave writes that part as a JPEG in the cache folder. The callback
 * hears 1 (show progress) before and 2 (hide progress) after the slow steps.
 */
public class CropHelper {

	public static final int SHOW_PROGRESS = 1;
	public static final int HIDE_PROGRESS = 2;

	/**
	 * Read only in start, so a change takes effect at the next start or rotate.
	 */
	public boolean maintainAspectRatio;
	public float aspectRatio = 1f;

	private Context context;
	private CropImageView view;
	private Handler callback;
	private Bitmap bitmap;

	public CropHelper(Context context, CropImageView view, Handler callback) {
		this.context = context;
		this.view = view;
		this.callback = callback;
	}

	public void start(Bitmap bitmap) {
		this.bitmap = bitmap;
		view.setCropBitmap(bitmap, true);
		// 0 tells the view the frame may take any shape.
		view.setAspectRatio(maintainAspectRatio ? aspectRatio : 0);
	}

	/** Turns the picture clockwise by degrees and places a new frame. */
	public void rotate(float degrees) {
		if (bitmap == null) {
			return;
		}
		send(SHOW_PROGRESS);
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Produces a new bitmap large enough to hold the turned picture, with filtering turned on.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		start(bitmap);
		send(HIDE_PROGRESS);
	}

	/** The crop frame in the picture's pixels. */
	public Rect getCropRect() {
		RectF image = view.getImageBounds();
		RectF crop = view.getCropRect();
		if (bitmap == null || image.width() <= 0) {
			return new Rect();
		}
		// The view scales the picture evenly to fit, so one ratio taken from the widths serves
		// both axes; a 4000 px wide bitmap shown 1000 px wide gives 4, and a frame edge 100 px
		// right of the image's left maps to column 400.
		float scale = bitmap.getWidth() / image.width();
		Rect rect = new Rect(Math.round((crop.left - image.left) * scale), Math.round((crop.top - image.top) * scale),
				Math.round((crop.right - image.left) * scale), Math.round((crop.bottom - image.top) * scale));
		// Trimmed to the bitmap so rounding cannot reach past its edges.
		rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return rect;
	}

	/** Saves the rect of the picture; its path, or null when it could not be written. */
	public String cropAndSave(Rect rect) {
		// An empty rect, such as the one getCropRect returns when there is no bitmap, gives null
		// without showing progress.
		if (bitmap == null || rect.isEmpty()) {
			return null;
		}
		send(SHOW_PROGRESS);
		Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
		// The time stamp gives each crop its own file name in the cache directory.
		File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG quality 90 out of 100.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			// Placed in finally so progress is hidden on success and on failure alike.
			send(HIDE_PROGRESS);
		}
	}

	private void send(int what) {
		if (callback != null) {
			callback.sendEmptyMessage(what);
		}
	}
}
