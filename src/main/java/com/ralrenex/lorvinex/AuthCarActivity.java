/*
 * Runs the car authentication screen. On start it shows a loading dialog and requests the car
 * authentication status, handing the reply to CarAuthStatusCallback. CarAuthFragment gathers a
 * driving licence photo, a vehicle photo and a car name. The activity passes each activity result
 * to whatever fragment sits in the container, so the fragment's pick, crop and confirm chain
 * receives it. Submitting is a strict chain: licence upload, then vehicle upload, then
 * submitCarAuth with both returned URLs, and a status of 1 swaps in AuthWaitFragment.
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
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.IM.PhoneConfirmActivity;
import com.ralrenex.lorvinex.auth.AuthCompleteFragment;
import com.ralrenex.lorvinex.auth.AuthFailureFragment;
import com.ralrenex.lorvinex.auth.AuthWaitFragment;
import com.ralrenex.until.ImageUploadTask;
import com.ralrenex.until.ImageUploadTask.UploadResponse;
import com.ralrenex.until.ImageUploadTask.UploadResult;
import com.ralrenex.until.PhotoPicker;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ApiUrls;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

import java.io.IOException;

public class AuthCarActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private TextView titleView;

	public static class CarAuthFragment extends BaseFragment {
		/**
		 * Slot ids that showPickedImage compares against; any other value stores no path and shows
		 * no image.
		 */
		private final int drivingLicenseSlot = 0x01;
		private final int vehiclePhotoSlot = 0x02;
		private ImageView drivingLicenseImage;
		private ImageView vehiclePhotoImage;
		private Button submitButton;
		EditText carNameInput;
		String drivingLicensePath;
		String vehiclePhotoPath;
		/**
		 * Chooses which slot the next returned image path fills; initialize starts it at the
		 * licence slot.
		 */
		int pendingSlot;
		private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
		private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
		/**
		 * Server URLs recorded by the two upload listeners in order, then joined with a space for
		 * submission.
		 */
		private String uploadedDrivingLicenseUrl;
		PhotoPicker photoPicker;
		private String uploadedVehiclePhotoUrl;

		@Override
		public int getLayoutId() {
			return R.layout.fragment_car_auth;
		}

		@Override
		protected void initialize() {
			// Reuses the host activity's display options so picked photos render like other images
			// in the app.
			imageOptions = baseActivity.options;
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			photoPicker = new PhotoPicker(baseActivity);
			photoPicker.init();
			pendingSlot = drivingLicenseSlot;
		}

		@Override
		protected void initView() {
			drivingLicenseImage = (ImageView) rootView
					.findViewById(R.id.carauth_drivinglic_image);
			drivingLicenseImage
					.setOnClickListener(new DrivingLicensePhotoClickListener(this));
			vehiclePhotoImage = (ImageView) rootView
					.findViewById(R.id.carauth_peocar_image);
			vehiclePhotoImage
					.setOnClickListener(new VehiclePhotoClickListener(this));
			submitButton = (Button) rootView
					.findViewById(R.id.btn_begin_certification);
			submitButton
					.setOnClickListener(new CarAuthSubmitClickListener(this));
			// Submit starts disabled and is enabled by showPickedImage only once both photo paths
			// are set.
			submitButton.setEnabled(false);
			carNameInput = (EditText) rootView.findViewById(R.id.et_car_name);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS
					&& data != null) {
				baseActivity.debugInfo(data.getStringExtra("path"));
				Intent intent = new Intent(baseActivity, CropImageActivity.class);
				intent.putExtra("path", data.getStringExtra("path"));
				intent.putExtra("maintainAspectRatio", true);
				startActivityForResult(intent, 4);
			} else if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(baseActivity, PhoneConfirmActivity.class);
				intent.putExtra("path", photoPicker.getCapturePath());
				startActivityForResult(intent, 10);
			} else if (resultCode == 1
					&& data != null) {
				String path = data.getStringExtra("path");
				// A null or empty path is ignored, so the slot keeps its previous image.
				if (!TextUtils.isEmpty(path)) {
					showPickedImage(path, pendingSlot);
				}
			}
		}

		// Uploads the driving licence photo first; the vehicle photo follows once it is done.
		final void uploadImages() {
			// Only the licence upload starts here; DrivingLicenseUploadListener.onComplete starts
			// the vehicle upload.
			uploadFile(drivingLicensePath, new DrivingLicenseUploadListener());
		}

		/**
		 * Builds an upload task for the carAuth endpoint with a ".jpg" suffix. If the constructor
		 * throws IOException, the stack trace is printed and no task runs, so the listener never
		 * gets a callback.
		 */
		private void uploadFile(String path, ImageUploadTask.Listener l) {
			try {
				ImageUploadTask uploadTask = new ImageUploadTask(
						ApiUrls.buildUrl(9, "index",
								"carAuth"), path, null, ".jpg");
				uploadTask.setUploadType(ImageUploadTask.UploadType.QQ);
				uploadTask.setListener(l);
				uploadTask.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private void showPickedImage(String path, int slot) {
			if (slot == drivingLicenseSlot) {
				drivingLicensePath = path;
				drivingLicenseImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage("file://" + path, drivingLicenseImage,
						imageOptions);
			} else if (slot == vehiclePhotoSlot) {
				vehiclePhotoPath = path;
				vehiclePhotoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage("file://" + path, vehiclePhotoImage,
						imageOptions);
			}

			if (drivingLicensePath != null && vehiclePhotoPath != null) {
				submitButton.setEnabled(true);
			}
		}

		/**
		 * Every outcome dismisses the dialog. Status 1 replaces the form with AuthWaitFragment,
		 * and any other status looks up its message in the auth error table.
		 */
		private class CarSubmitCallback implements ResponseCallback2 {
			@Override
			public void onSucces(Object obj) {
				baseActivity.progressDialog.dismiss();
				int status = ((BaseEntity) obj).getS();
				switch (status) {
				case 1:
					((AuthCarActivity) baseActivity).replaceFragment(false,
							new AuthWaitFragment());
					break;
				default:
					baseActivity.showMsg(ErrorMessages.getAuthErrors().get(status));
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
		 * First stage of the upload chain. The progress text truncates by the int cast, so 42.9
		 * shows as 42%.
		 */
		private class DrivingLicenseUploadListener implements
				ImageUploadTask.Listener {
			@Override
			public void onStart() {
				baseActivity.progressDialog.showLoading().updateText("正在上传");
			}

			@Override
			public void onProgress(double progress) {
				baseActivity.progressDialog.updateText("正在上传第1张 " + ((int) progress) + "%");
			}

			@Override
			public void onComplete(int status, String message,
					UploadResult response) {
				// Records the licence URL and starts the vehicle upload at once, so the dialog
				// stays open across both stages.
				if (status == 1) {
					response = (UploadResponse) response;
					CarAuthFragment.this.uploadedDrivingLicenseUrl = ((UploadResponse) response).url;
					uploadFile(CarAuthFragment.this.vehiclePhotoPath,
							new VehiclePhotoUploadListener());
				} else {
					// A failed licence upload ends the chain, and the vehicle photo is never sent.
					baseActivity.progressDialog.dismiss();
					baseActivity.showMsg(ErrorMessages.getUploadErrors().get(status));
				}
			}
		}

		private class VehiclePhotoUploadListener implements
				ImageUploadTask.Listener {
			@Override
			public void onStart() {
				baseActivity.progressDialog.showLoading().updateText("正在上传");
			}

			@Override
			public void onProgress(double progress) {
				baseActivity.progressDialog.updateText("正在上传第2张 " + ((int) progress) + "%");
			}

			@Override
			public void onComplete(int status, String message,
					UploadResult response) {
				if (status == 1) {
					response = (UploadResponse) response;
					CarAuthFragment.this.uploadedVehiclePhotoUrl = ((UploadResponse) response).url;
					// Joins the two URLs with one space, e.g. "urlA urlB", which is the format
					// submitted as images.
					String images = CarAuthFragment.this.uploadedDrivingLicenseUrl
							+ " "
							+ CarAuthFragment.this.uploadedVehiclePhotoUrl;
					// The car name is read only at this point, so edits made during the uploads
					// are included.
					ApiClient.getInstance().submitCarAuth(images,
							CarAuthFragment.this.carNameInput.getText()
									.toString(), new CarSubmitCallback());
				} else {
					baseActivity.progressDialog.dismiss();
					baseActivity.showMsg(ErrorMessages.getUploadErrors().get(status));
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_authstatus;
	}

	@Override
	protected void initialize() {
		// fragmentManager is assigned before the status request goes out, so it is ready for this
		// activity's later fragment transactions.
		fragmentManager = getSupportFragmentManager();
		progressDialog.showLoading();
		ApiClient.getInstance().getCarAuthStatus(
				new CarAuthStatusCallback(this));
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.car_authentication);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gives the result to the fragment currently in the container; if the container is empty,
		// nothing more happens.
		Fragment f = fragmentManager.findFragmentById(R.id.fragment_container);
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Maps a status to a result fragment: 0 gives the wait page, 1 gives the completion page with
	 * car-specific prompt text and icon arguments, and -1 gives the failure page. The fragment is
	 * then added, not replaced, into the container.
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
					R.string.car_auth_complete_ins);
			args.putInt("AuthCompleteFragment.EXTRA_SPAN_ICON",
					R.drawable.car_aut);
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
	 * Public with a View parameter so it can serve as a layout onClick handler; it replaces
	 * whatever is shown with a fresh form.
	 */
	public void recertification(View v) {
		FragmentTransaction tx = fragmentManager.beginTransaction();
		tx.replace(R.id.fragment_container, new AuthCarActivity.CarAuthFragment());
		tx.commit();
	}
}
