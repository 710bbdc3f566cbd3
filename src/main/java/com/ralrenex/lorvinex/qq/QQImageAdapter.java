/*
 * Builds one item view per media entry of a post; the constructor's type decides how the string
 * list becomes entries. Types 2 and 11 make one image per string, type 4 makes a single video
 * entry, and type 3 makes a single voice entry. getLorvinexView reuses rows through ViewHolder,
 * loads each cover and sets an icon by type. Its click handler sends a blurred tap to the red-pack
 * listener, toggles voice playback on the shared DownloadPlayVoice instance, starts the video
 * screen, or opens the image viewer. UpdateVoiceProcess mirrors playback progress onto the round
 * progress bar.
 */
package com.ralrenex.lorvinex.qq;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.myview.BlurImageView;
import com.ralrenex.myview.RoundProgressBar;
import com.ralrenex.until.DownloadPlayVoice;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;

import java.util.ArrayList;
import java.util.List;

public class QQImageAdapter extends LorviNexAdapter {

	LorvinexBaseActivity activity;
	/**
	 * Holder of the first voice row bound; voice progress is always drawn on this holder's views,
	 * whichever row is being bound or clicked.
	 */
	private ViewHolder cSingleHolder;
	int type;
	OnClickRedPackListener mOnClickRedPackListener;
	List<XyImagePath> imageList;
	/**
	 * When true, covers are drawn blurred and every tap goes to the red-pack listener instead of
	 * opening the media.
	 */
	boolean isBlur = false;
	String avatar;
	private final String TAG = "Carter";
	private OnPlayClickListener onPlayClickListener;// 点击音频、语音、视屏的播放事件

	public QQImageAdapter(LorvinexBaseActivity activity, List<String> lists, int type, int duration, String avatar) {
		super();
		this.activity = activity;
		this.type = type;
		this.imageList = new ArrayList<>();
		// Any type other than 2, 3, 4 or 11 leaves imageList empty, so getCount returns 0 and no
		// rows are shown.
		if (type == 2 || type == 11) {
			for (String url : lists) {
				XyImagePath xyImagePath = new XyImagePath();
				xyImagePath.setBgImage(url);
				imageList.add(xyImagePath);
			}
		} else if (type == 4) {
			XyImagePath xyImagePath = new XyImagePath();
			// Type 4 needs at least two strings: index 0 is the video path and index 1 the cover,
			// or get throws IndexOutOfBoundsException.
			xyImagePath.setBgImage(lists.get(1));
			xyImagePath.setPath(lists.get(0));
			xyImagePath.setType(type);
			imageList.add(xyImagePath);
		} else if (type == 3) {
			XyImagePath xyImagePath = new XyImagePath();
			// The voice entry uses the avatar argument as its cover and keeps the duration, which
			// later sets the progress bar maximum.
			xyImagePath.setBgImage(avatar);
			xyImagePath.setPath(lists.get(0));
			xyImagePath.setType(type);
			xyImagePath.setDuration(duration);
			imageList.add(xyImagePath);
		}

	}

	public void setOnClickRedPackListener(OnClickRedPackListener listener) {
		this.mOnClickRedPackListener = listener;
	}

	public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
		this.onPlayClickListener = onPlayClickListener;
	}

	public void setIsBlur(boolean isBlur) {
		this.isBlur = isBlur;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		XyImagePath xyImagePath = imageList.get(position);
		ViewHolder holder = null;
		 final DownloadPlayVoice playVoice = DownloadPlayVoice.getInstance();

		// A null convertView means a new row: inflate it and store the holder as its tag;
		// otherwise reuse the holder already attached.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.qq_image_item, null);
			holder.picImage = (BlurImageView) convertView
					.findViewById(R.id.QQItemImage);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.imageTypeIcon);
			holder.roundProgressBar = (RoundProgressBar) convertView
					.findViewById(R.id.roundProgressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.picImage.setBlur(isBlur);
		// Every cover URL gets the "@200w_200h_1" suffix before loading, with the loader and
		// display options taken from the owning activity.
		activity.imageLoader.displayImage(
				xyImagePath.getBgImage() + "@200w_200h_1", holder.picImage,
				activity.options);
		if (type == 3) {
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.typeIcon.setImageResource(R.drawable.recording_icon);
			holder.roundProgressBar.setVisibility(View.GONE);
			// The maximum is the duration times 100, so a duration of 5 gives 500 and the bar
			// moves in 100 steps per unit of duration.
			holder.roundProgressBar
					.setMax(xyImagePath.getDuration() * 100);

			boolean isSame = true;
			if (cSingleHolder == null) {
				cSingleHolder = holder;
			}

			// If this voice path is already playing when the row is bound, the playback listener
			// is reattached and onStart shows the bar at once.
			if (isSame && playVoice.isPlaying(xyImagePath.getPath())
					) {
				UpdateVoiceProcess updateVoiceProcess = new UpdateVoiceProcess(cSingleHolder);

				playVoice.setOnPlayingListener(updateVoiceProcess);
				updateVoiceProcess.onStart();
			}

		} else if (type == 4) {
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.roundProgressBar.setVisibility(View.GONE);
			holder.typeIcon.setImageResource(R.drawable.medio_icon);
		} else {
			holder.typeIcon.setVisibility(View.GONE);
			holder.roundProgressBar.setVisibility(View.GONE);
		}

		// A new listener is set on every bind and captures this position's entry, so a recycled
		// view always acts on its current item.
		convertView.setOnClickListener(new OnImageClickListener(holder) {
			@Override
			public void onClick(View v, ViewHolder holder) {
				if (isBlur) {
					if (mOnClickRedPackListener != null) {
						mOnClickRedPackListener.onClickRedPack();
					}
				} else if (type == 3) {
					String url = xyImagePath.getPath();
					int Duration = xyImagePath.getDuration();
					// The player's listener is replaced before playOrStop so the shared player
					// reports to this adapter's voice row.
					playVoice.setOnPlayingListener(new UpdateVoiceProcess(
							cSingleHolder));
					playVoice.playOrStop(url, Duration);
					if (onPlayClickListener != null) {
						onPlayClickListener.onPlayClick();
					}
				} else if (type == 4) {
					Intent intent = new Intent(activity, VideoViewActivity.class);
					intent.putExtra("path", xyImagePath.getPath());
					activity.startActivity(intent);
				} else {
					ArrayList<String> urlLists = new ArrayList<String>();
					for (int i = 0; i < imageList.size(); i++) {
						// Entries with id -1 are left out of the viewer's list, while the default
						// file is still this position's cover.
						if(imageList.get(i).getId()!=-1){
							urlLists.add(imageList.get(i).getBgImage());
						}
					}
					Intent intent = new Intent(activity,GlanceImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("files", urlLists);
					bundle.putString("defaulefile", imageList.get(position).getBgImage());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Passes the holder captured at bind time into a two-argument onClick, which anonymous
	 * subclasses override; the base version does nothing.
	 */
	private class OnImageClickListener implements View.OnClickListener {
		private ViewHolder holder;

		private OnImageClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			this.onClick(v, holder);
		}

		protected void onClick(View v, ViewHolder holder) {

		}

	}

	private static class ViewHolder {
		BlurImageView picImage;
		ImageView typeIcon;
		RoundProgressBar roundProgressBar;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	/**
	 * Returns the position itself, not the XyImagePath entry.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface OnClickRedPackListener {
		void onClickRedPack();
	}

	public interface OnPlayClickListener {
		void onPlayClick();
	}

	/**
	 * Playback listener that swaps the type icon for the round progress bar while a voice clip
	 * plays.
	 */
	private class UpdateVoiceProcess implements
			DownloadPlayVoice.OnPlayingListener {
		private RoundProgressBar roundBar;
		private ImageView typeIcon;
		private final int PROCESS_MAX;

		private UpdateVoiceProcess(ViewHolder holder) {
			roundBar = holder.roundProgressBar;
			typeIcon = holder.typeIcon;
			// The maximum is read once here, so setMax has to run before this listener is built,
			// as getLorvinexView does.
			PROCESS_MAX = holder.roundProgressBar.getMax();
		}

		public ViewHolder getViewHolder() {
			return holder;
		}

		private ViewHolder holder;

		@Override
		public void onStart() {
			roundBar.setVisibility(View.VISIBLE);
			typeIcon.setVisibility(View.GONE);

		}

		@Override
		public void onProcess(float process) {
			// Progress is clamped to 1 and inverted, so the bar counts down: with a maximum of
			// 500, process 0.2 gives 400 and process 1 gives 0.
			if (process > 1) {
				process = 1;
			}
			process = 1 - process;
			int value = (int) (PROCESS_MAX * process);
			roundBar.setProgress(value);

		}

		@Override
		public void onStop() {
			roundBar.setVisibility(View.GONE);
			typeIcon.setVisibility(View.VISIBLE);

		}

	};
}
