/*
 * Renders plain text messages straight from the message content, with no custom body conversion,
 * into an ImTextView whose link colour depends on the owner.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.lib.model.message.Message;
import com.ralrenex.myview.ImTextView;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class TextProvider extends ViewProvider {
	
	private int mSelfLayoutId = R.layout.item_im_text_msg_self;
	private int mOthersLayoutId = R.layout.item_im_text_msg_others;
	
	public TextProvider(IMFunction funtion, ListView listview,
			LorvinexBaseActivity activity) {
		super(funtion, listview, activity);
	}

	@Override
	public int getItemResId(int owner) {
		if(owner == 1000){
			return mSelfLayoutId;
		}else if(owner== 1001){
			return mOthersLayoutId;
		}
		return -1;
	}
	
	@Override
	public View getContentView(int position, int owner, View contentView,Message msg) {
		String content = msg.getContent();
		ImTextView tv = (ImTextView) contentView.findViewById(R.id.tv_content);
		// Own messages (owner 1000) get white links; every other owner gets url_color.
		if(owner == 1000){
			tv.setUrlColor(mActivity.getResources().getColor(R.color.white));
		}else{
			tv.setUrlColor(mActivity.getResources().getColor(R.color.url_color));
		}
		tv.setText(content);
		// Tag and listeners go on the text view rather than the whole item, so the long-click and
		// touch handlers fire from the text view, which carries the message in its tag.
		tv.setTag(msg);
		tv.setOnLongClickListener(mOnLongClickListener);
		tv.setOnTouchListener(mOnTouchListener);
		
		return contentView;
	}

	@Override
	public int getProviderType() {
		return 101;
	}

}
