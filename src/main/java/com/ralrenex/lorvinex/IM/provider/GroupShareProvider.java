/*
 * Renders a group-invitation card in chat. The custom body supplies the group's name and picture,
 * shown as a title, an image and a formatted invite line, and tapping the card passes the message
 * to IMFunction.viewGroup. Image options are built once in the constructor: defaultimage shows
 * while loading, on failure or for an empty uri, and images are cached in memory and on disk as
 * RGB_565 bitmaps.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.lib.model.message.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.entity.conversation.GroupShareMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class GroupShareProvider extends ViewProvider{
	
	/**
	 * The tag is read as a Message, so rows must carry a Message in their tag.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			Message msg = (Message) v.getTag();
			mIMFunction.viewGroup(msg);
		}
	};
	private int mSelfLayoutId = R.layout.item_im_group_share_self;
	private int mOthersLayoutId = R.layout.item_im_group_share_others;
	private DisplayImageOptions mOption;
	public GroupShareProvider(IMFunction function,ListView mListView,LorvinexBaseActivity mRootView){
		super(function,mListView,mRootView);
		DisplayImageOptions.Builder mbuilder = new DisplayImageOptions.Builder();
		mbuilder.showImageForEmptyUri(R.drawable.defaultimage);
		mbuilder.showImageOnFail(R.drawable.defaultimage);
		mbuilder.showImageOnLoading(R.drawable.defaultimage);
		mbuilder.cacheInMemory(true);
		mbuilder.cacheOnDisk(true);
		mbuilder.bitmapConfig(Bitmap.Config.RGB_565);
		mOption = mbuilder.build();
	}

	@Override
	protected View getContentView(int position, int viewType, View convertView,
			Message msg)
	{
		GroupShareMessageBody body = (GroupShareMessageBody) getCustomMessageBody(msg);
		// The parsed body replaces the message's body.
		msg.setMessageBody(body);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		ImageView pic = (ImageView) convertView.findViewById(R.id.iv_group_pic);
		TextView inviteContent = (TextView) convertView.findViewById(R.id.tv_group_content);
		mLoader.displayImage(body.getPic(), pic, mOption);
		title.setText(body.getName());
		// The group name fills the placeholder in im_groupinvite_content.
		inviteContent.setText(mRootView.getResources().getString(R.string.im_groupinvite_content,body.getName()));
		convertView.setOnClickListener(mClickListener);
		convertView.setOnLongClickListener(mOnLongClickListener);
		convertView.setOnTouchListener(mOnTouchListener);
		return convertView;
	}

	// 1000: own message, 1001: message from others
	@Override
	protected int getItemResId(int viewType)
	{
		// Unknown types give 0 here, not -1 as in the other providers.
		return viewType == 1000 ? mSelfLayoutId : (viewType == 1001 ? mOthersLayoutId : 0);
	}

	@Override
	public int getProviderType()
	{
		return 105;
	}

	

}
