/*
 * Shows the detail page of one emoticon pack, whose id comes from an intent extra. It fetches the
 * pack's details, fills the header, price, description and a grid of preview thumbnails, and
 * drives a single buy button. Long-pressing a thumbnail shows an enlarged animated or static
 * preview in a popup above that cell, and the scroll view stays locked until the next finger lift
 * anywhere in the activity. Free packs are claimed by a request and then downloaded, with a
 * progress bar taking the button's place, while priced packs open the payment activity. zFaceInfo
 * is the shared state: it stays null until the detail request succeeds, and one broadcast action
 * both reports a finished download and closes this page once the pack becomes bought.
 */
package com.ralrenex.lorvinex.emoticon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.XyFace;
import com.ralrenex.file.RootFile;
import com.ralrenex.file.emo.DownloadManage;
import com.ralrenex.file.emo.EmoticonFiles;
import com.ralrenex.http.EmoticonHttpManange;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.GifLoader;
import com.ralrenex.myview.GifView;
import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.emoticon.entity.DetailsFace;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPageActivity extends LorvinexBaseActivity implements
		AdapterView.OnItemLongClickListener {

	public static final String EXTRA_FACE_ID = "face_id";
	public static final String EXTRA_FACE_URL = "face_url";
	public static final int RESULT_REFRESH = 1;
	public static final int RESULT_NOTICE = 2;

	/**
	 * Is 0 when the intent lacks the id extra, and initialize finishes the activity in that case.
	 */
	private int zFaceId;
	private String zFaceUrl;
	private EmoticonFiles zEmoFiles;

	private XyFace.XyFaceInfo zFaceInfo;
	private GridView zEmoticons;
	/**
	 * Backing list handed to the adapter in initialize; requestData appends the detail images to
	 * it, so the grid shows nothing until the request succeeds.
	 */
	private List<XyFace.FaceDetailUrls> zFaceUrls;
	private BaseAdapter zAdapter;
	private ImageLoader zImgLoader;
	private GifLoader zGifLoader;
	private DisplayImageOptions zImgOption;
	private ImageView zHeadImage;
	private TextView zEmoName;
	private TextView zEmoIsd;
	private TextView zEmoPrice;
	private TextView zEmoDesc;
	private Button zBuyBtn;
	/**
	 * Preview popup reused for every long-press; its content view is cleared and rebuilt each
	 * time.
	 */
	private PopupWindow zPopup;
	private ScrollView zScrollView;
	/**
	 * False while the preview popup is showing; zScrollTouch reads it so the scroll view ignores
	 * drags under the held finger.
	 */
	private boolean zScrollAble;
	private ProgressBar zDownBar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_emoticon_page;
	}

	@Override
	protected void initialize() {
		zFaceUrls = new ArrayList<XyFace.FaceDetailUrls>();
		zFaceId = getIntent().getIntExtra(EXTRA_FACE_ID, 0);
		zFaceUrl = getIntent().getStringExtra(EXTRA_FACE_URL);
		zAdapter = new EmoticonImageAdapter(this, zFaceUrls);
		zEmoFiles = new EmoticonFiles(this);
		// Without a pack id there is nothing to request, so the page closes; the broadcast
		// registration below still runs in this case.
		if (zFaceId == 0)
			finish();
		else {
			int preViewWidth = getResources().getDimensionPixelSize(
					R.dimen.emo_preview_width);
			int preViewHeight = getResources().getDimensionPixelSize(
					R.dimen.emo_preview_height);
			View preViewLayout = getLayoutView(R.layout.emo_preview_popup);
			zPopup = new PopupWindow(preViewLayout, preViewWidth,
					preViewHeight);
			zPopup.setOutsideTouchable(true);
			// A background drawable is set so the popup reacts to touches outside it, which
			// setOutsideTouchable relies on.
			zPopup.setBackgroundDrawable(new ColorDrawable());
			zImgLoader = ImageLoader.getInstance();
			zGifLoader = new GifLoader();
			// Prefers the application's shared image options; otherwise builds local ones with one
			// placeholder for empty, loading and failed images, disk and memory caching, EXIF
			// handling and exact scaling.
			if (application != null)
				zImgOption = application.imageOption();
			else {
				DisplayImageOptions.Builder optBuilder = new DisplayImageOptions.Builder();
				optBuilder.showImageForEmptyUri(R.drawable.image_loading_bg);
				optBuilder.showImageOnFail(R.drawable.image_loading_bg);
				optBuilder.showImageOnLoading(R.drawable.image_loading_bg);
				optBuilder.cacheOnDisk(true);
				optBuilder.cacheInMemory(true);
				optBuilder.considerExifParams(true);
				optBuilder.imageScaleType(ImageScaleType.EXACTLY);
				zImgOption = optBuilder.build();
			}

		}
		// Same action that onXyReceive handles and that zDownListener sends when a download
		// finishes.
		registerXyBroadcast("CKVLCKJIETREDFJKGDS");
	}

	@Override
	protected void onXyReceive(Context context, Intent intent) {
		super.onXyReceive(context, intent);
		if (intent.getAction().equals("CKVLCKJIETREDFJKGDS")) {
			int faceId = intent.getIntExtra("GDFJGDBVCNBNX", -1);
			boolean buy = intent.getBooleanExtra("DGFGDSFHDFHFDF", false);
			// zFaceInfo is only set once the detail request succeeds, so a broadcast arriving
			// earlier is ignored. Only a change in bought state for
			// this pack is acted on, and becoming bought closes the page.
			if (zFaceId == faceId && zFaceInfo != null
					&& buy != (zFaceInfo.getIs_buy() == 1)) {
				zFaceInfo.setIs_buy(buy ? 1 : 0);
				if (zFaceInfo.getIs_buy() == 1)
					finish();
			}
		}
	}

	@Override
	protected void initView() {
		zEmoticons = (GridView) findViewById(R.id.gv_emoticons);
		zEmoticons.setAdapter(zAdapter);
		zEmoticons.setOnItemLongClickListener(this);
		zHeadImage = (ImageView) findViewById(R.id.iv_head_image);
		zEmoName = (TextView) findViewById(R.id.emo_name);
		zEmoIsd = (TextView) findViewById(R.id.emo_is_d);
		zEmoPrice = (TextView) findViewById(R.id.emo_price);
		zEmoDesc = (TextView) findViewById(R.id.emo_description);
		zDownBar = (ProgressBar) findViewById(R.id.pb_download);
		zDownBar.setProgress(0);
		zScrollView = (ScrollView) findViewById(R.id.emo_page_scroll);
		zScrollView.setOnTouchListener(zScrollTouch);
		zScrollAble = true;
		// Labels are blanked and the button disabled until requestData fills them from the server
		// reply.
		zEmoName.setText("");
		zEmoIsd.setVisibility(View.GONE);
		zEmoPrice.setText("");
		zEmoDesc.setText("");
		zBuyBtn = (Button) findViewById(R.id.btn_buy);
		zBuyBtn.setEnabled(false);
		zBuyBtn.setText("");
		zBuyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bought state is rechecked here because the broadcast receiver can change it
				// after the page was filled.
				if (zFaceInfo.getIs_buy() == 1)
					showMsg("无需再次购买");
				else if (RootFile.checkSdCardState()) {
					// Price 0 claims the pack for free, a positive price opens payment with id,
					// name, price and thumbnail, and a negative price does nothing.
					if (zFaceInfo.getPrice() == 0)
						requestBuyfreeEmo();
					else if (zFaceInfo.getPrice() > 0) {
						Intent intent = new Intent(EmoticonPageActivity.this,
								EmoticonPayActivity.class);
						intent.putExtra("extra_emo_id",
								zFaceId);
						intent.putExtra("extra_emo_name",
								zFaceInfo.getName());
						intent.putExtra("extra_emo_price",
								zFaceInfo.getPrice());
						intent.putExtra("extra_image_url",
								zFaceInfo.getThumb_url());
						startActivity(intent);
					}
				} else
					showMsg(getString(R.string.No_sd_msg));

			}
		});
		requestData();// 请求表情数据
		
		// Reads the local download state for this pack: a value strictly between 1 and 100, such
		// as 50, swaps the button for the progress bar at once, and -1 shows the received label.
		int status = zEmoFiles.getStatus(zFaceId);
		if (status > 1 && status < 100) {
			zBuyBtn.setVisibility(View.GONE);
			zDownBar.setVisibility(View.VISIBLE);
		} else if (status == -1)
			zBuyBtn.setText(R.string.has_received);
	}

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener zScrollTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the touch, so the scroll view does not scroll while the
			// preview is held open.
			return !zScrollAble;
		}
	};

	/**
	 * Receives download results for this pack after requestData or changeToDownload registers it
	 * with zEmoFiles.
	 */
	private DownloadManage.DownloadListener zDownListener = new DownloadManage.DownloadListener() {

		@Override
		public void onComplete() {
			zBuyBtn.setVisibility(View.VISIBLE);
			zDownBar.setVisibility(View.GONE);
			// Stops watching the pack before announcing it, so the files helper no longer reports
			// to this page.
			zEmoFiles.removeKeepWatch(zFaceInfo.getId());
			Intent intent = new Intent();
			intent.setAction("CKVLCKJIETREDFJKGDS");
			intent.putExtra("GDFJGDBVCNBNX", zFaceInfo.getId());
			// The bought flag sent here matches zFaceInfo, so this page's own receiver sees no
			// change and stays open.
			intent.putExtra("DGFGDSFHDFHFDF", zFaceInfo.getIs_buy() == 1);
			intent.putExtra("KDOPGDOGJDDF", true);
			sendXyBroadcast(intent);
		}

		@Override
		public void onFail() {
			// Shows the button again with the free label and enables it, hiding the progress bar.
			zBuyBtn.setText(R.string.free_of_charge);
			zBuyBtn.setVisibility(View.VISIBLE);
			zBuyBtn.setEnabled(true);
			zDownBar.setVisibility(View.GONE);
			zEmoFiles.removeKeepWatch(zFaceInfo.getId());
			showMsg("下载失败");
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any finger lift anywhere in the activity closes the preview, so it lasts only as long as
		// the finger is held after the long-press.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (zPopup.isShowing()) {
				zPopup.dismiss();
				zScrollView.setScrollContainer(true);
				zScrollAble = true;
			}
			break;
		}
		// The event is always passed on, so normal touch handling continues after the popup
		// closes.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Closes a preview left open before building the new one.
		if (zPopup.isShowing()) {
			zPopup.dismiss();
			zScrollAble = true;
		}
		LinearLayout popupLayout = (LinearLayout) zPopup.getContentView();
		popupLayout.removeAllViews();
		final String imgurl = zFaceUrls.get(position).getSrc();
		// Animated packs get a GifView filling the popup plus a centred spinner that the loader
		// callbacks show and hide.
		if (zFaceInfo.getIsgif() == 1) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			int lvSize = getResources().getDimensionPixelSize(
					R.dimen.emo_detail_loading_size);
			LinearLayout.LayoutParams params_p = new LinearLayout.LayoutParams(
					lvSize, lvSize);
			params_p.gravity = Gravity.CENTER;
			final ProgressBar pbar = new ProgressBar(this);
			pbar.setLayoutParams(params_p);
			pbar.setVisibility(View.GONE);
			final GifView gifView = new GifView(this);
			gifView.setLayoutParams(params);
			gifView.setBackgroundColor(getResources().getColor(R.color.gif_bg));

			zGifLoader.displayGif(imgurl, gifView, new GifLoader.LoadLis() {

				@Override
				public void onSta() {
					pbar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onEnd() {
					pbar.setVisibility(View.GONE);
					// Re-measures the view once the GIF has loaded so it is sized to the decoded
					// frames.
					gifView.requestLayout();
				}
			});
			popupLayout.addView(gifView);
			popupLayout.addView(pbar);

		} else {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ViewGroup.LayoutParams paramsImg = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(paramsImg);
			popupLayout.addView(img);
			zImgLoader.displayImage(imgurl, img, zImgOption);
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Centres the popup on the cell: with a 300px popup over a 100px cell, m is 100 and x is
		// the cell's left minus 100; a narrower popup is shifted right by m instead.
		int m = Math.abs(zPopup.getWidth() - view.getWidth()) / 2;
		int x = location[0] + (zPopup.getWidth() > view.getWidth() ? -m : m);
		// Places the popup's bottom edge on the cell's top edge.
		int y = location[1] - zPopup.getHeight();
		zPopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		zScrollAble = false;
		// Returning true consumes the long-press, so no item click follows it.
		return true;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * Shows the progress dialog until the reply; network loss and errors only dismiss it, leaving
	 * zFaceInfo null and the page empty.
	 */
	private void requestData() {
		progressDialog.DialogCreate();
		EmoticonHttpManange http = EmoticonHttpManange.getInstance();
		http.reqFaceDetail(zFaceId, new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				progressDialog.dismiss();
				DetailsFace detail = (DetailsFace) response;
				if (detail.getS() != 1) {
					showMsg(detail.getErr_str());
				} else {
					zFaceInfo = detail.getD().getData();
					if (zFaceInfo != null) {
						// A missing id in the reply is replaced by the requested one, because
						// download calls and broadcasts use zFaceInfo's id.
						if (zFaceInfo.getId() == 0)
							zFaceInfo.setId(zFaceId);
						zImgLoader.displayImage(zFaceInfo.getBigpic_url(),
								zHeadImage, zImgOption);
						zEmoName.setText(zFaceInfo.getName());
						zEmoIsd
								.setVisibility(zFaceInfo.getIsgif() == 1 ? View.VISIBLE
										: View.GONE);
						zEmoPrice
								.setText(zFaceInfo.getPrice() == 0 ? "免费"
										: getString(R.string.money_sign_format,
												zFaceInfo.getPrice()));
						zEmoDesc.setText(zFaceInfo.getDescription());
						// The button is clickable only while the pack is not bought.
						zBuyBtn.setEnabled(zFaceInfo.getIs_buy() == 0);
						// Label order: local state -1 wins, then bought packs show received when
						// free or bought when priced, else free or buy now by price.
						if (zEmoFiles.getStatus(zFaceId) == -1)
							zBuyBtn.setText(R.string.has_received);
						else if (zFaceInfo.getIs_buy() == 1) // 已购买
							if (zFaceInfo.getPrice() == 0)
								zBuyBtn.setText(R.string.has_received);
							else
								zBuyBtn.setText(R.string.have_tto_buy);
						else
						// 未购买
						if (zFaceInfo.getPrice() == 0)
							zBuyBtn.setText(R.string.free_of_charge);
						else
							zBuyBtn.setText(R.string.buy_now);
						zFaceUrls.addAll(zFaceInfo.getDetail_urls());
						zAdapter.notifyDataSetChanged();
						// Re-attaches the bar and listener when a download for this pack is
						// already in the 2 to 99 range, so progress keeps showing after the page
						// is reopened.
						int status = zEmoFiles.getStatus(zFaceId);
						if (status > 1 && status < 100) {
							zEmoFiles.addProgressBar(zFaceInfo, zDownBar);
							zEmoFiles.addDownloadListener(zFaceInfo, zDownListener);
						}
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
	 * The listener and bar are registered with zEmoFiles before the download is queued.
	 */
	private void changeToDownload() {
		zBuyBtn.setVisibility(View.GONE);
		zDownBar.setVisibility(View.VISIBLE);
		zEmoFiles.addDownloadListener(zFaceInfo, zDownListener);
		zEmoFiles.addProgressBar(zFaceInfo, zDownBar);
		zEmoFiles.addDownload(zFaceInfo);
	}

	private void requestBuyfreeEmo() {
		// An already bought pack skips the claim request and downloads directly.
		if (zFaceInfo.getIs_buy() == 1) {
			changeToDownload();
		} else {
			progressDialog.DialogCreate();
			EmoticonHttpManange http = EmoticonHttpManange.getInstance();
			http.reqBuyFree(zFaceId, new OnHttpResponseListener() {

				@Override
				public void onSucces(Object response, boolean isCache) {
					progressDialog.dismiss();
					BaseEntity data = (BaseEntity) response;
					if (data.getS() != 1)
						showMsg(data.getErr_str());
					else {
						zBuyBtn.setEnabled(false);
						zBuyBtn.setText(R.string.has_received);
						// Marked bought locally before the download starts, so the completion
						// broadcast reports it as bought.
						zFaceInfo.setIs_buy(1);
						// RESULT_OK tells the calling activity the pack was claimed.
						setResult(RESULT_OK);
						changeToDownload();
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
	}

	@Override
	public void finish() {
		// Below Honeycomb, when another app opened this page, selects the index tab and goes to
		// MainActivity before closing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				&& getIntent().getBooleanExtra(
						"FLAG_OTHERS_APP_INVOKE", false)) {
			application.setMenuId(R.id.indexRadio);
			goTargetActivity(MainActivity.class);
		}
		super.finish();
	}
}
