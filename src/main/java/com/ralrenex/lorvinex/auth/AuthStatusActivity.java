/*
 * Shows the user's photo verification status. The data comes either serialized in the launching
 * intent or, when that is absent, from a network request answered in onSucces. Both paths turn the
 * server payload into an EntityInfo through convertToEntityInfo and render it with
 * applyEntityInfo. requestEntityInfo runs from initView and again from onNewIntent, and it first
 * resets the views. The click handlers open the re-verification screen or a preview of the
 * rejected image, which they take from the avatar view's tag.
 */
package com.ralrenex.lorvinex.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.IdAuthRespone;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

public class AuthStatusActivity extends LorvinexBaseActivity implements
		View.OnClickListener, OnHttpResponseListener {

	/*
	 * 通过intent传递的Serializable对象用于显示数据
	 */
	public static final String EXTRA_AUTH_RESPONSE = "extra_auth_response";

	/**
	 * Internal status codes. The switch in applyEntityInfo matches them as the literals 0 to 3, so
	 * changing any value here breaks that mapping.
	 */
	private final int STATUS_UNDEFINE = 0;
	private final int STATUS_SUCCESS = 1;
	private final int STATUS_FAILURE = 2;
	private final int STATUS_ISBEING = 3;

	private ImageLoader zImageLoader;
	private DisplayImageOptions zPhotoOption;
	private DisplayImageOptions zAvatarOption;

	private ImageView zAuthPhoto;
	private ImageView zFlagImg;
	private ImageView zFlagArrow;
	private ImageView zNextPhoto;
	private View zAgainAuthLayout;
	private View zChangePhoto;
	private View zUnauthTipLayout;

	private TextView zText1;
	private TextView zText2;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auth_photo_status;
	}

	@Override
	protected void initialize() {
		zImageLoader = ImageLoader.getInstance();

		// The main photo uses the corner radius from the dimension resource, while the avatar uses
		// a fixed 8 pixels.
		zPhotoOption = getSmallRadiusOptions();
		zAvatarOption = getSmallRadiusOptions(8);

	}

	public DisplayImageOptions getSmallRadiusOptions() {

		int cornerRadiusPixels = getResources().getDimensionPixelSize(
				R.dimen.auth_photo_corner_radius);

		return getSmallRadiusOptions(cornerRadiusPixels);
	}

	public DisplayImageOptions getSmallRadiusOptions(int cornerRadiusPixels) {
		// Memory caching is off and disk caching is on. The head drawable shows while loading, for
		// an empty URI and on failure.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
				.considerExifParams(true).build();
	}

	@Override
	protected void initView() {

		zAuthPhoto = (ImageView) findViewById(R.id.auth_photo);
		zFlagImg = (ImageView) findViewById(R.id.auth_already_image);

		zNextPhoto = (ImageView) findViewById(R.id.auth_photo_avatar);
		zNextPhoto.setOnClickListener(this);
		zFlagArrow = (ImageView) findViewById(R.id.auth_again_arrow);

		zText1 = (TextView) findViewById(R.id.auth_photo_info);
		zText2 = (TextView) findViewById(R.id.auth_photo_desc);

		zAgainAuthLayout = findViewById(R.id.auth_again_layout);
		zChangePhoto = findViewById(R.id.change_photo);

		zUnauthTipLayout = findViewById(R.id.unauth_tip_layout);

		// All views must be found before this call, because requestEntityInfo immediately resets
		// them and fills them in.
		requestEntityInfo(getIntent());

	}

	/**
	 * The arrow, the avatar image and zText1's colour are not reset here. Only the failure and
	 * pending branches of applyEntityInfo set them, so those values carry over from an earlier
	 * render.
	 */
	private void initViewSet() {

		zAuthPhoto.setVisibility(View.GONE);
		zFlagImg.setVisibility(View.GONE);

		zText1.setText(null);
		zText2.setText(null);

		zAgainAuthLayout.setVisibility(View.GONE);
		zChangePhoto.setVisibility(View.GONE);
		zUnauthTipLayout.setVisibility(View.GONE);

	}

	private void requestEntityInfo(Intent intent) {
		initViewSet();

		IdAuthRespone.IdAuthResponeD d = (IdAuthRespone.IdAuthResponeD) intent
				.getSerializableExtra(EXTRA_AUTH_RESPONSE);

		EntityInfo eInfo = null;

		if (d != null) {
			eInfo = convertToEntityInfo(d);
		}

		// The network is used only when the intent carries no payload. The reply arrives
		// asynchronously in onSucces.
		if (eInfo == null) {
			reqNewPhotoAuthStatus();
		} else {
			applyEntityInfo(eInfo);
		}

	}

	/**
	 * 网络请求
	 */
	private void reqNewPhotoAuthStatus() {
		UserHttpManage.getInstance().requestNewPhotoAuthStatus(this);
	}

	private EntityInfo convertToEntityInfo(IdAuthRespone.IdAuthResponeD d) {
		EntityInfo entity = new EntityInfo();
		// Server codes map as -1 to failure (2), 0 to pending (3) and 1 to success (1). For
		// example, a status of 0 becomes STATUS_ISBEING. Any other value becomes STATUS_UNDEFINE.
		switch (d.getStatus()) {
		case -1:
			entity.zAuthStauts = STATUS_FAILURE;
			break;
		case 0:
			entity.zAuthStauts = STATUS_ISBEING;
			break;
		case 1:
			entity.zAuthStauts = STATUS_SUCCESS;
			break;
		default:
			entity.zAuthStauts = STATUS_UNDEFINE;
			break;
		}

		// zText1 is not assigned here, so getText1 returns null for the success and undefined
		// statuses.
		entity.zAlrImagePath = d.getShow_succ();
		entity.zNotImagePath = d.getShow_error();

		entity.zText2 = d.getFail_info();

		return entity;
	}

	private void applyEntityInfo(EntityInfo entity) {
		// A null, empty or whitespace-only success path counts as having no photo, and the
		// unverified tip shows instead.
		if (entity.getAlrImagePath() == null
				|| entity.getAlrImagePath().trim().equals("")) {
			zAuthPhoto.setVisibility(View.GONE);
			zUnauthTipLayout.setVisibility(View.VISIBLE);
		} else {
			zAuthPhoto.setVisibility(View.VISIBLE);
			zUnauthTipLayout.setVisibility(View.GONE);

			zImageLoader.displayImage(entity.getAlrImagePath(), zAuthPhoto,
					zPhotoOption);
		}

		zText1.setText(entity.getText1());
		zText2.setText(entity.getText2());

		// The cases are the literal status values: 0 undefined, 1 success, 2 failure, 3 pending.
		switch (entity.getAuthStatus()) {
		case 0:
			zAgainAuthLayout.setVisibility(View.GONE);
			zChangePhoto.setVisibility(View.GONE);
			break;
		case 1:
			zAgainAuthLayout.setVisibility(View.GONE);
			zChangePhoto.setVisibility(View.VISIBLE);
			// Only the success state makes the change-photo view clickable.
			zChangePhoto.setOnClickListener(this);
			break;
		case 2:
			zFlagArrow.setVisibility(View.VISIBLE);

			zAgainAuthLayout.setVisibility(View.VISIBLE);
			zAgainAuthLayout.setOnClickListener(this);
			zChangePhoto.setVisibility(View.GONE);

			zText1.setTextColor(getResources().getColor(
					R.color.photo_auth_fail));

			zImageLoader.displayImage(entity.getNotImagePath(), zNextPhoto,
					zAvatarOption);
			// The tag carries the entity so that a click on the avatar can find the rejected image
			// path.
			zNextPhoto.setTag(entity);

			break;
		case 3:
			zFlagArrow.setVisibility(View.GONE);

			zAgainAuthLayout.setVisibility(View.VISIBLE);
			// The pending layout stays visible but its clicks are cleared, which removes any
			// listener left over from a previous failure render.
			zAgainAuthLayout.setOnClickListener(null);

			zChangePhoto.setVisibility(View.GONE);

			zText1.setTextColor(getResources().getColor(
					R.color.exchang_text_color));

			zImageLoader.displayImage(entity.getNotImagePath(), zNextPhoto,
					zAvatarOption);
			zNextPhoto.setTag(entity);

			break;
		default:
			break;
		}

	}

	private class EntityInfo {
		private int zAuthStauts;
		private String zAlrImagePath;
		private String zNotImagePath;

		private String zText1;
		private String zText2;

		private int getAuthStatus() {
			return zAuthStauts;
		}

		private String getAlrImagePath() {
			return zAlrImagePath;
		}

		private String getNotImagePath() {
			return zNotImagePath;
		}

		private String getText1() {
			// The pending state ignores stored text. The failure state picks one of two messages
			// depending on whether a success image path exists.
			if (zAuthStauts == STATUS_ISBEING) {
				return getString(R.string.photo_auth_status3);
			} else if (zAuthStauts == STATUS_FAILURE) {
				return (zAlrImagePath == null || zAlrImagePath.isEmpty()) ? getString(R.string.photo_auth_status2)
						: getString(R.string.photo_auth_fail_change);
			} else {
				return zText1;
			}
		}

		private String getText2() {
			// Only the failure state shows the server's failure reason.
			if (zAuthStauts == STATUS_ISBEING) {
				return getString(R.string.photo_auth_ing);
			} else if (zAuthStauts == STATUS_FAILURE) {
				return zText2;
			} else {
				return null;
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.change_photo:
			// 修改认证信息.
			goTargetActivity(PhotoAuthActivity.class);
			break;

		case R.id.auth_again_layout:
			// 重新认证.
			goTargetActivity(PhotoAuthActivity.class);
			break;

		case R.id.auth_photo_avatar:
			// The tag is set only by the failure and pending renders. Otherwise it is null and the
			// click does nothing.
			EntityInfo entityInfo = (EntityInfo) v.getTag();
			if (entityInfo != null) {

				ArrayList<String> pics = new ArrayList<String>();
				pics.add(entityInfo.zNotImagePath);

				Bundle bundle = new Bundle();
				// The preview receives a one-entry list under the "files" key.
				bundle.putStringArrayList("files", pics);

				Intent intent = new Intent(AuthStatusActivity.this,
						GlanceImageActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onSucces(Object httpRequest, boolean isCache) {
		BaseEntity baseEntity = (BaseEntity) httpRequest;
		// A value of 1 means success and the payload is rendered. A value of -4 opens the photo
		// verification screen and finishes this one. Any other value passes err_str to showMsg,
		// whether or not it is empty.
		if (baseEntity.getS() == 1) {

			IdAuthRespone idAutResponeEntity = (IdAuthRespone) httpRequest;
			IdAuthRespone.IdAuthResponeD d = idAutResponeEntity.getD();

			EntityInfo eInfo = convertToEntityInfo(d);

			applyEntityInfo(eInfo);

		} else if (baseEntity.getS() == -4) {
			goTargetAndFinish(PhotoAuthActivity.class);
		} else if (baseEntity.getErr_str() != null
				&& !baseEntity.getErr_str().isEmpty()) {
			showMsg(baseEntity.getErr_str());
		} else {
			showMsg(baseEntity.getErr_str());
		}

	}

	@Override
	public void onError(String e) {
		showMsg(getString(R.string.system_error));
	}

	@Override
	public void onNetDisconnect() {
		showMsg(getString(R.string.response_disconnect));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Resets the views and reruns the whole load using the new intent's extra.
		requestEntityInfo(intent);
	}

}
