/*
 * Renders red-packet messages: the custom body is converted and written back onto the message, its
 * note fills tv_redpack_extra, and the action label depends on the owner. Clicking the bubble
 * passes the message from the view's tag to IMFunction.viewRedpack. Long-click and touch go to the
 * base class listeners.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.ralrenex.entity.conversation.RedpackMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class RedpackProvider extends ViewProvider{
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mIMFunction.viewRedpack((YWMessage) v.getTag());
		}
	};
	
	private int mSelfLayoutId = R.layout.item_im_redpage_self;
	private int mOthersLayoutId = R.layout.item_im_redpage_others;
	
	public RedpackProvider(IMFunction funtion, ListView listview,
			LorvinexBaseActivity activity) {
		super(funtion, listview, activity);
		
	}

	@Override
	protected View getContentView(int position, int owner, View contentView,
			Message msg) {
		RedpackMessageBody body = (RedpackMessageBody)getCustomMessageBody(msg);
		msg.setMessageBody(body);
		TextView extraTv = (TextView) contentView.findViewById(R.id.tv_redpack_extra);
		TextView viewTv = (TextView) contentView.findViewById(R.id.tv_view_redpack);
		extraTv.setText(body.getNote());
		// Owner 1000 gets the first label and 1001 the second; any other owner leaves
		// tv_view_redpack with whatever text it already has.
		if(owner == 1000){
			viewTv.setText("查看红包");
		}else if(owner == 1001){
			viewTv.setText("领取红包");
		}
		contentView.setOnLongClickListener(mOnLongClickListener);
		contentView.setOnTouchListener(mOnTouchListener);
		contentView.setOnClickListener(mOnClickListener);
		return contentView;
	}

	@Override
	protected int getItemResId(int owner) {
		// Unknown owners return -1 rather than a layout, matching the other owner checks in this
		// class.
		if(owner == 1000){
			return mSelfLayoutId;
		}else if(owner == 1001){
			return mOthersLayoutId;
		}
		return -1;
	}

	@Override
	public int getProviderType() {
		return 106;
	}

}
