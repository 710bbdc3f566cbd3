/*
 * Renders image messages as thumbnails sized to the image's aspect ratio. The constructor builds
 * one shared set of display options and reads the maximum and minimum view sizes from dimension
 * resources. getContentView then sizes the image view with computeImageViewSize, starts the
 * thumbnail load through the base class loader, and attaches click, long-click and touch
 * listeners. A click hands the message kept in the view's tag to IMFunction.viewPictures.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.until.RoundedCropBitmapDisplayer;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import pl.droidsonroids.gif.GifImageView;

public class PictureProvider extends ViewProvider{
	private static final String TAG = "PictureProvider";
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			YWMessage msg = (YWMessage) v.getTag();
			mIMFunction.viewPictures(msg);
		}
	};
	
	private DisplayImageOptions mThumOption;
	
	private int mViewMaxSize;
	private int mViewMinSize;
	
	private int mSelfLayoutId = R.layout.item_im_image_msg_self;
	private int mOthersLayoutId = R.layout.item_im_image_msg_others;
	
	public PictureProvider(IMFunction funtion, ListView listview,
			LorvinexBaseActivity activity) {
		super(funtion, listview, activity);
		
		// Every load shows the default image while loading, on failure and for an empty URI, is
		// cached in memory and on disk, and honours EXIF orientation. It decodes as ARGB_8888,
		// which keeps an alpha channel, unlike the RGB_565 used by the card providers.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.defaultimage);
		builder.showImageOnFail(R.drawable.defaultimage);
		builder.showImageOnLoading(R.drawable.defaultimage);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		builder.considerExifParams(true);
		builder.displayer(new RoundedCropBitmapDisplayer(10));
		mThumOption = builder.build();
		
		mViewMaxSize = activity.getResources().getDimensionPixelSize(R.dimen.im_picture_max_size);
		mViewMinSize = activity.getResources().getDimensionPixelSize(R.dimen.im_head_width);
	}

	@Override
	public int getItemResId(int owner) {
		if(owner == 1000){
			return mSelfLayoutId;
		}else if(owner == 1001){
			return mOthersLayoutId;
		}
		return -1;
	}

	@Override
	public View getContentView(int position, int owner, View view, Message msg) {
		
		GifImageView pic = (GifImageView)view.findViewById(R.id.iv_pic);
	
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_load);
		
		int imgW = msg.getWidth();
		int imgH = msg.getHeight();
		// Only a positive width and height get a computed size. Otherwise the view falls back to
		// wrap_content, so a zero size never reaches the divisions in computeImageViewSize.
		if(imgW>0 && imgH>0){
			int[] size = computeImageViewSize(imgW, imgH);
			ViewGroup.LayoutParams params = pic.getLayoutParams();
			params.width = size[0];
			params.height = size[1];
			pic.setLayoutParams(params);
		}else{
			ViewGroup.LayoutParams params = pic.getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			pic.setLayoutParams(params);
		}
		
		dispalyPicture(msg, pic, pb);
		
		view.setOnClickListener(mClickListener);
		view.setOnLongClickListener(mOnLongClickListener);
		view.setOnTouchListener(mOnTouchListener);
		return view;
	}
	
	private void dispalyPicture(Message message,GifImageView picView,ProgressBar bar) {
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		YWImageMessageBody body = (YWImageMessageBody) message.getMessageBody();
		String thUrl = body.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE);
		if(!TextUtils.isEmpty(thUrl)){
			if(!isUrl(thUrl)){
				thUrl = "file://" + thUrl;
			}
			mLoader.displayImage(thUrl,picView,mThumOption);
		}
	}

	/**
	 * 计算view占位大小  int[0]=width   int[1]=height
	 */
	private int[] computeImageViewSize(int imgW,int imgH){
		// The ratio tests use integer division, so 900x300 (ratio exactly 3) counts as extra wide
		// but 890x300 does not. With a max of 400 px and a min of 100 px, 900x300 gives width 400
		// and height 133. 1200x200 would give height 66, which is raised to the min of 100. Images
		// inside the ratio band scale their longer side to the max, so 600x400 becomes 400x266
		// with no minimum applied.
		int[] result = new int[2];
		//宽高比不小于3的超宽图
		if(imgW / imgH >= 3){
			result[0] = mViewMaxSize;
			result[1] = (int) (imgH * ((float) mViewMaxSize / imgW));
			if(result[1] < mViewMinSize){
				result[1] = mViewMinSize;
			}
		} else if(imgH / imgW >= 3){//高宽比不小于3的超高图
			result[0] = (int) (imgW * ((float) mViewMaxSize / imgH));
			result[1] = mViewMaxSize;
			if(result[0] < mViewMinSize){
				result[0] = mViewMinSize;
			}
		} else if(imgW >= imgH){//正常宽图
			float scale =(float) mViewMaxSize / imgW;
			result[0] = mViewMaxSize;
			result[1] = (int) (imgH * scale);
		}else if(imgW < imgH){ //正常高图
			float scale = (float) mViewMaxSize / imgH;
			result[0] = (int) (imgW * scale);
			result[1] = mViewMaxSize;
		}
		
		return result;
	}
	
	public static boolean isUrl(String pUrlStr){
        return pUrlStr.startsWith("http") || pUrlStr.startsWith("https");
	}

	@Override
	public int getProviderType() {
		return 100;
	}
}
