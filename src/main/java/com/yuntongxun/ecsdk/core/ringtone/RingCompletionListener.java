/*
 * Completion callback for players started by playMedia. It sets the owner's status to 4 when over
 * 70 seconds passed since startTime, then fires the finish listener once and clears it.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.media.MediaPlayer;

import com.yuntongxun.ecsdk.core.util.UriUtils;

final class RingCompletionListener implements MediaPlayer.OnCompletionListener {
    final RingPlayer owner;

    RingCompletionListener(RingPlayer owner) {
        this.owner = owner;
    }

    public final void onCompletion(MediaPlayer mp) {
        if((UriUtils.currentTime() - owner.startTime) > 70000) {
            owner.status = 4;
        }
        if(owner.playFinishListener != null) {
            owner.playFinishListener.onPlayFinished();
            owner.playFinishListener = null;
        }
    }
}
