/*
 * Renders a chat row for a location message. The layout depends on whether the message is one's
 * own or another's, the tv_addr text view shows the message content, and tapping the row hands the
 * message to IMFunction.viewMap, while long-press and touch use the listeners inherited from
 * ViewProvider.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class AddrProvider extends ViewProvider 
{
	private static final String TAG = "AddrProvider";
	/**
	 * Reads the message back from the tapped view's tag, so it depends on the row's tag holding a
	 * YWMessage.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			YWMessage msgtxt = (YWMessage) v.getTag();
			mIMFunction.viewMap(msgtxt);
		}
	};
	private int mSelfLayoutId = R.layout.item_im_addr_msg_self;
	private int mOthersLayoutId = R.layout.item_im_addr_msg_others;
	public AddrProvider(IMFunction function,ListView mListView,LorvinexBaseActivity mRootView){
		super(function,mListView,mRootView);
	}

	// 1000: own message, 1001: message from others
	@Override
	public int getItemResId(int viewType)
	{
		// Any other view type yields -1.
		return viewType == 1000 ? mSelfLayoutId : (viewType == 1001 ? mOthersLayoutId : -1);
	}

	@Override
	public View getContentView(int position, int viewType, View convertView,
			Message msg)
	{
		TextView tv = (TextView) convertView.findViewById(R.id.tv_addr);
		tv.setText(msg.getContent());
		convertView.setOnClickListener(mClickListener);
		convertView.setOnLongClickListener(mOnLongClickListener);
		convertView.setOnTouchListener(mOnTouchListener);
		return convertView;
	}

	@Override
	public int getProviderType()
	{
		// Fixed type code that identifies this provider.
		return 103;
	}



}
