/*
 * Renders sticker messages from files stored on the device. Each bind resolves the sticker's local
 * path with getEmojiPath. If the file exists, GIFs are decoded into a GifDrawable and other images
 * go through the image loader. If it does not, a download is requested from IMFunction once per
 * message, tracked in mDownloadSet, and a progress bar shows until a later bind finds the file.
 * getEmojiUrl builds the remote address from the sticker's group and id.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.conversation.EmojiMessageBody;
import com.ralrenex.file.RootFile;
import com.ralrenex.file.emo.EmoFileName;
import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

public class EmojiProvider extends ViewProvider{
	
	private static final String TAG = "EmojiProvider";
	/**
	 * Messages whose download has been requested. An entry leaves only when its file is found, so
	 * each message is requested at most once until its file appears.
	 */
	private HashSet<YWMessage> mDownloadSet = new HashSet<YWMessage>();
	private int mSelfLayoutId = R.layout.item_im_emoji_self;
	private int mOthersLayoutId = R.layout.item_im_emoji_others;
	private GifDrawableBuilder mGifDrawableBuilder = new GifDrawableBuilder();
	private static final String SYS = "sys";
	private DisplayImageOptions mOption;
	public EmojiProvider(IMFunction function,ListView mListView,LorvinexBaseActivity mRootView){
		super(function,mListView,mRootView);
		DisplayImageOptions.Builder mBuidler = new DisplayImageOptions.Builder();
		mBuidler.cacheInMemory(true);
		mBuidler.bitmapConfig(Bitmap.Config.ARGB_4444);
		mOption = mBuidler.build();
	}

	// 1000: own message, 1001: message from others
	@Override
	public int getItemResId(int owner)
	{
		return owner == 1000 ? mSelfLayoutId : (owner == 1001 ? mOthersLayoutId : -1);
	}

	@Override
	public View getContentView(final int position, final int owner, View view, final Message msg)
	{
		EmojiMessageBody emoji = (EmojiMessageBody) getCustomMessageBody(msg);
		msg.setMessageBody(emoji);
		GifImageView emojiView = (GifImageView) view.findViewById(R.id.iv_emoji);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_loading);
		emojiView.setTag(emoji);
		String emojiPath = getEmojiPath(emoji);
		File file = new File(emojiPath);
		if(file.exists()){
			mDownloadSet.remove(msg);
			pb.setVisibility(View.GONE);
			if(emoji.getId().endsWith(".gif")){
				try {
					// reuse the current GifDrawable where possible
					Drawable drawable = emojiView.getDrawable();
					mGifDrawableBuilder.with(drawable instanceof GifDrawable ? (GifDrawable)drawable : null);
					mGifDrawableBuilder.from(file);
					emojiView.setScaleType(ImageView.ScaleType.FIT_XY);
					emojiView.setImageDrawable(mGifDrawableBuilder.build());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				mLoader.displayImage("file://"+emojiPath, emojiView, mOption);
			}
		}else{
			// start the download only once per message
			if(mDownloadSet.add(msg)){
				pb.setVisibility(View.VISIBLE);
				mIMFunction.startDownloadEmoji(msg);
			}
			
		}
		view.setOnLongClickListener(mOnLongClickListener);
		view.setOnTouchListener(mOnTouchListener);
		return view;
	}
	
	
	/**
	 * System stickers (group "sys") live under the emoticons directory in sys/, and all others
	 * under the user id and then the group. Each file is named by EmoFileName.nameFile of the
	 * sticker id. Without an emoticons directory, an empty string is returned.
	 */
	public static String getEmojiPath(EmojiMessageBody emoji){
		File root = RootFile.getEmoticonsDir();
		if(root == null){
			return "";
		}else if(emoji.getGroup().equals(SYS)){
			return RootFile.getEmoticonsDir().getPath()+"/"+emoji.getGroup()+"/"+EmoFileName.nameFile(emoji.getId());
		}else{
			return RootFile.getEmoticonsDir().getPath()+"/"+LorvinexConfig.getUserId()+"/"+emoji.getGroup()+"/"+EmoFileName.nameFile(emoji.getId());
		}
	}
	
	/**
	 * Remote address: a base URL from LorviNexUrl.getRandomUrl, then the group, a slash and the
	 * raw id rather than the nameFile form used locally.
	 */
	public static String getEmojiUrl(EmojiMessageBody emoji){
		return LorviNexUrl.getRandomUrl(19)+emoji.getGroup()+"/"+emoji.getId();
	}
	
	@Override
	public int getProviderType()
	{
		return 104;
	}




}
