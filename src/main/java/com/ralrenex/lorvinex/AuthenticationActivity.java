/*
 * Runs the identity authentication screen, which takes one ID photo and a job title. On start the
 * activity shows a loading dialog and requests the ID authentication status through
 * IdAuthStatusCallback. IdAuthFragment shows the picked photo and keeps its path as the submit
 * button's tag. The submit click listener reads the path back, checks the job field and starts
 * uploadIdCard. IdSubmitCallback replaces the form with AuthSubmittedFragment when the server
 * returns status 1.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.fragment.AuthCompleteFragment;
import com.ralrenex.fragment.AuthSubmittedFragment;
import com.ralrenex.fragment.AuthFailedFragment;
import com.ralrenex.fragment.BaseFragment;
import com.ralrenex.util.ImageUploadTask;
import com.ralrenex.util.PhotoPicker;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ApiUrls;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

import java.io.IOException;

public class AuthenticationActivity extends BaseActivity {
	FragmentManager fragmentManager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_authstatus;
	}

	@Override
	protected void initialize() {
		fragmentManager = getSupportFragmentManager();
		progressDialog.showLoading();
		ApiClient.getInstance().getIdAuthStatus(
				new IdAuthStatusCallback(this));
	}

	@Override
	protected void initView() {

	}

	/**
	 * Status 0 gives the submitted page, 1 gives the completion page with identity prompt and icon
	 * arguments, -1 gives the failure page, and any other value leaves f null. The chosen fragment
	 * is then placed in the container.
	 */
	final void showResultFragment(int type) {
		Fragment f = null;
		switch (type) {
		case 0:
			f = new AuthSubmittedFragment();
			break;
		case 1:
			Bundle args = new Bundle();
			args.putInt("AuthCompleteFragment.EXTRA_PROMPT_TEXT",
					R.string.aut_complete_instructions);
			args.putInt("AuthCompleteFragment.EXTRA_SPAN_ICON", R.drawable.id_ren);
			f = new AuthCompleteFragment();
			f.setArguments(args);
			break;
		case -1:
			f = new AuthFailedFragment();
			break;
		default:
			f = null;
		}
		FragmentTransaction tx = fragmentManager.a();
		tx.a(R.id.fragment_container, f);
		tx.h();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the fragment in the container and forwards the result to it only when one is
		// present.
		Fragment f = fragmentManager.a(R.id.fragment_container);
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Public with a View parameter so a layout onClick can call it; it puts a new IdAuthFragment
	 * into the container.
	 */
	public void recertification(View v) {
		FragmentTransaction tx = fragmentManager.a();
		tx.b(R.id.fragment_container, new AuthenticationActivity.IdAuthFragment());
		tx.h();
	}

	public static class IdAuthFragment extends BaseFragment {
		private ImageView idImage;
		private Button submitButton;
		EditText jobInput;
		private com.g.a.b.d_2 imageLoader;
		private PhotoPicker photoPicker;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retaining the instance keeps this fragment object, with its picker and stored state,
			// across configuration changes such as rotation.
			this.setRetainInstance(true);
		}

		@Override
		public int getLayoutId() {
			return R.layout.fragment_identity_auth;
		}

		@Override
		protected void initialize() {
			imageLoader = com.g.a.b.d_2.a();
			photoPicker = new PhotoPicker(baseActivity);
			photoPicker.init();
		}

		@Override
		protected void initView() {
			idImage = (ImageView) rootView
					.findViewById(R.id.iv_authentication_image);
			idImage.setOnClickListener(new IdPhotoClickListener());
			submitButton = (Button) rootView
					.findViewById(R.id.btn_begin_certification);
			submitButton.setOnClickListener(new JobSubmitClickListener());
			jobInput = (EditText) rootView.findViewById(R.id.et_authentication_job);
		}

		private class IdPhotoClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				photoPicker.showPicker();
			}
		}

		/**
		 * The submit button's tag is the only place the picked path is kept. Enabling the button
		 * here means a photo has been shown before submit can be used.
		 */
		private void showPickedImage(String path) {
			idImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.a("file://" + path, idImage);
			submitButton.setTag(path);
			submitButton.setEnabled(true);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Result code 2 carries a gallery path, RESULT_OK means a camera capture that still
			// needs confirming, and code 1 carries the confirmed path. Each branch returns, so at
			// most one runs per result.
			if (resultCode == 2
					&& data != null) {
				log(data.getStringExtra("path"));
				showPickedImage(data.getStringExtra("path"));
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(baseActivity, PhoneConfirmActivity.class);
				intent.putExtra("path", photoPicker.getCapturePath());
				// The confirmed path comes back through the result code 1 branch below.
				startActivityForResult(intent, 10);
				return;
			}
			if (resultCode == 1
					&& data != null) {
				String path = data.getStringExtra("path");
				// A null or empty confirmed path leaves the current image and tag unchanged.
				if (!TextUtils.isEmpty(path)) {
					showPickedImage(path);
				}
				return;
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			log("UnauthorizedFragment已销毁");
		}

		private class JobSubmitClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// A missing or empty job title stops submission with a message, and no upload
				// starts.
				if (jobInput.getText() == null
						|| jobInput.getText().toString().length() == 0) {
					baseActivity.showMsg("没有填写您的职位");
					return;
				}
				// Reads the path from the clicked view, which is the submit button whose tag
				// showPickedImage set.
				String path = (String) v.getTag();
				uploadIdCard(path);
			}
		}

		/**
		 * Every outcome dismisses the dialog. Status 1 swaps in AuthSubmittedFragment through this
		 * fragment's own fragment manager, and any other status shows its auth error message.
		 */
		class IdSubmitCallback implements ResponseCallback2 {
			@Override
			public void onSucces(Object obj) {
				baseActivity.progressDialog.dismiss();
				int errorCode = ((BaseEntity) obj).getS();
				switch (errorCode) {
				case 1:
					AuthSubmittedFragment f = new AuthSubmittedFragment();
					FragmentTransaction tx = getFragmentManager()
							.a();
					tx.b(R.id.fragment_container, f);
					tx.h();
					break;
				default:
					baseActivity.showMsg(ErrorMessages.getAuthErrors()
							.get(errorCode));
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

		/**
		 * Uploads to the idAuth endpoint with a ".jpg" suffix. If the constructor throws
		 * IOException, the stack trace is printed and nothing is sent.
		 */
		private void uploadIdCard(String path) {
			try {
				ImageUploadTask uploadTask = new ImageUploadTask(
						ApiUrls.buildUrl(9, "index",
								"idAuth"), path, null, ".jpg");
				uploadTask.setUploadType(ImageUploadTask.UploadType.QQ);
				uploadTask.setListener(new IdCardUploadListener(this));
				uploadTask.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
