/*
 * Renders custom sticker messages as image rows. Each bind parses the message's
 * CustomEmojiMessageBody and sizes the GifImageView from the body's thumbnail dimensions through
 * computeImageViewSize. It then loads the image through the shared loader with options built once
 * in the constructor: rounded corners, default placeholders, and disk and memory caching. Tapping
 * a row passes the message to IMFunction.viewPictures.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.entity.conversation.CustomEmojiMessageBody;
import com.ralrenex.until.RoundedCropBitmapDisplayer;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import pl.droidsonroids.gif.GifImageView;

public class CustomEmojiProvider extends ViewProvider{
	
	private static final String TAG = "PictureProvider";
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			YWMessage msg = (YWMessage) v.getTag();
			mIMFunction.viewPictures(msg);
		}
	};
	private int mSelfLayoutId = R.layout.item_im_image_msg_self;
	private int mOthersLayoutId = R.layout.item_im_image_msg_others;
	private DisplayImageOptions mThumOption;
	/**
	 * Longest side allowed for a picture, from im_picture_max_size.
	 */
	private int mViewMaxSize;
	/**
	 * Floor for the short side of very wide or very tall pictures, taken from the head width
	 * dimension.
	 */
	private int mViewMinSize;
	public CustomEmojiProvider(IMFunction function,ListView mListView,LorvinexBaseActivity mRootView){
		super(function,mListView,mRootView);
		DisplayImageOptions.Builder mbuilder = new DisplayImageOptions.Builder();
		mbuilder.showImageForEmptyUri(R.drawable.defaultimage);
		mbuilder.showImageOnFail(R.drawable.defaultimage);
		mbuilder.showImageOnLoading(R.drawable.defaultimage);
		mbuilder.cacheOnDisk(true);
		mbuilder.cacheInMemory(true);
		mbuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
		mbuilder.considerExifParams(true);
		mbuilder.displayer(new RoundedCropBitmapDisplayer(10));
		mThumOption = mbuilder.build();
		mViewMaxSize = mRootView.getResources().getDimensionPixelSize(R.dimen.im_picture_max_size);
		mViewMinSize = mRootView.getResources().getDimensionPixelSize(R.dimen.im_head_width);
	}

	// 1000: own message, 1001: message from others
	@Override
	public int getItemResId(int owner)
	{
		return owner == 1000 ? mSelfLayoutId : (owner == 1001 ? mOthersLayoutId : -1);
	}
	

	@Override
	public  View getContentView(int position, int owner, View view, Message msg)
	{
		// The parsed body replaces the message's body.
		CustomEmojiMessageBody body = (CustomEmojiMessageBody) getCustomMessageBody(msg);
		msg.setMessageBody(body);
		GifImageView pic = (GifImageView) view.findViewById(R.id.iv_pic);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_load);
		int imgW = body.getThumbWidth(); //图片的宽度
		int imgH = body.getThumbHeight(); //图片的高度
		// Both sizes must be positive because computeImageViewSize divides by them. Otherwise
		// WRAP_CONTENT is used, which also clears a size left over from a recycled row.
		if (imgW> 0 && imgH > 0) {
			int[] size = computeImageViewSize(imgW, imgH);
			ViewGroup.LayoutParams layoutParams = pic.getLayoutParams();
			layoutParams.width = size[0];
			layoutParams.height = size[1];
			pic.setLayoutParams(layoutParams);
		}else{
			ViewGroup.LayoutParams layoutParams = pic.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			pic.setLayoutParams(layoutParams);
		}
		dispalyPicture(body,pic,pb);
		view.setOnClickListener(mClickListener);
		view.setOnLongClickListener(mOnLongClickListener);
		view.setOnTouchListener(mOnTouchListener);
		return view;
	}
	private void dispalyPicture(CustomEmojiMessageBody body,GifImageView pic,ProgressBar pb){
			// A fixed suffix is appended to the body's url before the image is loaded.
			String url = body.getUrl()+"@200w_200h_1";
			mLoader.displayImage(url, pic,mThumOption);
	}
	
	// very wide or tall images get the max size on the long side, others are scaled to fit
	private int[] computeImageViewSize(int imgW,int imgH){
		int[] result = new int[2];
		if(imgW/imgH >= 3){
			result[0] = mViewMaxSize;
			result[1] = imgH;
			if(result[1] < mViewMinSize){
				result[1] = mViewMinSize;
			}
		} else if(imgH/imgW >= 3){
			result[0] = imgW;
			result[1] = mViewMaxSize;
			if(result[0] < mViewMinSize){
				result[0] = mViewMinSize;
			}
		}else{
			if(imgW >= imgH){
				float scale = (float) mViewMaxSize / imgW;
				result[0] = mViewMaxSize;
				result[1] = (int) (imgH * scale );
			}else{
				float scale = (float) mViewMaxSize / imgH;
				result[0] = (int) (imgW * scale);
				result[1] = mViewMaxSize;
			}
		}
		return result;
	}
	

	@Override
	public int getProviderType()
	{
		return 108;
	}




}
