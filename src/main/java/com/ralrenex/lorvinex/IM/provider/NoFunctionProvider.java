/*
 * Renders a custom message as a plain text bubble, reusing the text message layouts. The body is
 * converted through the base class, written back onto the message, and its message string is shown
 * in the tv_content view. Provider type 15 identifies this renderer to the base class.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.lib.model.message.Message;
import com.ralrenex.entity.conversation.NoFunctionMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class NoFunctionProvider extends ViewProvider {
	
	private int mSelfLayoutId = R.layout.item_im_text_msg_self;
	private int mOthersLayoutId = R.layout.item_im_text_msg_others;
	
	public NoFunctionProvider(IMFunction funtion, ListView listview,
			LorvinexBaseActivity activity) {
		super(funtion, listview, activity);
	}

	@Override
	protected View getContentView(int position, int owner, View contentView,
			Message msg) {
		NoFunctionMessageBody body = (NoFunctionMessageBody) getCustomMessageBody(msg);
		msg.setMessageBody(body);
		TextView tv = (TextView) contentView.findViewById(R.id.tv_content);
		tv.setText(body.getMessage());
		return contentView;
	}

	@Override
	protected int getItemResId(int owner) {
		// Owner 1000 picks the self layout and 1001 the others layout; any other owner yields -1.
		if(owner == 1000){
			return mSelfLayoutId;
		}else if(owner == 1001){
			return mOthersLayoutId;
		}
		return -1;
	}

	@Override
	public int getProviderType() {
		return 15;
	}

}
