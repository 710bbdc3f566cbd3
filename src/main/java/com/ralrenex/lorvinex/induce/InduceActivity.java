/*
 * Hosts a screen of category cards built from the talk config, placed six per page on an
 * ImageLayout inside a horizontal scroller. On opening, a positive count under the hunch key is
 * reset to 0 and EncountersMsgActivity is started. Each card is a FrameLayout holding a round
 * image and a title, with a Bundle tag carrying the category id and text. Tapping a card adds the
 * height below the start button to that bundle and shows InducedDialogFragment. The start button
 * first requires a nonzero latitude and longitude, then opens PhotoEditActivity; without them it
 * offers the system location settings. onResume dismisses a visible dialog and shows the sound-off
 * icon when sound is disabled.
 */
package com.ralrenex.lorvinex.induce;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrenex.entity.TalkConfig.HunchCates;
import com.ralrenex.until.CommonDialog;
import com.ralrenex.until.LocationHelper;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.EncountersMsgActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.config.LorvinexConfig;

import java.util.List;
import java.util.Locale;

public class InduceActivity extends BaseActivity2 implements View.OnClickListener {
	private ImageLayout imageLayout;
	private View startView;
	private ImageLoader imageLoader;
	private List<HunchCates> cates;

	// 开始按钮下方到屏幕底部的高度，传给对话框
	private int extraHeight;

	/**
	 * Every card shares this id, so onClick's switch routes all card taps to one case and tells
	 * cards apart by their Bundle tag.
	 */
	private final int cardId = 123;
	/**
	 * Caps the cards at 18, which is three pages of six.
	 */
	private final int maxCards = 18;
	private final int columnCount = 6;

	private final String dialogTag = "InducedDialog";

	HorizontalScrollView scrollView;

	private ImageLoadingListener dialogCallback = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_induce;
	}

	@Override
	protected void initialize() {
		// 有心电感应被反馈
		if (LorvinexConfig.getIntByKey(LorvinexConfig.getHunchNumKey()) > 0) {
			// The count is reset before the message screen starts, so the next visit does not open
			// it again.
			LorvinexConfig.setIntByKey(LorvinexConfig.getHunchNumKey(), 0);

			Intent intent = new Intent();
			intent.setClass(this, EncountersMsgActivity.class);
			intent.putExtra("extra_target_tpye", 5);
			startActivity(intent);
		}

		imageLoader = ImageLoader.getInstance();
		cates = LorvinexConfig.getTalkConfig().getHunch_cate();
	}

	@Override
	protected void initView() {
		startView = findViewById(R.id.induce_start);
		startView.setOnClickListener(this);
		findViewById(R.id.have_award).setOnClickListener(this);

		scrollView = (HorizontalScrollView) findViewById(R.id.induce_user_scroll);

		imageLayout = (ImageLayout) findViewById(R.id.induce_user_layout);
		imageLayout.setOnMeasuredListener(new ImageLayout.OnMeasuredListener() {
			@Override
			public void onMeasured(int rows, int width) {
				// Posted so that the scroll happens after layout, when the content width is
				// known; this starts the view at its far right.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(scrollView.getChildAt(0).getWidth(), 0);
					}
				});
			}
		});

		layoutCards();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Found by the same tag showInduceDialog uses, so a dialog still showing when the user
		// returns is closed.
		InducedDialogFragment iDialog = (InducedDialogFragment) getSupportFragmentManager().findFragmentByTag(dialogTag);
		if (iDialog != null && iDialog.isVisible()) {
			iDialog.dismiss();
		}

		// 音效是否关闭
		boolean isPlay = LorvinexConfig.getBooleanByKey(LorvinexConfig.InduceConfig.keyIsPlaySound(), true);
		findViewById(R.id.iv_sound_closed).setVisibility(isPlay ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cardId:
			Bundle bundle = (Bundle) v.getTag();

			// Computed once, on the first card tap, after layout has placed startView. Example:
			// window 1920, button top 1500 and height 120 give 300.
			if (extraHeight == 0) {
				int[] startLocaiton = new int[2];
				startView.getLocationInWindow(startLocaiton);

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int windowHeight = metrics.heightPixels;

				extraHeight = windowHeight - (startLocaiton[1] + startView.getHeight());
			}

			bundle.putInt("extra_empty_height", extraHeight);

			showInduceDialog(bundle);
			break;
		case R.id.induce_start:
		case R.id.induce_dialog_start:
			// A latitude or longitude of exactly 0 counts as no location.
			boolean hasNotLoc = LocationHelper.getInstance().getLatitude() == 0 || LocationHelper.getInstance().getLongitude() == 0;

			if (hasNotLoc) {
				new CommonDialog.Builder(this).setTitle("提示").setCancelable(true).setMessage("无法获取你的位置信息。请到手机系统的[设置]->[隐私]->[定位服务]中打开定位服务并设置允许")
						.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 跳转至系统设置页
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
							}
						}).create().show();

				return;
			}

			goTargetActivity(PhotoEditActivity.class);
			break;
		case R.id.have_award:
			showAwardDialog();
			break;
		case R.id.dialog_close:
			// Expects the clicked view's tag to hold the Dialog it closes.
			Dialog dialog = (Dialog) v.getTag();
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void showAwardDialog() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("请注意");
		builder.setMessage(R.string.induce_award_content);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButtonColor(getResources().getColor(R.color.home_tab_selected));
		builder.setMessageGravity(Gravity.LEFT);
		builder.create().show();
	}

	private void showInduceDialog(Bundle bundle) {
		FragmentManager manager = getSupportFragmentManager();

		InducedDialogFragment dialog = InducedDialogFragment.newInstance();
		dialog.setArguments(bundle);
		dialog.show(manager, dialogTag);
	}

	private void layoutCards() {
		// 每页固定显示 6 张图，交换前两页的分类顺序
		int[] indexCache;
		int size;
		{
			// Example: 14 categories give size 14 and 3 rows; after swapping, row order is 1, 0,
			// 2, so cards 6-11 come first, then 0-5, then 12-13. With one row the swap is skipped.
			if (cates.size() > maxCards)
				size = maxCards;
			else
				size = cates.size();
			int row = size % columnCount == 0 ? size / columnCount : size / columnCount + 1;
			int[] first = new int[row];
			for (int i = 0; i < first.length; i++) {
				first[i] = i;
			}
			indexCache = first;
			swapItems(indexCache, 0, 1);
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.considerExifParams(true);
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		builder.bitmapConfig(Bitmap.Config.RGB_565);

		for (int i = 0; i < indexCache.length; i++) {
			for (int j = 0; j < columnCount; j++) {
				// Slots past size on the last row are skipped, so a short row adds fewer than six
				// cards.
				int index = indexCache[i] * columnCount + j;

				if (index < size)
					addCard(cates.get(index), j, builder.build());
			}
		}
	}

	private void swapItems(int[] array, int begin, int end) {
		if (array != null && begin != end && begin >= 0 && begin < array.length && end >= 0 && end < array.length) {
			int temp = array[begin];
			array[begin] = array[end];
			array[end] = temp;
		}
	}

	/**
	 * index is the card's column within its row (0 to 5) and only picks the title's text size;
	 * other values leave the default.
	 */
	private void addCard(HunchCates cate, int index, DisplayImageOptions options) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		RoundImageView imageView = new RoundImageView(this);
		FrameLayout layout = new FrameLayout(this);
		layout.setId(cardId);
		layout.setOnClickListener(this);
		layout.addView(imageView, params);

		Bundle bundle = new Bundle();
		bundle.putInt("extra_cate_id", cate.getId());
		bundle.putString("extra_cate_text", cate.getCate());
		layout.setTag(bundle);

		TextView textView = new TextView(this);
		textView.getPaint().setFakeBoldText(true);
		textView.setText(cate.getCate());
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setShadowLayer(3, 2, 2, 0x6e6e6e); // 设置阴影

		switch (index) {
		case 0:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			break;
		case 1:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			break;
		case 2:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			break;
		case 3:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			break;
		case 4:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			break;
		case 5:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		default:
			break;
		}

		layout.addView(textView, params);
		imageLayout.addView(layout);

		// The image URL is built from the category id, and Locale.CHINA fixes the digit format;
		// the image loads with the disk and memory caching options from layoutCards.
		String uri = String.format(Locale.CHINA, "http://hunch.images.example/i/cate_pic/%1$d.jpg", cate.getId());
		imageLoader.displayImage(uri, imageView, options);
	}

	public void onClickMenuBtn(View view) {
		// Menu button handler; opens the settings screen without passing any extras.
		goTargetActivity(InduceSettingsActivity.class);
	}
}
