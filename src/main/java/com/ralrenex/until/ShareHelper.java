package com.ralrenex.until;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a picture to WeChat moments or a friend, Sina Weibo or QQ zone through the Umeng share
 * action and reports to the ShareCallback. The activity hands its results on through
 * onActivityResult so the platforms can answer.
 */
public class ShareHelper {

	/** ShareCallback under the name the older screens use. */
	public interface ShareCallback extends com.ralrenex.until.ShareCallback {
	}

	private Activity activity;
	private com.ralrenex.until.ShareCallback callback;

	private UMShareListener listener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			callback.onLoadingFinish();
			callback.onShareSuccess();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			callback.onLoadingFinish();
			callback.onError();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			callback.onLoadingFinish();
		}
	};

	public ShareHelper(Activity activity, com.ralrenex.until.ShareCallback callback) {
		this.activity = activity;
		this.callback = callback;
		callback.onApiRegistered();
	}

	private void share(SHARE_MEDIA platform, Bitmap bitmap) {
		callback.onLoadingStart();
		new ShareAction(activity).setPlatform(platform).setCallback(listener)
				.withMedia(new UMImage(activity, bitmap)).share();
	}

	public void shareToFriendCircle(Bitmap bitmap) {
		share(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
	}

	public void shareToWechat(Bitmap bitmap) {
		share(SHARE_MEDIA.WEIXIN, bitmap);
	}

	public void shareToBlog(Bitmap bitmap) {
		share(SHARE_MEDIA.SINA, bitmap);
	}

	public void shareToQqZone(Bitmap bitmap) {
		share(SHARE_MEDIA.QZONE, bitmap);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
}
