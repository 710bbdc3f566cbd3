/*
 * Renders one custom chat message type as a card with a title, a description and a remote image
 * inside the conversation list. The constructor builds a single set of image-loading options that
 * every row reuses. getContentView fills the row from the parsed message body and attaches the
 * click, long-click and touch listeners. getItemResId picks a layout by row type. A tap passes the
 * YWMessage stored as the tapped view's tag to the IM function's viewZero.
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
import com.ralrenex.entity.conversation.ZeroShareMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class ZeroShareProvider extends ViewProvider {

	/**
	 * Shared by all rows. The view's tag is cast to YWMessage without a check, so any row using
	 * this listener must carry a YWMessage tag.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			YWMessage ywMessage = (YWMessage) v.getTag();
			mIMFunction.viewZero(ywMessage);

		}
	};

	private DisplayImageOptions mOption;

	private int mSelfLayoutId = R.layout.item_im_zero_share_self;

	private int mOthersLayoutId = R.layout.item_im_zero_share_others;

	/**
	 * Builds the display options once. Empty URIs, failed loads and in-progress loads all show the
	 * default drawable. Results are cached in memory and on disk. RGB_565 uses 2 bytes per pixel
	 * instead of 4, at the cost of alpha.
	 */
	public ZeroShareProvider(IMFunction function, ListView conversationList, LorvinexBaseActivity context) {
		super(function, conversationList, context);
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
	protected View getContentView(int type, int position, View view, Message msgObj) {
		ZeroShareMessageBody body = (ZeroShareMessageBody) getCustomMessageBody(msgObj);
		// Stores the typed body back on the message, so code that reads the message later sees the
		// parsed body.
		msgObj.setMessageBody(body);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView des = (TextView) view.findViewById(R.id.tv_content);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		title.setText(body.getTitle());
		des.setText(body.getDes());
		// The load is asynchronous; the default drawable shows until it finishes or fails.
		mLoader.displayImage(body.getImage(), iv_pic, mOption);
		view.setOnClickListener(mClickListener);
		view.setOnLongClickListener(mOnLongClickListener);
		view.setOnTouchListener(mOnTouchListener);
		return view;
	}

	@Override
	public int getProviderType() {
		return 111;
	}

	@Override
	protected int getItemResId(int type) {
		// A type of 1000 selects the self layout; every other type falls back to the others
		// layout.
		return type == 1000 ? mSelfLayoutId : mOthersLayoutId;
	}
}
