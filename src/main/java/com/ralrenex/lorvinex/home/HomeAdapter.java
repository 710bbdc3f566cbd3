/*
 * Binds AngelIndexInfo entries to home grid rows showing avatar, name, service type, price,
 * location time and a media badge. Voice (type 2) and video (type 3) badges are tappable. Video
 * opens a player screen. Voice plays through the shared DownloadPlayVoice instance, with an
 * UpdateVoiceProcess listener driving a round countdown bar on the row. The player is shared and
 * rows are recycled, so cPlayHashCode records which holder started playback. Its listener is
 * dropped when that holder is bound to another item and reattached when a row showing the playing
 * URL is bound.
 */
package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.AngelIndex;
import com.ralrenex.entity.AngelIndex.AngelIndexInfo;
import com.ralrenex.myview.RoundProgressBar;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.DownloadPlayVoice;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.time.SelectMinuteActivity;

import java.util.List;

public class HomeAdapter extends LorviNexAdapter {

	LorvinexBaseActivity activity;
	List<AngelIndex.AngelIndexInfo> lists;
	ImageLoader loader;
	DisplayImageOptions options;
	int height;
	public HomeAdapter(LorvinexBaseActivity activity,List<AngelIndex.AngelIndexInfo> lists) {
		this.activity = activity;
		this.lists = lists;
		loader = ImageLoader.getInstance();
		options = activity.application.imageOption();
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen width minus 5dp, halved for the avatar height; if 5dp is 15 pixels on a
		// 1080-pixel screen, that is (1080 - 15) / 2 = 532 pixels.
		int width = metric.widthPixels - (int)BitmapCondense.DIPtoPX(activity, 5);// 父容器宽度
		height = width / 2;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return lists == null?0:lists.size();
	}

	@Override
	public AngelIndexInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int cPlayHashCode;            //正在播放对象的HashCode

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		AngelIndexInfo angelIndexInfo = lists.get(position);
		ViewHolder holder = null;
		DownloadPlayVoice playVoice = DownloadPlayVoice.getInstance();
		
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_home_layout);
			holder.imageHead = (ImageView)convertView.findViewById(R.id.imageHead);
			holder.typeIcon = (ImageView)convertView.findViewById(R.id.typeIcon);
			holder.roundProgressBar = (RoundProgressBar)convertView.findViewById(R.id.roundProgressBar);
			holder.angelUserName = (TextView)convertView.findViewById(R.id.angelUserName);
			holder.serviceTypeText = (TextView)convertView.findViewById(R.id.serviceTypeText);
			holder.angelPriceText = (TextView)convertView.findViewById(R.id.angelPriceText);
			holder.locationTime = (TextView)convertView.findViewById(R.id.locationTime);
			holder.cutPriceIcon = (ImageView)convertView.findViewById(R.id.cutPriceIcon);
			holder.typeIconPanel = convertView.findViewById(R.id.typeIconPanel);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
			// When this recycled holder is the one that started playback and the player reports
			// playing, the listener is cleared so that progress for the old item is not drawn on
			// the new one.
			if(holder.hashCode() == cPlayHashCode && playVoice.isPlaying()) {
				playVoice.setOnPlayingListener(null);              //如果是正在播放，而且是同一个对象则释放监听
			}
		}
		
		// Time is in seconds and is turned into milliseconds before formatting.
		holder.locationTime.setText(ComputingTime.calculateInvalidTime(angelIndexInfo.getTime() * 1000L));
		String imagePath = angelIndexInfo.getAvatar();
		if(angelIndexInfo.getUrls() == null) {
			holder.typeIcon.setVisibility(View.GONE);
			holder.roundProgressBar.setVisibility(View.GONE);
			// The tag records the media type, or 0 when the entry has no media.
			holder.typeIcon.setTag(0);
		}else {
			if(angelIndexInfo.getUrls().getType() == 2) {
				// For voice, extra holds the duration as an integer string; Integer.parseInt
				// throws on a non-numeric value.
				int duration = Integer.parseInt(angelIndexInfo.getUrls().getExtra()); //录音时长
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.typeIcon.setImageResource(R.drawable.recording_icon);
				holder.roundProgressBar.setVisibility(View.GONE);
				// The bar's maximum is the duration times 100, so 30 gives 3000; it must be set
				// before UpdateVoiceProcess is created, because that listener reads it only once.
				holder.roundProgressBar.setMax(duration * 100);
				// If this entry's URL is the one playing, the bar is shown at once and the
				// listener moves to this holder.
				if(playVoice.isPlaying(angelIndexInfo.getUrls().getUrl())) {
					UpdateVoiceProcess listener = new UpdateVoiceProcess(holder);
					listener.onStart();
					playVoice.setOnPlayingListener(listener);
				}
			}else if(angelIndexInfo.getUrls().getType() == 3) {
				holder.typeIcon.setImageResource(R.drawable.medio_icon);
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.roundProgressBar.setVisibility(View.GONE);
			}else {
				holder.typeIcon.setVisibility(View.GONE);
				holder.roundProgressBar.setVisibility(View.GONE);
			}
			
			holder.typeIcon.setTag(angelIndexInfo.getUrls().getType());
		}
		//服务方式
		switch (angelIndexInfo.getAngel_service_flag()) {
		case 1:
			holder.serviceTypeText.setText("文字聊天");
			break;
		case 2:
			holder.serviceTypeText.setText("语音聊天");
			break;
		case 3:
			holder.serviceTypeText.setText("视频聊天");
			break;
		}
		//价格
		if(angelIndexInfo.getAngel_discount() != 100 && angelIndexInfo.getAngel_discount() != 0) {
			holder.cutPriceIcon.setVisibility(View.VISIBLE);
			holder.angelPriceText.setText(PriceUtil.getCutMoney(angelIndexInfo.getService_price(), angelIndexInfo.getAngel_discount()));
		}else {
			holder.cutPriceIcon.setVisibility(View.GONE);
			// Service price is in hundredths, so 1500 becomes 15.0 before formatting.
			holder.angelPriceText.setText(SelectMinuteActivity.formatMoney(angelIndexInfo.getService_price() / 100.0) + "");
		}
		//头像高度
		holder.imageHead.getLayoutParams().height = height;
		loader.displayImage(imagePath + "@200w_200h_1", holder.imageHead, options);
		holder.angelUserName.setText(UserHelper.getFriendGemo(angelIndexInfo.getUid(), angelIndexInfo.getNickname()));
		
		// The listener captures this holder and entry, so a tap acts on what the row shows now,
		// not on what it first displayed.
		holder.typeIconPanel.setOnClickListener(new OnPlayIconClickListener(holder, angelIndexInfo) {
			@Override
			public void onClick(View v, ViewHolder holder,AngelIndexInfo angelInfo) {
				int type = angelInfo.getUrls().getType();
				if(type == 3) {
					Intent intent = new Intent(HomeAdapter.this.activity, VideoViewActivity.class);
					intent.putExtra("path", angelInfo.getUrls().getUrl());
					HomeAdapter.this.activity.startActivity(intent);
				}else if(type == 2) {
					String url = angelInfo.getUrls().getUrl();
					int duration = Integer.parseInt(angelInfo.getUrls().getExtra());
					// Points the shared player at this row's listener before toggling playback,
					// then records the holder as the one playing.
					playVoice.setOnPlayingListener(new UpdateVoiceProcess(holder));
					playVoice.playOrStop(url, duration);
					cPlayHashCode = holder.hashCode();
				}
			}
		});
		
		return convertView;
	}
	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
	
	/**
	 * Stores a holder and an entry at construction and forwards the plain click to the
	 * three-argument onClick.
	 */
	private abstract class OnPlayIconClickListener implements View.OnClickListener {
		private ViewHolder viewHolder;
		private AngelIndexInfo angelInfo;
		private OnPlayIconClickListener(ViewHolder holder,AngelIndexInfo angelInfo) {
			this.viewHolder = holder;
			this.angelInfo = angelInfo;
		}
		@Override
		public void onClick(View v) {
			onClick(v, viewHolder,angelInfo);
		}
		
		public abstract void onClick(View v, ViewHolder holder,AngelIndexInfo angelInfo);
	}

	class ViewHolder {
		RoundProgressBar roundProgressBar;
		ImageView imageHead;
		ImageView typeIcon;
		TextView angelUserName;
		TextView serviceTypeText;
		TextView angelPriceText;
		TextView locationTime;
		ImageView cutPriceIcon;
		View typeIconPanel;
	}
	
	private class UpdateVoiceProcess implements DownloadPlayVoice.OnPlayingListener {
		
		private ViewHolder viewHolder;
		private RoundProgressBar roundBar;
		/**
		 * Read once from the bar at construction; later setMax calls do not change it.
		 */
		private final int PROCESS_MAX;
		
		private UpdateVoiceProcess(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
			this.roundBar = viewHolder.roundProgressBar;
			this.PROCESS_MAX = viewHolder.roundProgressBar.getMax();
		}
		
		@Override
		public void onStart() {
			roundBar.setVisibility(View.VISIBLE);
			viewHolder.typeIcon.setVisibility(View.GONE);
		}

		@Override
		public void onProcess(float process) {
			// Progress is clamped to 1, and the bar shows the remaining share; with a max of 3000
			// and progress 0.25 the value is 2250, so the bar counts down.
			if (process > 1)
				process = 1;
			int value = (int) ((1 - process) * PROCESS_MAX);
			roundBar.setProgress(value);
		}

		@Override
		public void onStop() {
			// Hides the bar and shows the badge again.
			roundBar.setVisibility(View.GONE);
			viewHolder.typeIcon.setVisibility(View.VISIBLE);
		}
	}
}
