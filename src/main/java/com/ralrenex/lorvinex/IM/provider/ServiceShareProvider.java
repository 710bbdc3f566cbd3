/*
 * Renders shared service cards with a photo, a title and a price line. The constructor builds
 * display options once. getContentView converts the custom body, writes it back onto the message,
 * loads the photo through the base class image loader, and fills the text views before attaching
 * listeners. A click passes the message from the view's tag to IMFunction.viewService, cast to
 * Message rather than YWMessage.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.lib.model.message.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.entity.conversation.ServiceShareMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.until.PriceUtil;

public class ServiceShareProvider extends ViewProvider{
	
	private DisplayImageOptions mOption;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = (Message) v.getTag();
			mIMFunction.viewService(msg);
		}
	};
	
	private int mSelfLayoutId = R.layout.item_im_service_share_self;
	private int mOthersLayoutId = R.layout.item_im_service_share_others;
	
	
	
	public ServiceShareProvider(IMFunction funtion, ListView listview,
			LorvinexBaseActivity activity) {
		super(funtion, listview, activity);
		// Options show the default image while loading, on failure and for an empty URI, and cache
		// in memory and on disk. They decode as RGB_565, which drops alpha and halves per-pixel
		// memory compared with ARGB_8888.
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
		ServiceShareMessageBody body = (ServiceShareMessageBody) getCustomMessageBody(msg);
		msg.setMessageBody(body);
		
		ImageView pic = (ImageView) contentView.findViewById(R.id.iv_service_pic);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_service_title);
		TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_service_content);
		
		mLoader.displayImage(body.getPhoto(), pic,mOption);
		tvTitle.setText(body.getTitle());
		// The price is converted from cents to yuan before display, keeping any cents;
		// for example 1999 shows as "19.99元/" followed by the unit.
		tvPrice.setText(PriceUtil.toYuan(body.getPrice())+"元/"+body.getUnit());
		
		contentView.setOnClickListener(mClickListener);
		contentView.setOnLongClickListener(mOnLongClickListener);
		contentView.setOnTouchListener(mOnTouchListener);
		
		return contentView;
	}

	@Override
	protected int getItemResId(int owner) {
		// Unlike most providers here, any owner other than 1000, not just 1001, gets the others
		// layout, so this never returns -1.
		if(owner == 1000){
			return mSelfLayoutId;
		}
		return mOthersLayoutId;
	}

	@Override
	public int getProviderType() {
		return 110;
	}

}
