/*
 * Adapts ShareUntil's integer results to a ShareCallback and adds one-call image shares for four
 * platforms. This class only ever calls onShareSuccess and onError, never the loading or
 * onApiRegistered methods.
 */
package com.ralrenex.until;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * ShareUntil under the ShareCallback of the other version: a share that went out calls
 * onShareSuccess, a failed one onError; a cancelled one calls nothing. The other version's
 * a/b/c calls are WXShare, QQFriend, QQShare and SinalShare.
 */
public class ShareHelper extends ShareUntil {

	public interface ShareCallback {
		void onShareSuccess();

		void onLoadingStart();

		void onLoadingFinish();

		void onError();

		void onApiRegistered();
	}

	public ShareHelper(Activity activity, final ShareCallback callback) {
		// The anonymous ShareLister captures callback, which is why the parameter is final.
		super(activity, new ShareLister() {
			@Override
			public void Share(int shareber) {
				if (shareber == SHARE_OK) {
					callback.onShareSuccess();
				} else if (shareber == SHARE_FAIL) {
					callback.onError();
				}
			}
		});
	}

	public void shareToFriendCircle(Bitmap bitmap) {
		// Passing null content, url and title shares the bitmap alone, but ShareUntil still calls
		// withTitle, withText and withTargetUrl with those nulls.
		share(SHARE_MEDIA.WEIXIN_CIRCLE, new UMImage(activity, bitmap), null, null, null);
	}

	public void shareToWechat(Bitmap bitmap) {
		share(SHARE_MEDIA.WEIXIN, new UMImage(activity, bitmap), null, null, null);
	}

	public void shareToBlog(Bitmap bitmap) {
		share(SHARE_MEDIA.SINA, new UMImage(activity, bitmap), null, null, null);
	}

	public void shareToQqZone(Bitmap bitmap) {
		share(SHARE_MEDIA.QZONE, new UMImage(activity, bitmap), null, null, null);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be called from the host activity's onActivityResult so the Umeng SDK can finish the
		// share and fire the listener.
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
}
