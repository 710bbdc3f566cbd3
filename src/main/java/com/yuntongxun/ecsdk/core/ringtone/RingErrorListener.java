/*
 * Error callback for players started by playMedia. It sets the owner's status to 1, logs the
 * codes, and returns false, so MediaPlayer then runs the completion callback.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.media.MediaPlayer;

import com.yuntongxun.ecsdk.core.log.KitLog;

final class RingErrorListener implements MediaPlayer.OnErrorListener {
    final RingPlayer owner;

    RingErrorListener(RingPlayer owner) {
        this.owner = owner;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        owner.status = 1;
        KitLog.error(RingPlayer.LOG_TAG, "RingPlayer startPlayCustomRing MediaPlayer onError, what: %d :extra: %d ",
                what, extra);
        return false;
    }
}
