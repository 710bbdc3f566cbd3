/*
 * Renders voice and video call records as an icon and a text line. The custom body is converted
 * and written back onto the message, and the icon is picked from the call type and owner. The base
 * class state view is disabled before listeners are attached.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.ralrenex.entity.conversation.VoipCallMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class VoipCallProvider extends ViewProvider{

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			YWMessage msg = (YWMessage) v.getTag();
		}
	};
	private int mSelfLayoutId = R.layout.item_im_voip_call_self;
	private int mOthersLayoutId = R.layout.item_im_voip_call_others;
	public VoipCallProvider(IMFunction funtion, ListView listview,
			LorvinexBaseActivity activity) {
		super(funtion, listview, activity);
	}

	@Override
	protected View getContentView(int position, int owner, View contentView,
			Message msg) {
		VoipCallMessageBody body = (VoipCallMessageBody) getCustomMessageBody(msg);
		msg.setMessageBody(body);
		
		TextView tv = (TextView) contentView.findViewById(R.id.tv_text);
		ImageView iv = (ImageView) contentView.findViewById(R.id.iv_icon);
		
		String callType = body.getCallType();
		// Calling equals on the literal keeps a null call type from throwing. Only voice or video
		// with owner 1000 or 1001 sets an icon; any other combination leaves iv unchanged.
		if("voice".equals(callType)){
			if(owner == 1000){
				iv.setImageResource(R.drawable.ic_voice_call_self);
			}else if(owner == 1001){
				iv.setImageResource(R.drawable.ic_voice_call_others);
			}
		}else if("video".equals(callType)){
			if(owner == 1000){
				iv.setImageResource(R.drawable.ic_video_call_self);
			}else if(owner == 1001){
				iv.setImageResource(R.drawable.ic_video_call_others);
			}
		}
		// The text comes from the body whatever the call type, including types that set no icon.
		tv.setText(body.getText());
		
		setStateViewEnable(false);
		contentView.setOnClickListener(mClickListener);
		contentView.setOnLongClickListener(mOnLongClickListener);
		contentView.setOnTouchListener(mOnTouchListener);
		return contentView;

	}

	@Override
	protected int getItemResId(int owner) {
		// Owners other than 1000 and 1001 get -1 instead of a layout.
		if(owner == 1000){
			return mSelfLayoutId;
		}else if(owner == 1001){
			return mOthersLayoutId;
		}
		return -1;
	}

	@Override
	public int getProviderType() {
		return 107;
	}
}
