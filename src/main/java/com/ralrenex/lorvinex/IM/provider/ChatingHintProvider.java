/*
 * Renders centered system hint rows in a chat, such as group membership changes and red-packet
 * notices. Instead of the shared row building, it overrides getView: it inflates
 * item_im_chating_hint for a fresh view and caches its icon and text in a HintViewHolder kept in
 * the view's tag, then initHintView fills them by message subtype. Subtypes -1, -3 and -4 show the
 * body's plain content. Subtypes 66 and 17 parse a ChatingHintMessageBody and style the row by
 * hint type, and a red-packet grab hint gets a clickable span that opens the packet's details.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.lib.model.message.Message;
import com.ralrenex.entity.conversation.ChatingHintMessageBody;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class ChatingHintProvider extends ViewProvider
{

	public ChatingHintProvider(IMFunction function,ListView mListView,LorvinexBaseActivity mRootView){
		super(function,mListView,mRootView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,YWMessage data, boolean showTime, int owner, int viewType)
	{
		HintViewHolder mHintViewHolder;
		// A null convertView leaves nothing to recycle, so a new view and holder are made.
		// Otherwise the holder in the tag is reused, which assumes the recycled view came from
		// this provider.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_im_chating_hint, null);
			mHintViewHolder = new HintViewHolder();
			mHintViewHolder.mIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mHintViewHolder.mMessage = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(mHintViewHolder);
		}
		else
		{
			mHintViewHolder = (HintViewHolder) convertView.getTag();
		}
		initHintView(mHintViewHolder,data);
		return convertView;
	}
	
	@Override
	public int getProviderType()
	{
		return 14;
	}

	/**
	 * getView here calls neither getContentView nor getItemResId, so both return placeholder
	 * values.
	 */
	@Override
	protected View getContentView(int position, int owner, View view, Message msg)
	{
		return null;
	}

	@Override
	protected int getItemResId(int viewType)
	{
		return 0;
	}
	
	/**
	 * Each branch that shows a row sets icon visibility, text, color and the parent's background,
	 * because a recycled row still carries the last message's styling.
	 */
	private void initHintView(HintViewHolder viewHolder, YWMessage ywmessage){
		if (ywmessage.getSubType() == -1) {
			YWMessageBody body = ywmessage.getMessageBody();
			viewHolder.mIcon.setVisibility(View.GONE);
			viewHolder.mMessage.setText(body.getContent());
			viewHolder.mMessage.setTextColor(mActivity.getResources().getColor(R.color.white));
			((ViewGroup)viewHolder.mMessage.getParent()).setBackgroundResource(R.drawable.group_hint_nomal_bg);
		} else if (ywmessage.getSubType() == -3) {
			YWMessageBody body = ywmessage.getMessageBody();
			viewHolder.mIcon.setVisibility(View.GONE);
			viewHolder.mMessage.setText(body.getContent());
			viewHolder.mMessage.setTextColor(mActivity.getResources().getColor(R.color.white));
			((ViewGroup)viewHolder.mMessage.getParent()).setBackgroundResource(R.drawable.group_hint_nomal_bg);
		}else if (ywmessage.getSubType() == -4) {
			YWMessageBody body = ywmessage.getMessageBody();
			viewHolder.mIcon.setVisibility(View.GONE);
			viewHolder.mMessage.setText(body.getContent());
			viewHolder.mMessage.setTextColor(mActivity.getResources().getColor(R.color.white));
			((ViewGroup)viewHolder.mMessage.getParent()).setBackgroundResource(R.drawable.group_hint_nomal_bg);
		} else {
			// Subtypes matching no branch touch no views, so a recycled row keeps its previous
			// icon and text.
			if (ywmessage.getSubType() == 66
					|| ywmessage.getSubType() == 17) {
				// Parses the custom body and stores it back on the message before its hint type is
				// read.
				ChatingHintMessageBody body = (ChatingHintMessageBody) getCustomMessageBody((Message)ywmessage);
				((Message)ywmessage).setMessageBody(body);
				switch (body.getHintType()) {
				case ChatingHintMessageBody.SOMEONE_JOIN:
				case ChatingHintMessageBody.SOMEONE_QUIT:
				case ChatingHintMessageBody.SOMEONE_REMOVE:
				case ChatingHintMessageBody.BECOME_ADMIN:
				case ChatingHintMessageBody.UNDO_ADMIN:
				case ChatingHintMessageBody.DISSOLVE:
					viewHolder.mIcon.setVisibility(View.GONE);
					viewHolder.mMessage.setText(body.getMessage());
					viewHolder.mMessage.setTextColor(mActivity.getResources().getColor(R.color.white));
					((ViewGroup)viewHolder.mMessage.getParent()).setBackgroundResource(R.drawable.group_hint_nomal_bg);
					break;
				// A removal hint uses the red background instead of the normal one.
				case ChatingHintMessageBody.REMOVE:
					viewHolder.mIcon.setVisibility(View.GONE);
					viewHolder.mMessage.setText(body.getMessage());
					viewHolder.mMessage.setTextColor(Color.WHITE);
					((ViewGroup)viewHolder.mMessage.getParent()).setBackgroundResource(R.drawable.group_hint_red_bg);
					break;
				case ChatingHintMessageBody.REDPACK_GRAB:
					viewHolder.mIcon.setVisibility(View.VISIBLE);
					viewHolder.mIcon.setImageResource(R.drawable.redpack_hint_icon);
					viewHolder.mMessage.setText(getSpannableString(body));
					viewHolder.mMessage.setTextColor(mActivity.getResources().getColor(R.color.white));
					viewHolder.mMessage.setMovementMethod(new LinkMovementMethod());// 自移动的开启就是单独点击文本可以响应
					((ViewGroup)viewHolder.mMessage.getParent()).setBackgroundResource(R.drawable.group_hint_nomal_bg);
					break;
				default:
					break;
				}
				
			}
		}
	}
	
	/**
	 * Makes two characters of the hint clickable, located from the message length and the fixed
	 * 9-character suffix. For a 20-character message, getIsEmpty() == 1 gives [9, 11), the two
	 * characters just before the suffix, and getIsEmpty() == 0 gives the last two, [18, 20). Any
	 * other value leaves an empty span at 0. With getIsEmpty() == 1, the message must be at least
	 * 11 characters long, or start goes negative and setSpan throws.
	 */
	private SpannableString getSpannableString(ChatingHintMessageBody body){
		String str = "你的红包已全部领完";
		SpannableString spanString = new SpannableString(body.getMessage());
		int start = 0;
		int end = 0; 
		if(body.getIsEmpty() == 1){
			start = body.getMessage().length() - str.length() - 2;
			end = body.getMessage().length() -str.length();
		}else if(body.getIsEmpty() == 0) {
			start = body.getMessage().length() - 2;
			end = body.getMessage().length();
		}
		CustomClickSpan clickSpan = new CustomClickSpan(body.getRedId());
		spanString.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spanString;
	}
	
	
	/**
	 * Clicking the span opens the stored packet id through IMFunction.redpackDetail. It is drawn
	 * in grab_redpack_bg_color without an underline.
	 */
	private class CustomClickSpan extends ClickableSpan {
		
		private int mRedId;

		public CustomClickSpan(int redId) {
			mRedId = redId; 
		}
		@Override
		public void onClick(View widget)
		{
			mIMFunction.redpackDetail(mRedId);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) { 
		    ds.setColor(mActivity.getResources().getColor(R.color.grab_redpack_bg_color));
		    ds.setUnderlineText(false);
		}
	}


	/**
	 * Cached child views of one hint row, kept in the row's tag by getView.
	 */
	private class HintViewHolder{
		public ImageView mIcon;
		public TextView mMessage;
	}

	
}
