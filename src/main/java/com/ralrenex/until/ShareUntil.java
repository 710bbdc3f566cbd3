/*
 * Every public share method ends in share, which builds a new ShareAction for the chosen platform
 * with one shared UMShareListener. That listener turns the three possible outcomes into SHARE_OK,
 * SHARE_FAIL or SHARE_CANCEL for the lister. WeChat images come from a Bitmap, while QQ and Weibo
 * images come from an image url.
 */
package com.ralrenex.until;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a link (title, text, target url and a picture) to WeChat, QQ and Weibo through the Umeng
 * share action, and tells the ShareLister how it ended: SHARE_OK, SHARE_FAIL or SHARE_CANCEL.
 */
public class ShareUntil {

	public static final int SHARE_OK = 1;
	public static final int SHARE_FAIL = -1;
	public static final int SHARE_CANCEL = 0;

	public interface ShareLister {
		void Share(int shareber);
	}

	protected Activity activity;
	private ShareLister lister;

	/**
	 * The platform argument is dropped in all three callbacks, so the lister learns only the
	 * outcome, not which platform produced it.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Each callback checks for null, so a null lister lets the share run with no report.
			if (lister != null) lister.Share(SHARE_OK);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (lister != null) lister.Share(SHARE_FAIL);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if (lister != null) lister.Share(SHARE_CANCEL);
		}
	};

	public ShareUntil(Activity activity, ShareLister lister) {
		this.activity = activity;
		this.lister = lister;
	}

	protected void share(SHARE_MEDIA platform, UMImage image, String content, String url, String title) {
		ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(umShareListener);
		// Without a picture no media is attached, and only the title, text and link are sent.
		if (image != null) {
			action.withMedia(image);
		}
		// share() is the last call, so every option must be set on the action before it.
		action.withTitle(title).withText(content).withTargetUrl(url).share();
	}

	/** WeChat: to the moments (circle) when isCircle, else to a friend. */
	public void WXShare(Bitmap bitmap, boolean isCircle, String content, String url, String title) {
		share(isCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN,
				bitmap == null ? null : new UMImage(activity, bitmap), content, url, title);
	}

	/** QQ zone. */
	public void QQShare(String content, String url, String title, String imageUrl) {
		share(SHARE_MEDIA.QZONE, imageUrl == null ? null : new UMImage(activity, imageUrl), content, url, title);
	}

	/** QQ friend. */
	public void QQFriend(String content, String url, String title, String imageUrl) {
		share(SHARE_MEDIA.QQ, imageUrl == null ? null : new UMImage(activity, imageUrl), content, url, title);
	}

	/** Sina Weibo. */
	public void SinalShare(String content, String imageUrl, String url, String title) {
		// The argument order differs from QQShare: imageUrl comes second here, before url.
		share(SHARE_MEDIA.SINA, imageUrl == null ? null : new UMImage(activity, imageUrl), content, url, title);
	}
}
