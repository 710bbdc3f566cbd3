/*
 * Completion callback for incoming-ring players. When a play ran over 70 seconds since the owner's
 * startTime, it sets status 4. While the owner is still started, it builds a ReplayTask with the
 * same source, delay, looping flag and stream type. It posts that task on the owner's main-looper
 * handler after duration milliseconds and stores it in replayTask, so stopRing can remove it.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.yuntongxun.ecsdk.core.util.UriUtils;

/**
 * 播放结束后，若仍处于播放状态则延时重新播放铃声
 */
final class ReplayCompletionListener implements MediaPlayer.OnCompletionListener {
    final RingPlayer owner;
    final long duration;
    final boolean looping;
    final int streamType;
    final Uri uri;
    final AssetFileDescriptor descriptor;

    ReplayCompletionListener(RingPlayer owner, AssetFileDescriptor afd, Uri uri, long duration, boolean looping, int streamType) {
        this.owner = owner;
        this.descriptor = afd;
        this.uri = uri;
        this.duration = duration;
        this.looping = looping;
        this.streamType = streamType;
    }

    public final void onCompletion(MediaPlayer mp) {
        if((UriUtils.currentTime() - owner.startTime) > 70000) {
            owner.status = 4;
        }

        if(owner.isStarted) {
            owner.replayTask = owner.new ReplayTask(descriptor, uri, duration, looping, streamType);
            owner.handler.postDelayed(owner.replayTask, duration);
        }
    }
}
