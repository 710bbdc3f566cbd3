/*
 * Renders user card messages with avatar, nickname and description, and opens the user's data on
 * click. getContentView converts the custom body, stores it on the message and fills the views.
 * The image loader uses options built once in the constructor.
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
import com.ralrenex.entity.conversation.MessageBodyFactory;
import com.ralrenex.entity.conversation.UserCardMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class UserCardProvider extends ViewProvider {
	
	private DisplayImageOptions mOption;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A click reads the message from the view's tag and turns its body into a
			// UserCardMessageBody through MessageBodyFactory. It then passes the numeric uid as a
			// decimal string to IMFunction.viewUserData, so uid 42 becomes "42".
			YWMessage msg = (YWMessage) v.getTag();
			UserCardMessageBody body = (UserCardMessageBody) MessageBodyFactory.getCustomMessageBody(msg.getMessageBody());
			int uid = body.getUid();
			mIMFunction.viewUserData(String.valueOf(uid));
		}
	};
	
	private int mSelfLayoutId = R.layout.item_im_user_card_self;
	private int mOthersLayoutId = R.layout.item_im_user_card_others;
	

	public UserCardProvider(IMFunction funtion, ListView listview,
			LorvinexBaseActivity activity) {
		super(funtion, listview, activity);
		// Default image for loading, failure and empty URI, memory and disk caching, and RGB_565
		// decoding, as in the other card providers.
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
		UserCardMessageBody body = (UserCardMessageBody) getCustomMessageBody(msg);
		msg.setMessageBody(body);
		
		ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_head);
		TextView tvName = (TextView) contentView.findViewById(R.id.tv_name);
		TextView tvextra = (TextView) contentView.findViewById(R.id.tv_description);
		
		mLoader.displayImage(body.getAvatar(), imageView,mOption);
		tvName.setText(body.getNickName());
		tvextra.setText(body.getDescription());
		
		contentView.setOnClickListener(mClickListener);
		contentView.setOnLongClickListener(mOnLongClickListener);
		contentView.setOnTouchListener(mOnTouchListener);
		
		return contentView;

	}

	@Override
	protected int getItemResId(int owner) {
		// Owner 1000 maps to the self layout, 1001 to the others layout, and anything else to -1.
		if(owner == 1000){
			return mSelfLayoutId;
		}else if(owner == 1001){
			return mOthersLayoutId;
		}
		return -1;
	}

	@Override
	public int getProviderType() {
		return 109;
	}

}
