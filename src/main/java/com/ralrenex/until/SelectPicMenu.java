/*
 * Builds a ScreenMenu whose two rows start either the system camera or ChooseImageActivity for a
 * result. Results arrive in the host activity's onActivityResult, which must check these request
 * codes. The camera file path is stored in this object, so the same instance must be asked for
 * getFileImageName when the result comes back.
 */
package com.ralrenex.until;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.file.RootFile;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.File;

/**
 * "拍照 / 相册" menu. takePhoto starts the camera (request code 20, the picture is written to
 * getFileImageName(), the result is RESULT_OK); selectPhoto opens the album (request code 10; one
 * picture comes back as result code 2 with "path", several, when setIsOperate(true), as "paths").
 */
public class SelectPicMenu {

	public static final int REQUEST_SELECT_PHOTO = 10;
	public static final int REQUEST_TAKE_PHOTO = 20;

	/** Asked before the album opens how many pictures may still be picked; 0 opens nothing. */
	public interface OnSelectMenuClickListener {
		int onClick();
	}

	private LorvinexBaseActivity activity;
	private ScreenMenu menu;
	private String fileImageName;
	private boolean isOperate;
	private OnSelectMenuClickListener listener;

	public SelectPicMenu(LorvinexBaseActivity activity) {
		this.activity = activity;
	}

	public void setIsOperate(boolean isOperate) {
		this.isOperate = isOperate;
	}

	public void setOnSelectMenuClickListener(OnSelectMenuClickListener listener) {
		this.listener = listener;
	}

	public void create() {
		menu = new ScreenMenu(activity);
		// The row order fixes the positions tested below: 0 is the camera and 1 the album, and any
		// other position, such as a cancel row, does nothing.
		menu.setAdapter(new SelectAdapter(activity, new String[] { "拍照", "相册" }, true));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					takePhoto();
				} else if (position == 1) {
					selectPhoto();
				}
			}
		});
		// Built immediately so that show only has to display it.
		menu.create();
	}

	public void show() {
		if (menu == null) {
			create();
		}
		menu.show();
	}

	public void takePhoto() {
		// A millisecond timestamp gives each capture a new file name in the cache folder, so an
		// earlier picture isn't overwritten.
		File file = new File(RootFile.getCacheFiles().toString(), "IMG_" + System.currentTimeMillis() + ".jpg");
		// Stored before the camera starts; the caller reads it back through getFileImageName when
		// the result arrives.
		fileImageName = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Uri.fromFile gives the camera a file address to write the full-size picture into.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public void selectPhoto() {
		// With no listener, one picture may be picked; a listener that returns 0 or less stops the
		// album from opening.
		int count = listener == null ? 1 : listener.onClick();
		if (count <= 0) {
			return;
		}
		Intent intent = new Intent(activity, ChooseImageActivity.class);
		intent.putExtra(ChooseImageActivity.INTENT_PARAMETER_ISOPERATE, isOperate);
		intent.putExtra(ChooseImageActivity.INTENT_PARAMETER_IMAGECOUNT, count);
		activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	/** Path of the file the last takePhoto asked the camera to write. */
	public String getFileImageName() {
		return fileImageName;
	}
}
