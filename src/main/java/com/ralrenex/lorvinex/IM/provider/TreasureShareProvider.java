/*
 * Renders shared treasure cards with a title, a description and an image. The body is converted by
 * the base class and written back onto the message before its fields fill the views. The image
 * loads through the base class loader with options built once in the constructor. Clicking the
 * card passes the message from the view's tag to IMFunction.viewTreasure; long-click and touch use
 * the base class listeners.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.entity.conversation.TreasureShareMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class TreasureShareProvider extends ViewProvider {	
	
	private DisplayImageOptions mOption;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			YWMessage msg = (YWMessage) v.getTag();
			mIMFunction.viewTreasure(msg);
		}
	};
	
	private int mSelfLayoutId = R.layout.item_im_zero_share_self;
	private int mOthersLayoutId = R.layout.item_im_zero_share_others;
	
	public TreasureShareProvider(IMFunction funtion, ListView listview,
			LorvinexBaseActivity activity) {
		super(funtion, listview, activity);
		// Same options as the service share card: default image for loading, failure and empty
		// URI, memory and disk cache, and RGB_565 decoding.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.defaultimage);
		builder.showImageOnFail(R.drawable.defaultimage);
		builder.showImageOnLoading(R.drawable.defaultimage);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		mOption = builder.build();
	}

	@Override
	protected View getContentView(int position, int owner, View contentView,
			Message msg) {
		TreasureShareMessageBody body = (TreasureShareMessageBody) getCustomMessageBody(msg);
		msg.setMessageBody(body);
		
		TextView title = (TextView) contentView.findViewById(R.id.tv_title);
		TextView des = (TextView) contentView.findViewById(R.id.tv_content);
		ImageView image = (ImageView) contentView.findViewById(R.id.iv_pic);
		
		title.setText(body.getTitle());
		des.setText(body.getDes());
		
		mLoader.displayImage(body.getImage(), image,mOption);
		
		contentView.setOnClickListener(mClickListener);
		contentView.setOnLongClickListener(mOnLongClickListener);
		contentView.setOnTouchListener(mOnTouchListener);
		
		return contentView;
	}

	@Override
	protected int getItemResId(int owner) {
		// Any owner other than 1000 falls through to the others layout, so no -1 is ever returned.
		if(owner == 1000){
			return mSelfLayoutId;
		}
		
		return mOthersLayoutId;
	}

	@Override
	public int getProviderType() {
		return 112;
	}

}
