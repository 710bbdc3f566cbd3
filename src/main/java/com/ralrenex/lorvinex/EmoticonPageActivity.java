/*
 * Shows one emoticon set's detail page: header texts, a grid of its faces, a press-and-hold
 * preview and a buy/download button. initialize reads the set id and URL from the intent and
 * builds the shared grid list, the adapter, the preview popup and the image options. initView
 * wires the views, requests the set's details from ApiClient and, if the set is already
 * downloading, reattaches the progress bar. A long press fills and shows the popup, and the next
 * ACTION_UP anywhere in the window closes it. purchaseOrDownload either starts the download at
 * once or asks the server to buy the set first.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrenex.adapter.EmoticonAdapter;
import com.ralrenex.b.a.BigEmojiLoader;
import com.ralrenex.b.a.DownloadTask;
import com.ralrenex.entity.XyFace;
import com.ralrenex.myview.GifLoader;
import com.ralrenex.myview.GifView;
import com.lorvinex.a.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPageActivity extends BaseActivity2 implements OnItemLongClickListener {

	public static final String EXTRA_FACE_ID = "face_id";
	public static final String EXTRA_FACE_URL = "face_url";

	public static final int REQUEST_BUY = 2;

	public static final int ACTION_UP_CODE = 1;

	private GridView gridEmoticons;
	BaseAdapter adapter;
	com.g.a.b.d_2 imageLoader;
	private PopupWindow previewPopup;
	boolean popupDismissed;// 预览窗口是否被忽略
	
	/**
	 * This list instance is handed to EmoticonAdapter in initialize, so the grid shows whatever it
	 * holds; reassigning the field would leave the grid on the old list.
	 */
	List<XyFace.FaceDetailUrls> faceUrls ;
	int faceId;
	String faceUrl;
	XyFace.XyFaceInfo faceInfo;
	ImageView headImage;
	TextView emoName;
	TextView emoDownloaded;
	TextView emoPrice;
	TextView emoDescription;
	Button buyButton;
	ProgressBar downloadProgress;
	
	private ScrollView pageScroll;
	
	private GifLoader gifLoader;
	com.g.a.b.c_2 imageOptions;
	
	BigEmojiLoader orderManager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_emoticon_page;
	}

	@Override
	protected void initialize() {
		faceUrls = new ArrayList<XyFace.FaceDetailUrls>();
		// A missing extra yields 0, which initialize treats as no set and closes the page.
		faceId = getIntent().getIntExtra(EXTRA_FACE_ID, 0);
		faceUrl = getIntent().getStringExtra(EXTRA_FACE_URL);
		adapter = new EmoticonAdapter(this, faceUrls);
		orderManager = new BigEmojiLoader(this);
		if(faceId == 0){
			finish();
		}else{
			//init preview window
			int width = getResources().getDimensionPixelSize(R.dimen.emo_preview_width);
			int height = getResources().getDimensionPixelSize(R.dimen.emo_preview_height);
			View content = getLayoutView(R.layout.emo_preview_popup);
			// The popup's size is fixed from dimension resources, and onItemLongClick uses that
			// same width and height to place it.
			previewPopup = new PopupWindow(content, width, height);
			previewPopup.setOutsideTouchable(true);
			// A non-null background is what lets an Android PopupWindow respond to touches outside
			// it, so setOutsideTouchable has an effect.
			previewPopup.setBackgroundDrawable(new ColorDrawable());
			imageLoader = com.g.a.b.d_2.a();
			gifLoader = new GifLoader();
			
			// Image options come from the application object when there is one; otherwise a local
			// set is built with image_loading_bg as the placeholder image.
			if(application != null)
				imageOptions = application.getImageOptions();
			else{//如果不包含上面  则默认
				com.g.a.b.c_2.a_2 builder = new com.g.a.b.c_2.a_2();
				builder.c(R.drawable.image_loading_bg);
				builder.d(R.drawable.image_loading_bg);
				builder.b(R.drawable.image_loading_bg);
				builder.d(true);
				builder.b(true);
				builder.e(true);
				builder.a(com.g.a.b.a.d_2.EXACTLY);
				imageOptions = builder.d();
			}
		}		
	}

	@Override
	protected void initView() {
		gridEmoticons = (GridView) findViewById(R.id.gv_emoticons);
		gridEmoticons.setAdapter(adapter);
		gridEmoticons.setOnItemLongClickListener(this);
		
		headImage = (ImageView) findViewById(R.id.iv_head_image);
		emoName = (TextView) findViewById(R.id.emo_name);
		emoDownloaded = (TextView) findViewById(R.id.emo_is_d);
		emoPrice = (TextView) findViewById(R.id.emo_price);
		emoDescription = (TextView) findViewById(R.id.emo_description);
		
		downloadProgress = (ProgressBar) findViewById(R.id.pb_download);
		downloadProgress.setProgress(0);
		
		pageScroll = (ScrollView) findViewById(R.id.emo_page_scroll);		
		pageScroll.setOnTouchListener(scrollTouchListener);
		
		// Until the details arrive, the page starts blank: no texts, the downloaded label hidden
		// and the buy button disabled with no label.
		popupDismissed = true;
		emoName.setText("");
		emoDownloaded.setVisibility(View.GONE);
		emoPrice.setText("");
		emoDescription.setText("");
		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setEnabled(false);
		buyButton.setText("");
		buyButton.setOnClickListener(new BuyClickListener(this));
		
		// 检测是否在下载中
		loadFaceDetail();
		// States from 2 to 99 count as a download in progress, so the button is swapped for the
		// progress bar and a listener is attached again; -1 only relabels the button.
		int faceState = orderManager.getFaceState(faceId);
		if (faceState > 1 && faceState < 100) {// 在下载中
			buyButton.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.VISIBLE);
			// 添加下载进度的监听
			orderManager.bindProgressBar(faceInfo, downloadProgress);
			orderManager.addDownloadListener(faceInfo, downloadListener);
		}else if(faceState == -1){
			buyButton.setText(R.string.has_received);
		}
	}
	
	private View.OnTouchListener scrollTouchListener = new ScrollTouchListener(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any finger lift in the window closes an open preview, so the preview lasts only while
		// the long press is held.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if(previewPopup.isShowing()){
				previewPopup.dismiss();			
				pageScroll.setScrollContainer(true);
				popupDismissed = true;
			}
			break;
		}
		// The event is always passed on to super, so closing the preview does not swallow the
		// touch for the views underneath.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A second long press while a preview is open closes it first, so the same popup can be
		// refilled and moved.
		if(previewPopup.isShowing()){
			previewPopup.dismiss();
			popupDismissed = true;
		}
		LinearLayout contentView = (LinearLayout) previewPopup.getContentView();
		contentView.removeAllViews();
		
		String uri = faceUrls.get(position).getSrc();
		// For GIF sets, a GifView fills the popup and a centred spinner, hidden at first, is added
		// below it; GifLoadListener receives both views.
		if(faceInfo.getIsgif() == 1){//如果是gif 则再赋予显示的一个imageView
			LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			pams.gravity = Gravity.CENTER;
			int loadingSize = getResources().getDimensionPixelSize(R.dimen.emo_detail_loading_size);
			LinearLayout.LayoutParams loadingPams = new LinearLayout.LayoutParams(
					loadingSize, loadingSize);
			loadingPams.gravity = Gravity.CENTER;
			ProgressBar gifLoading = new ProgressBar(this);
			gifLoading.setLayoutParams(loadingPams);
			gifLoading.setVisibility(View.GONE);
			GifView gifView = new GifView(this);
			gifView.setLayoutParams(pams);
			gifView.setBackgroundColor(getResources().getColor(R.color.gif_bg));
			gifLoader.load(uri, gifView, new GifLoadListener(this, gifLoading , gifView));
			contentView.addView(gifView);	
			contentView.addView(gifLoading);
		}else{//静态表情展示
			ImageView previewImage = new ImageView(this);
			previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			previewImage.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			contentView.addView(previewImage);				
			imageLoader.a(uri, previewImage, imageOptions);
		}
		
		// The popup is centred over the pressed cell: with a 300px popup and a 200px cell at
		// x=100, the offset is 50 and the popup starts at x=50; with a 150px popup, x becomes 125.
		int[] location = new int[2];
		view.getLocationInWindow(location);
	
		int x = location[0];
		int differenceWidth = previewPopup.getWidth() - view.getWidth();
		differenceWidth = Math.abs(differenceWidth);
		int offset = differenceWidth / 2;
		if (previewPopup.getWidth() > view.getWidth()) {
			x -= offset;
		} else {
			x += offset;
		}
		
		// The popup's bottom edge sits on the cell's top edge, so it opens just above the pressed
		// face.
		int y = location[1] - previewPopup.getHeight();

		previewPopup.showAtLocation(view, Gravity.NO_GRAVITY,
				x, y);
		popupDismissed = false;

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A successful result from the purchase screen is passed back to this page's caller, and
		// the page closes.
		if(requestCode == REQUEST_BUY && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void loadFaceDetail() {
		progressDialog.showLoading();
		// The request is asynchronous; faceInfo is not set by this method.
		ApiClient.getInstance().getFaceDetail(faceId, new FaceDetailCallback(this));
	}

	final void startDownload() {
		buyButton.setVisibility(View.GONE);
		downloadProgress.setVisibility(View.VISIBLE);
		// 添加下载进度的监听
		orderManager.addDownloadListener(faceInfo, downloadListener);
		orderManager.bindProgressBar(faceInfo, downloadProgress);
		orderManager.download(faceInfo);
	}

	final void purchaseOrDownload() {
		// is_buy == 1 means the set is already owned and goes straight to download; otherwise
		// buyFace is sent with a loading dialog shown.
		if (faceInfo.getIs_buy() == 1) {//如果已经购买，则去下载
			startDownload();
		} else {// 去购买并同时下载
			progressDialog.showLoading();
			ApiClient.getInstance().buyFace(faceId, new BuyCallback(this));
		}		
	}
	
	private DownloadTask.DownloadCallback downloadListener = new DownloadListener(this);
}
