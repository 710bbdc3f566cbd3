/*
 * Plays one video whose location arrives in the "path" intent extra. A progress dialog stays up
 * until the player is prepared, and the screen closes when playback ends or when the covering
 * clickView is tapped. Any DownloadVoice playback is stopped before the video loads.
 */
package com.ralrenex.lorvinex.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.ralrenex.until.DownloadVoice;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class VideoViewActivity extends LorvinexBaseActivity {
	private VideoView video1;
	public static final String VEDIO_PATH = "path";

	@Override
    protected int getLayoutId() {
	    return R.layout.activity_video_view;
    }

	@Override
    protected void initialize() {

    	// Stopped first so audio from DownloadVoice does not play over the video.
    	DownloadVoice.getInstance().stop();

		// Shown before the URI is set; onPrepared is the only place that dismisses it.
		progressDialog.DialogCreate().show();
		
        video1 = (VideoView) findViewById(R.id.video1);
		String path = getIntent().getStringExtra(VEDIO_PATH);
		debugError("播放地址: = "+path);
		video1.setVideoURI(Uri.parse(path));
		
		video1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
				video1.start();
			}
		});
		
		video1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Playback is one-shot: finishing on completion means the video is never replayed.
				VideoViewActivity.this.finish();
			}
		});
		video1.requestFocus();
		
		id(R.id.clickView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

	@Override
    protected void initView() {
	    
    }
}
