/*
 * Renders voice-message rows with the clip length in seconds, a speaker icon and a bubble whose
 * width grows with the clip length. The icon animates only for the row whose list position equals
 * mPlayingPosition. That position is only stored here and set from outside through
 * setPlayingPosition, so the list has to be rebound after it changes for the animation to move.
 * Tapping a row passes its message to IMFunction.playSpeech, and for messages from others an extra
 * indicator stays visible until the audio body is marked read.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.HashSet;

public class AudioProvider extends ViewProvider 
{
	/**
	 * List position of the clip being played; -1 matches no row, so no icon animates.
	 */
	private int mPlayingPosition = -1;
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			YWMessage msg = (YWMessage) v.getTag();
			mIMFunction.playSpeech(msg);
		}
	};
	private int mSelfLayoutId = R.layout.item_im_speech_msg_self;
	private int mOthersLayoutId = R.layout.item_im_speech_msg_others;
	private HashSet<YWMessage> mLoadingChats = new HashSet<YWMessage>();
	public AudioProvider(IMFunction function,ListView mListView,LorvinexBaseActivity mRootView){
		super(function,mListView,mRootView);
	}

	// 1000: own message, 1001: message from others
	@Override
	public int getItemResId(int owner)
	{
		return owner == 1000 ? mSelfLayoutId : (owner == 1001 ? mOthersLayoutId : -1);
	}
	
	@Override
	public View getContentView(int position, int owner, View view, Message msg)
	{
		YWAudioMessageBody audioBody = (YWAudioMessageBody) msg.getMessageBody();
		ImageView ivSpeech = (ImageView) view.findViewById(R.id.iv_speech);
		TextView tvDuration = (TextView) view.findViewById(R.id.tv_duration);
		int dur = audioBody.getPlayTime();
		tvDuration.setText(dur + "''");
		// Width in pixels from getSpeechViewWidth. It is applied to the whole row for own messages
		// and to the speech icon's parent for messages from others.
		int widgth = getSpeechViewWidth(dur);
		if(owner==1000)
		{
			ivSpeech.setBackgroundResource(R.drawable._speexplay3);
			if (mPlayingPosition == position)
			{
				ivSpeech.setBackgroundResource(R.drawable.speechplay_img);
				// The cast requires the playing background to be an AnimationDrawable, and start()
				// runs its frames.
				AnimationDrawable anim = (AnimationDrawable) ivSpeech.getBackground();
				anim.start();
			}
			else
				ivSpeech.setBackgroundResource(R.drawable._speexplay3);
			view.getLayoutParams().width = (widgth);
		}
		else if (owner == 1001)
		{
			ivSpeech.setBackgroundResource(R.drawable.speexplay3);
			if (mPlayingPosition == position)
			{
				ivSpeech.setBackgroundResource(R.drawable.speechplay_user_img);
				AnimationDrawable anim = (AnimationDrawable) ivSpeech.getBackground();
				anim.start();
			}
			else
				ivSpeech.setBackgroundResource(R.drawable.speexplay3);
			ImageView ivListenState = (ImageView) view.findViewById(R.id.iv_listen_state);
			// The listen indicator is hidden once the body reads as read and shown otherwise.
			if (audioBody.getHasRead() == YWMessageType.ReadState.read)
			{
				ivListenState.setVisibility(View.GONE);
			}
			else
				ivListenState.setVisibility(View.VISIBLE);
			((ViewGroup) ivSpeech.getParent()).getLayoutParams().width = (widgth);
		}
		view.setOnClickListener(mClickListener);
		view.setOnLongClickListener(mOnLongClickListener);
		view.setOnTouchListener(mOnTouchListener);
		return view;
	}

	@Override
	public int getProviderType()
	{
		return 102;
	}

	// scales linearly between min and max width over 60 seconds
	private int getSpeechViewWidth(int duration){
		int minWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.speex_item_view_min_width);
		int maxWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.speex_item_view_max_width);
		int dWidth = maxWidth - minWidth;
		// With min 100 px and max 220 px, unit is 2 px per second, so a 10 second clip gives 100 +
		// 20 + 0.5, truncated to 120. Durations past 60 seconds are not clamped and give widths
		// beyond max.
		float unit = (dWidth / 60f);
		int result = (int) (minWidth + (duration * unit) + 0.5f);
		return result;
	}
	/**
	 * Only stores the position; rows show the change when they are next bound.
	 */
	public void setPlayingPosition(int position){
		this.mPlayingPosition = position;
		
	}
	
	public int getPlayingPosition(){
		return mPlayingPosition;
	}


}
