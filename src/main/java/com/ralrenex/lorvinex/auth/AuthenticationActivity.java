/*
 * Hosts the identity verification flow in a single fragment container. On start it shows a
 * progress dialog and asks the server for the current status. The response chooses a fragment: the
 * upload screen, failure, waiting or complete. The upload screen picks a picture, sends it through
 * the crop screen, uploads it and posts the resulting URL to the server. It then swaps itself for
 * the waiting fragment.
 */
package com.ralrenex.lorvinex.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.IdAuthRespone;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.IM.PhoneConfirmActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class AuthenticationActivity extends LorvinexBaseActivity {

	public static final String EXTRA_AUTH_STATUS = "extra_auth_status";

	private FragmentManager mFgmanger;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void initialize() {
		((TextView) findViewById(R.id.action_bar_title))
				.setText(R.string.identity_authentication);
		mFgmanger = getSupportFragmentManager();
		// Every callback of the request below dismisses this dialog, including the ones for errors
		// and a lost connection.
		progressDialog.DialogCreate();

		UserHttpManage.getInstance().requestIdAuthStatus(
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object httpRequest, boolean isCache) {
						progressDialog.dismiss();
						IdAuthRespone respone = (IdAuthRespone) httpRequest;
						IdAuthRespone.IdAuthResponeD idAuthResponeD = respone.getD();

						// A value of -4 or missing data leads to the upload screen. With data
						// present, a value of 1 picks a screen by status, and any other value
						// shows the server error.
						if (respone.getS() == -4 || idAuthResponeD == null) {
							// 提供身份认证界面
							FragmentTransaction ftrans = mFgmanger
									.beginTransaction();
							ftrans.add(R.id.fragment_container,
									new UnauthorizedFragment());
							ftrans.commit();
						} else {
							if (respone.getS() == 1) {
								int status = idAuthResponeD.getStatus();
								toDealWithStatus(status);
							} else {
								showMsg(respone.getErr_str());
							}
						}
					}

					@Override
					public void onNetDisconnect() {
						progressDialog.dismiss();
					}

					@Override
					public void onError(String error) {
						progressDialog.dismiss();

					}
				});
	}

	/**
	 * Maps -1 to failure, 0 to waiting and 1 to complete. The complete screen gets a prompt string
	 * id and an icon drawable id, so the icon replaces the placeholder in that prompt.
	 */
	private void toDealWithStatus(int status) {
		Fragment fragment = null;

		switch (status) {
		case -1:
			// 认证失败跳转
			fragment = new AuthFailureFragment();
			break;
		case 0:
			// 正在认证跳转
			fragment = new AuthWaitFragment();
			break;
		case 1:
			// 认证完成跳转
			Bundle args = new Bundle();
			args.putInt(AuthCompleteFragment.EXTRA_PROMPT_TEXT,
					R.string.aut_complete_instructions);
			args.putInt(AuthCompleteFragment.EXTRA_SPAN_ICON, R.drawable.id_ren);
			fragment = new AuthCompleteFragment();
			fragment.setArguments(args);
			break;

		default:
			break;
		}
		FragmentTransaction ftrans = mFgmanger.beginTransaction();
		// Uses add rather than replace, so this expects an empty container.
		ftrans.add(R.id.fragment_container, fragment);
		ftrans.commit();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to whichever fragment currently occupies the container.
		Fragment fragment = mFgmanger.findFragmentById(R.id.fragment_container);
		if (null != fragment) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Replaces whatever is in the container with a fresh upload screen.
	 */
	public void recertification(View v) {
		FragmentTransaction ftrans = mFgmanger.beginTransaction();
		ftrans.replace(R.id.fragment_container, new UnauthorizedFragment());
		ftrans.commit();
	}

	/**
	 * 未经认证用户的界面
	 */
	public static class UnauthorizedFragment extends BaseFragment {

		private ImageView mCertificationIv;
		private Button mBeginCertificationBtn;
		private SelectPicMenu mSelPicMenu;
		private ImageLoader mImageLoader;
		private Button uploadBtn1;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A retained instance keeps the menu, the image loader and the views' state across
			// configuration changes.
			setRetainInstance(true);
		}

		public UnauthorizedFragment() {
		}

		@Override
		public int getLayoutId() {
			return R.layout.fragment_identity_auth;
		}

		@Override
		protected void initialize() {
			mImageLoader = ImageLoader.getInstance();

			mSelPicMenu = new SelectPicMenu(baseActivity);
			mSelPicMenu.create();
		}

		@Override
		protected void initView() {
			mCertificationIv = (ImageView) fragmentView
					.findViewById(R.id.iv_authentication_image);
			mBeginCertificationBtn = (Button) fragmentView
					.findViewById(R.id.btn_begin_certification);
			mBeginCertificationBtn
					.setOnClickListener(new BeginCertificationBtnOnClick());
			uploadBtn1 = (Button) id(R.id.uploadBtn1);
			// uploadBtn1 opens the picture menu, and the begin button uploads the path stored in
			// its tag.
			uploadBtn1.setOnClickListener(new CertificationIvOnClick());
		}

		private class CertificationIvOnClick implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				mSelPicMenu.show();
			}
		}

		private class BeginCertificationBtnOnClick implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// The tag is set only by setUserPath, after a cropped image returns.
				String imgPath = (String) v.getTag();
				uploadImage(imgPath);
			}
		}

		private void setUserPath(String imgPath) {
			mCertificationIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageLoader.displayImage("file://" + imgPath, mCertificationIv);
			// Stores the path so that BeginCertificationBtnOnClick can upload it, then enables the
			// button.
			mBeginCertificationBtn.setTag(imgPath);
			mBeginCertificationBtn.setEnabled(true);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The branches test resultCode alone, whatever the requestCode. A chooser result is
			// cropped from its path, RESULT_OK crops the file named by the menu, and a crop result
			// with a non-empty path becomes the preview.
			if (resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS && null != data) {
				toCropImageActivity(data.getStringExtra("path"));
			} else if (resultCode == RESULT_OK) {
				toCropImageActivity(mSelPicMenu.getFileImageName());
			} else if (resultCode == CropImageActivity.RESULT_UPLOADED && null != data) {
				String imgPath = data.getStringExtra("path");
				if (!TextUtils.isEmpty(imgPath)) {
					setUserPath(imgPath);
				}
			}
		}

		/**
		 * 确认拍摄的头像
		 */
		private void toPhoneConfirmActivity(String path) {
			Intent intent = new Intent(baseActivity, PhoneConfirmActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, 10);
		}

		/**
		 * 图片裁切界面
		 */
		private void toCropImageActivity(String path) {
			Intent intent = new Intent(baseActivity, CropImageActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("IsUpload", false);
			intent.putExtra("maintainAspectRatio", true);
			// The extras are read by CropImageActivity, whose result comes back through
			// onActivityResult above.
			startActivityForResult(intent, 4);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		/**
		 * 上传图片
		 */
		private void uploadImage(String imgPath) {
			try {

				// The dialog is shown before the upload starts and dismissed on upload failure or
				// completion.
				baseActivity.progressDialog.DialogCreate().show();
				XyUploadFile xyUploadFile = new XyUploadFile(imgPath);

				xyUploadFile
						.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

							@Override
							public void onUploadFailed() {
								baseActivity.progressDialog.dismiss();
								baseActivity.showMsg("图片上传失败");
							}

							@Override
							public void onUploadComplete(String url) {
								baseActivity.progressDialog.dismiss();
								// The dialog is dismissed before the second request, and
								// PicOnHttpResponseListener dismisses it again when that request
								// answers.
								UserHttpManage.getInstance().setIdAuthUrl(url,
										new PicOnHttpResponseListener());
							}
						});
				xyUploadFile.excute(5);
			} catch (Exception e) {
				// Any exception while setting up the upload is only printed, which can leave the
				// dialog showing.
				e.printStackTrace();
			}
		}

		private class PicOnHttpResponseListener implements
				OnHttpResponseListener {

			@Override
			public void onSucces(Object httpRequest, boolean isCache) {
				baseActivity.progressDialog.dismiss();
				BaseEntity baseEntity = (BaseEntity) httpRequest;
				if (baseEntity.getS() != 1) {
					baseActivity.showMsg(baseEntity.getErr_str());
				} else {
					Intent intent = new Intent();
					// Reports status 0 (waiting) to the caller through the activity result, then
					// replaces this screen with the waiting fragment.
					intent.putExtra(EXTRA_AUTH_STATUS, 0);
					baseActivity.setResult(RESULT_OK, intent);

					Fragment fragment = new AuthWaitFragment();
					FragmentTransaction ftrans = getFragmentManager()
							.beginTransaction();
					ftrans.replace(R.id.fragment_container, fragment);
					ftrans.commit();
				}
			}

			@Override
			public void onNetDisconnect() {
				baseActivity.progressDialog.dismiss();
			}

			@Override
			public void onError(String error) {
				baseActivity.progressDialog.dismiss();

			}

		}

	}
}
