/*
 * Share menu that sends a title, content, link and avatar, all set by the caller beforehand, to
 * the chosen target. Tapping an item calls shareTo and then dismisses the menu. The WeChat, QQ,
 * QZone and Weibo targets need the avatar bitmap: if it is not loaded yet, shareTo starts an
 * ImageLoader load and returns. The shared AvatarImageLoadingListener then calls shareTo again
 * with the remembered target once the bitmap arrives, while SMS, link copy and QR code run at once
 * without the avatar.
 */
package com.ralrenex.lorvinex.invite;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.until.ShareUntil;
import com.ralrenex.until.menu.GridShareMenu;
import com.ralrenex.until.menu.ShareTarget;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.userData.QRcodeActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareMenu extends GridShareMenu implements GridShareMenu.OnMenuItemClickListener {

	/**
	 * Host activity, taken from getContext; it supplies strings, messages, intents and the
	 * progress dialog.
	 */
	private LorvinexBaseActivity zBaseActivity;
	private ShareUntil zUntil;
	
	private String cTitle;
	private String cUrl;
	private String cAvatar;
	private String cContent;
	
	/**
	 * 头像图片加载监听
	 */
	private AvatarImageLoadingListener zAvatarImageLoadingListener;
	/**
	 * 头像图片
	 */
	private Bitmap zAvatarBitmap;
	/**
	 * 头像图片大小
	 */
	private final int avatar_image_size = 80;
	/**
	 * Image Loader
	 */
	private ImageLoader zImageLoader = ImageLoader.getInstance();
	
	/**
	 * Only a successful share shows a message.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			zBaseActivity.showMsg("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	
	/**
	 * Registers itself as the item listener and adds eight targets.
	 */
	public ShareMenu(LorvinexBaseActivity baseactivity) {
		super(baseactivity);
		zBaseActivity = (LorvinexBaseActivity) getContext();
		zUntil = new ShareUntil(baseactivity, new ShareUntil.ShareLister() {
			
			@Override
			public void Share(int shareber) {
				
			}
		});
		setOnMenuItemClickListener(this);
		
		addShareTarget(ShareTarget.weixin_friend,
					   ShareTarget.weixin_friend_circle,
					   ShareTarget.qq,
					   ShareTarget.qq_space,
					   ShareTarget.weibo,
					   
					   ShareTarget.sms,
					   ShareTarget.copy_link,
					   ShareTarget.QR_CODE);
	}
	
	public String getTitle() {
		return cTitle;
	}
	
	@Override
	public void setTitle(String title) {
		cTitle = title;
	}
	
	public void setTitle(int titleId) {
		cTitle = zBaseActivity.getString(titleId);
	}
	
	public String getUrl() {
		return cUrl;
	}
	
	@Override
	public void setUrl(String url) {
		cUrl = url;
	}
	
	/**
	 * Formats the url with String.format, so ("a%sb", "X") gives "aXb".
	 */
	public void setUrl(String url, Object... formatArgs) {
		cUrl = String.format(url, formatArgs);
	}
	
	/**
	 * Resolves a string resource with format arguments at call time, using the host activity.
	 */
	public void setUrl(int urlId, Object... formatArgs) {
		cUrl = zBaseActivity.getString(urlId, formatArgs);
	}
	
	public String getAvatar() {
		return cAvatar;
	}
	
	public void setAvatar(String avatar) {
		cAvatar = avatar;
	}
	
	public String getContent() {
		return cContent;
	}
	
	@Override
	public void setContent(String content) {
		cContent = content;
	}
	
	public void setContent(int contentId) {
		cContent = zBaseActivity.getString(contentId);
	}
	
	public void setContent(int contnetId, Object... formatArgs) {
		cContent = zBaseActivity.getString(contnetId, formatArgs);
	}
	

	/**
	 * One listener instance is reused, and each call replaces its target, so if another target is
	 * requested while a load is pending, the finished load shares to the later one.
	 */
	private AvatarImageLoadingListener getAvatarImageLoadingListener(ShareTarget target) {
		if (zAvatarImageLoadingListener == null) {
			zAvatarImageLoadingListener = new AvatarImageLoadingListener();
		}
		zAvatarImageLoadingListener.share_target = target;
		return zAvatarImageLoadingListener;
	}
	
	private void loadAvatarImage(ShareTarget target) {
		AvatarImageLoadingListener listener = getAvatarImageLoadingListener(target);
		// Starts a load only when the listener is idle, so repeated taps during a pending load do
		// not start a second one; the state begins idle.
		if (listener.load_state == listener.LOAD_END) {
			zImageLoader.loadImage(cAvatar,
					new ImageSize(avatar_image_size, avatar_image_size),
					listener);
		}
	}
	
	/**
	 * 分享到对应渠道
	 */
	private void shareTo(ShareTarget target) {
		String shareContent = cContent;
		switch (target) {
		case weixin_friend:
			// With no bitmap yet, this only starts the load and returns; the share happens later
			// from onLoadingComplete.
			if (zAvatarBitmap == null) {
				loadAvatarImage(target);
			} else {
				UMImage thumb = new UMImage(zBaseActivity, zAvatarBitmap);
				new ShareAction(zBaseActivity)
					.setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(umShareListener)
					.withMedia(thumb)
					.withTitle(cTitle)
					.withText(shareContent)
					.withTargetUrl(cUrl)
					.share();
			}
			break;
		case weixin_friend_circle:
			if (zAvatarBitmap == null) {
				loadAvatarImage(target);
			} else {
				UMImage thumb = new UMImage(zBaseActivity, zAvatarBitmap);
				new ShareAction(zBaseActivity)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener)
					.withMedia(thumb)
					.withTitle(cTitle)
					.withText(shareContent)
					.withTargetUrl(cUrl)
					.share();
			}
			break;
		case qq:
			if (zAvatarBitmap == null) {
				loadAvatarImage(target);
			} else {
				UMImage thumb = new UMImage(zBaseActivity, zAvatarBitmap);
				new ShareAction(zBaseActivity)
					.setPlatform(SHARE_MEDIA.QQ)
					.setCallback(umShareListener)
					.withMedia(thumb)
					.withTitle(cTitle)
					.withText(shareContent)
					.withTargetUrl(cUrl)
					.share();
			}
			break;
		case qq_space:
			if (zAvatarBitmap == null) {
				loadAvatarImage(target);
			} else {
				UMImage thumb = new UMImage(zBaseActivity, zAvatarBitmap);
				new ShareAction(zBaseActivity)
					.setPlatform(SHARE_MEDIA.QZONE)
					.setCallback(umShareListener)
					.withMedia(thumb)
					.withTitle(cTitle)
					.withText(shareContent)
					.withTargetUrl(cUrl)
					.share();
			}
			break;
		case weibo:
			if (zAvatarBitmap == null) {
				loadAvatarImage(target);
			} else {
				// The Weibo client check runs only after the avatar has loaded, and unlike the
				// other platforms no title is passed.
				if (ShareMenu.isInstalled(zBaseActivity, "com.sina.weibo")) {
					UMImage thumb = new UMImage(zBaseActivity, zAvatarBitmap);
					new ShareAction(zBaseActivity)
						.setPlatform(SHARE_MEDIA.SINA)
						.setCallback(umShareListener)
						.withText(shareContent)
						.withTargetUrl(cUrl)
						.withMedia(thumb)
						.share();
				} else {
					zBaseActivity.showMsg("您还没有安装新浪微博客户端");
				}
			}
			break;
			
		case sms:
			// Title, content and link are joined with no separator, so "T", "C" and "U" give
			// "TCU".
			String smsBody = cTitle + shareContent + cUrl;
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			sendIntent.putExtra("sms_body", smsBody);
			sendIntent.setType("vnd.android-dir/mms-sms");
			// Opens the messaging app with the body prefilled; 1002 is the request code passed to
			// the host activity.
			zBaseActivity.startActivityForResult(sendIntent, 1002);
			break;
			
		case mail:
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.setType("plain/text");
			String emailBody = shareContent + cUrl;
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, cTitle);
			email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
			zBaseActivity.startActivityForResult(
					Intent.createChooser(email, "请选择邮件发送内容"),
					1001);
			break;
			
		case copy_link:
			ClipboardManager clipboardManager = (ClipboardManager) zBaseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Puts the link on the clipboard as plain text.
			clipboardManager.setText(cUrl);
			zBaseActivity.showMsg("复制成功");
			break;
			
		case QR_CODE:
			Intent i = new Intent(zBaseActivity, QRcodeActivity.class);
			// Opens QRcodeActivity with type 3 and the current user's info from LorvinexConfig.
			i.putExtra("EXTRA_TYPE", 3);
			i.putExtra("EXTRA_INFO", LorvinexConfig.getUserInfo());
			zBaseActivity.startActivity(i);
			break;
		}
		
	}
	
	@Override
	public void onMenuItemClickListener(ShareTarget target) {
		// shareTo runs before dismiss; when it only starts an avatar load, the menu closes first
		// and the share follows once the load completes.
		shareTo(target);
		dismiss();
	}
	
	
	/**
	 * Tracks one avatar load: it calls the host progress dialog's DialogCreate when the load
	 * starts and dismisses the dialog however the load ends. On success it also caches the bitmap
	 * and retries the share.
	 */
	private class AvatarImageLoadingListener implements ImageLoadingListener {
		
		private ShareTarget share_target;
		private int LOAD_ING = 2;
		private int LOAD_END = 3;
		
		/**
		 * Starts at LOAD_END so the first request can load, and every ending callback returns it
		 * there.
		 */
		private int load_state = LOAD_END;
		
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			load_state = LOAD_ING;
			zBaseActivity.progressDialog.DialogCreate();
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			load_state = LOAD_END;
			zBaseActivity.progressDialog.dismiss();
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			load_state = LOAD_END;
			zBaseActivity.progressDialog.dismiss();
			zAvatarBitmap = loadedImage;
			// A null bitmap ends without sharing, and the next tap starts a new load.
			if (zAvatarBitmap != null) {
				shareTo(share_target);
			}
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			load_state = LOAD_END;
			zBaseActivity.progressDialog.dismiss();
		}
		
	}
	
}
