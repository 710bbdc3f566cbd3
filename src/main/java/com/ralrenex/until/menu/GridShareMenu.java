/*
 * Bottom menu that shows share targets in a four-column grid, each cell a label with its logo
 * above it. Callers build it with the activity, add targets, and set url, content, title, pic and
 * the friend request code; setPic starts an asynchronous image load into shareBitmap. When every
 * one of those values is present, a click is handled here (platform shares, opening ShareActivity,
 * copying the link) and the menu is dismissed. Otherwise the click goes to the
 * OnMenuItemClickListener.
 */
package com.ralrenex.until.menu;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrenex.until.BottomBaseMenu;
import com.ralrenex.until.ShareUntil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class GridShareMenu extends BottomBaseMenu implements AdapterView.OnItemClickListener {
	/**
	 * Sets the grid width and also tells getView which cells sit in the last column.
	 */
	private final int NUM_COLUMNS = 4;
	private MenuItemAdapter zMenuItemAdapter;
	private OnMenuItemClickListener zOnMenuItemClickListener;
	private ShareUntil shareUntil;
	LorvinexBaseActivity activity;
	Bitmap shareBitmap;
	String url;
	String content;
	String pic;
	String title;
	/**
	 * Zero counts as unset and blocks the direct-share path in onItemClick. Otherwise it is the
	 * request code passed to startActivityForResult.
	 */
	int friendRquestCode;

	public void setFriendRquestCode(int friendRquestCode) {
		this.friendRquestCode = friendRquestCode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPic(String pic) {
		this.pic = pic;
		// Loading is asynchronous and only the completion callback assigns shareBitmap. Until it
		// fires, or if loading fails, onItemClick sends clicks to the listener instead.
		activity.imageLoader.loadImage(pic, activity.options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						shareBitmap = loadedImage;
					}
				});
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public GridShareMenu(LorvinexBaseActivity context) {
		super(context);
		activity = context;
		shareUntil = new ShareUntil(context, new ShareUntil.ShareLister() {

			@Override
			public void Share(int shareType) {
			}
		});
		// Created in the constructor so addShareTarget can be called before the view is built.
		zMenuItemAdapter = new MenuItemAdapter();
	}

	public OnMenuItemClickListener getOnMenuItemClickListener() {
		return zOnMenuItemClickListener;
	}

	public void setOnMenuItemClickListener(
			OnMenuItemClickListener onMenuItemClickListener) {
		zOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	protected View getView() {

		final int color = getContext().getResources().getColor(
				R.color.user_radius_bg);

		GridView gridView = new GridView(getContext());

		gridView.setNumColumns(NUM_COLUMNS);
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);
		gridView.setBackgroundColor(color);
		gridView.setSelector(R.drawable.list_selector);
		// Clicks are wired only if a listener was set before this runs; setting one later does not
		// attach it to an existing grid.
		if (zOnMenuItemClickListener != null) {
			gridView.setOnItemClickListener(this);
		}
		gridView.setAdapter(zMenuItemAdapter);
		return gridView;
	}

	@Override
	protected int getInAnimation() {
		return R.anim.roll_out;
	}

	@Override
	protected int getOutAnimation() {
		return R.anim.top_out;
	}

	/**
	 * Notifies after each single add so a grid already showing the adapter refreshes.
	 */
	public void addShareTarget(ShareTarget shareTarget) {
		zMenuItemAdapter.addShareTarget(shareTarget);
		zMenuItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds all targets first and notifies once at the end.
	 */
	public void addShareTarget(ShareTarget... shareTargets) {
		for (int i = 0; i < shareTargets.length; i++) {
			zMenuItemAdapter.addShareTarget(shareTargets[i]);
		}
		zMenuItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Backs the grid with a fixed array of 50 slots filled in order, with zAddIndex pointing at
	 * the next free slot.
	 */
	private class MenuItemAdapter extends BaseAdapter {
		private final int COUNT = 50;
		private ShareTarget[] zShareTargets;
		private int zAddIndex;
		private Resources zResources;

		/**
		 * getDimension returns pixels, which is why getView sets the text size with
		 * COMPLEX_UNIT_PX.
		 */
		private final float font_size;
		private final int font_color;
		private final int draw_padding;
		private final int logo_size;
		private final int item_padding;

		public MenuItemAdapter() {
			zShareTargets = new ShareTarget[COUNT];
			zAddIndex = 0;
			zResources = getContext().getResources();
			font_size = zResources.getDimension(R.dimen.text_size_14);
			font_color = zResources.getColor(R.color.text_gray_deep);
			draw_padding = zResources
					.getDimensionPixelSize(R.dimen.share_menu_item_drawtext_padding);
			logo_size = zResources
					.getDimensionPixelSize(R.dimen.share_menu_item_logo_size);
			item_padding = zResources
					.getDimensionPixelSize(R.dimen.share_menu_item_padding);
		}

		public void addShareTarget(ShareTarget shareTarget) {
			// A 51st add throws instead of growing the array.
			if (zAddIndex == zShareTargets.length) {
				throw new IndexOutOfBoundsException("分享项目添加已达上限");
			} else {
				zShareTargets[zAddIndex] = shareTarget;
				zAddIndex++;
			}
		}

		@Override
		public int getCount() {
			// Counts slots up to the first null, so three added targets give 3.
			int count = 0;
			for (int i = 0; i < zShareTargets.length; i++) {
				if (zShareTargets[i] != null) {
					count++;
				} else {
					break;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return zShareTargets[position];
		}

		public ShareTarget getShareTarget(int position) {
			return zShareTargets[position];
		}

		@Override
		public long getItemId(int position) {
			// Clicks are resolved by position, so every item id is 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new views get background and styling; a reused view keeps what it was built
			// with, and only its icon and text are refreshed below.
			if (convertView == null) {
				int drawableBackgroundId;

				// the last column has no right border
				if (position % NUM_COLUMNS == NUM_COLUMNS - 1) {
					// Position 7 gives 7 % 4 = 3, the last column, so it gets a bottom-only
					// border; position 5 gives 1 and gets right and bottom borders.
					drawableBackgroundId = R.drawable.share_menu_border_bottom;
				} else {
					drawableBackgroundId = R.drawable.share_menu_border_right_bottom;
				}
				TextView textView = new TextView(GridShareMenu.this
						.getContext());
				textView.setBackgroundResource(drawableBackgroundId);

				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
				textView.setTextColor(font_color);
				textView.setCompoundDrawablePadding(draw_padding);
				textView.setPadding(0, item_padding, 0, item_padding);
				convertView = textView;
			}

			ShareMenuItem shareMenuItem = zShareTargets[position]
					.getShareMenuItem();
			Drawable drawable = zResources.getDrawable(shareMenuItem.getLogo());
			// setCompoundDrawables uses the drawable's existing bounds, so they must be set here
			// to make the icon logo_size square.
			drawable.setBounds(0, 0, logo_size, logo_size);
			TextView textView = (TextView) convertView;
			textView.setCompoundDrawables(null, drawable, null, null);
			textView.setText(shareMenuItem.getTitle());

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// All six values must be set, including a loaded bitmap; if any is missing the listener
		// gets the click instead.
		if (shareBitmap != null && !TextUtils.isEmpty(url)
				&& !TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)
				&& !TextUtils.isEmpty(pic) && friendRquestCode != 0) {
			UMImage image = new UMImage(activity, shareBitmap);
			switch (zMenuItemAdapter.getShareTarget(position)) {
			case weixin_friend:
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener).withMedia(image)
						.withTitle(title).withText(content)
						.withTargetUrl(url).share();
				break;
			case weixin_friend_circle:
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener).withMedia(image)
						.withTitle(title).withText(content)
						.withTargetUrl(url).share();

				break;
			// Even on this path the listener handles this target, but only for a logged-in user.
			// Otherwise it returns and the menu stays open.
			case XY_qq:
				if (UserHelper.isLogin(activity)) {
					zOnMenuItemClickListener
							.onMenuItemClickListener(zMenuItemAdapter
									.getShareTarget(position));
				} else {
					return;
				}
				break;
			// The result comes back to the activity's onActivityResult under friendRquestCode.
			case XY_friend:
				if (UserHelper.isLogin(activity)) {
					Intent intent = new Intent(activity, ShareActivity.class);
					activity.startActivityForResult(intent, friendRquestCode);
				} else {
					return;
				}
				break;

			// Sends only text and url, with no image. If the client is absent it shows a message
			// and returns without dismissing.
			case weibo:
				if (isInstalled(activity, "com.sina.weibo")) {
					new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
							.setCallback(umShareListener)
							.withText(content).withTargetUrl(url).share();
				} else {
					activity.showMsg("您还没有安装新浪微博客户端");
					return;
				}
				break;
			case copy_link:
				ClipboardManager cmb = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);

				cmb.setText(url);
				activity.showMsg("复制成功");
				break;
			}

			// Reached by every case that breaks, and by targets with no case here (qq, qq_space,
			// sms, mail, QR_CODE), which simply close the menu.
			dismiss();
		} else {
			zOnMenuItemClickListener.onMenuItemClickListener(zMenuItemAdapter
					.getShareTarget(position));
		}
	}

	/**
	 * 检测某ApplicationInfo是否安装
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            指定ApplicationInfo的PackageName
	 * @return true 已安装,false 未安装
	 */
	public static boolean isInstalled(Context context, String packageName) {
		// A null or empty name returns false without querying the package manager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package.
			// GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept.
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClickListener(ShareTarget shareTarget);
	}

	/**
	 * Shows a message on success; errors and cancels do nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			activity.showMsg("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
}
