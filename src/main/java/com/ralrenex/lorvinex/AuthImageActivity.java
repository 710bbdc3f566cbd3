/*
 * Runs the photo authentication screen. It follows the car flow but uses a single image that
 * uploads as soon as it is picked or confirmed, with no crop step and no separate submit chain. On
 * start the activity shows a loading dialog and requests the image authentication status through
 * ImageAuthStatusCallback. Activity results are forwarded to the container fragment, and
 * ImageAuthFragment sends each usable path to the photoAuth endpoint with an ImageUploadListener.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.IM.PhoneConfirmActivity;
import com.ralrenex.lorvinex.auth.AuthCompleteFragment;
import com.ralrenex.lorvinex.auth.AuthFailureFragment;
import com.ralrenex.lorvinex.auth.AuthWaitFragment;
import com.ralrenex.until.ImageUploadTask;
import com.ralrenex.until.PhotoPicker;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ApiUrls;
import com.lorvinex.callback.ResponseCallback2;

import java.io.IOException;

public class AuthImageActivity extends BaseActivity {
	private FragmentManager fragmentManager;

	public static class ImageAuthFragment extends BaseFragment {
		PhotoPicker photoPicker;
		private Button submitButton;

		@Override
		public int getLayoutId() {
			return R.layout.fragment_image_auth;
		}

		@Override
		protected void initialize() {
			photoPicker = new PhotoPicker(baseActivity);
			photoPicker.init();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A gallery pick is uploaded directly; the crop step used in the car flow is skipped
			// here.
			if (resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS
					&& data != null) {
				baseActivity.debugInfo(data.getStringExtra("path"));
				uploadFile(data.getStringExtra("path"));
			} else if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(baseActivity, PhoneConfirmActivity.class);
				intent.putExtra("path", photoPicker.getCapturePath());
				startActivityForResult(intent, 10);
			} else if (resultCode == PhoneConfirmActivity.RESCODE_PATH
					&& data != null) {
				String path = data.getStringExtra("path");
				// A null or empty confirmed path starts no upload.
				if (!TextUtils.isEmpty(path)) {
					uploadFile(path);
				}
			}
		}

		@Override
		protected void initView() {
			submitButton = (Button) rootView
					.findViewById(R.id.btn_begin_certification);
			submitButton.setOnClickListener(new ImageSubmitClickListener(this));
		}

		/**
		 * Each call creates a new upload task and listener, so two quick picks start two separate
		 * uploads. If IOException is thrown, the stack trace is printed and nothing is uploaded.
		 */
		private void uploadFile(String path) {
			try {
				ImageUploadTask uploadTask = new ImageUploadTask(
						ApiUrls.buildUrl(9, "index",
								"photoAuth"), path, null, ".jpg");
				uploadTask.setUploadType(ImageUploadTask.UploadType.QQ);
				uploadTask.setListener(new ImageUploadListener(this));
				uploadTask.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Every outcome dismisses the dialog, but only status 1 acts, swapping in
		 * AuthWaitFragment. Any other status shows no message.
		 */
		class ImageSubmitCallback implements ResponseCallback2 {
			@Override
			public void onSucces(Object obj) {
				baseActivity.progressDialog.dismiss();
				BaseEntity entity = (BaseEntity) obj;
				switch (entity.getS()) {
				case 1:
					((AuthImageActivity) baseActivity).replaceFragment(false,
							new AuthWaitFragment());
				}
			}

			@Override
			public void onError(String message) {
				baseActivity.progressDialog.dismiss();
			}

			@Override
			public void onNetDisconnect() {
				baseActivity.progressDialog.dismiss();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_image_auth;
	}

	@Override
	protected void initialize() {
		fragmentManager = getSupportFragmentManager();
		progressDialog.showLoading();
		ApiClient.getInstance().getImageAuthStatus(
				new ImageAuthStatusCallback(this));
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment f = fragmentManager.findFragmentById(R.id.fragment_container);
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Replaces rather than adds, so the current result page is removed and a fresh form takes its
	 * place.
	 */
	public void recertification(View v) {
		replaceFragment(false, new AuthImageActivity.ImageAuthFragment());
	}

	// Adds the fragment when add is true, otherwise replaces the current one.
	final void replaceFragment(boolean add, Fragment fragment) {
		FragmentTransaction tx = fragmentManager.beginTransaction();
		if (add)
			tx.add(R.id.fragment_container, fragment);
		else
			tx.replace(R.id.fragment_container, fragment);
		tx.commit();
	}

	/**
	 * Status 0 gives the wait page, 1 gives the completion page with photo-specific prompt and
	 * icon arguments, and -1 gives the failure page. The chosen fragment is added to the container
	 * through replaceFragment(true, ...).
	 */
	final void showResultFragment(int type) {
		Fragment f = null;
		switch (type) {
		case 0:
			f = new AuthWaitFragment();
			break;
		case 1:
			Bundle args = new Bundle();
			args.putInt("AuthCompleteFragment.EXTRA_PROMPT_TEXT",
					R.string.image_auth_complete_ins);
			args.putInt("AuthCompleteFragment.EXTRA_SPAN_ICON",
					R.drawable.id_aut);
			f = new AuthCompleteFragment();
			f.setArguments(args);
			break;
		case -1:
			f = new AuthFailureFragment();
			break;
		default:
			f = null;
		}
		replaceFragment(true, f);
	}
}
