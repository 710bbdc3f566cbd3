/*
 * Plays incoming, outgoing and disconnect rings from asset, raw-resource or file sources, with
 * vibration for incoming calls. playRing picks the source. It sends incoming rings to
 * playRingtone, which repeats through ReplayCompletionListener and ReplayTask on a main-looper
 * handler, and sends the others to playMedia. stopRing cancels vibration, releases the player,
 * drops any queued replay and restores the audio state that setSpeakerOn saved. RingConfig holds
 * the settings, which updateRingConfig edits and syncRingConfig saves to or loads from the
 * database config store.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.yuntongxun.ecsdk.core.log.KitLog;
import com.yuntongxun.ecsdk.core.storage.DatabaseManager;
import com.yuntongxun.ecsdk.core.storage.DatabaseSession;
import com.yuntongxun.ecsdk.core.env.SdkEnvironment;
import com.yuntongxun.ecsdk.core.util.LooperHandler;
import com.yuntongxun.ecsdk.core.util.UriUtils;
import com.yuntongxun.ecsdk.core.config.ConfigStore;

import java.io.File;

/**
 * 用于接电话，打电话时候播放本地铃声
 * 调用playRing开始播放铃声，调用stopRing停止播放
 *
 */
public class RingPlayer {
    
    /**
     * True from the first setSpeakerOn call until stopRing; it keeps repeated calls from
     * overwriting the state saved before ringing.
     */
    private boolean mIsSpkStatusChanged = false;
    private int mSavedAudioMode = AudioManager.MODE_NORMAL;
    private boolean mSavedSpeakerStatus = false;// save audio status for restore
    private AudioManager mAudioManager;
    private Vibrator mVibrator;
    public final Context context;

    private MediaPlayer mediaPlayer;
    /**
     * 状态，0 初始状态；
     * 1 MediaPlayer error状态；
     * 3 MediaPlayer 启动耗时超过2s；
     * 4 MediaPlayer 播放结束时距开始超过70s；
     * */
    int status;
    /**
     * Time of the latest play attempt, compared by the listeners (70 s) and the start check (2 s)
     * to set status.
     */
    long startTime;
    public static final String LOG_TAG = KitLog.getLogTag(RingPlayer.class);

    /**
     * Uses the AudioManager shared by SdkEnvironment when present, else the system service; with a
     * null context neither service is fetched.
     */
    public RingPlayer(Context context) {
        this.context = context;
        if(this.context != null) {
            mAudioManager = SdkEnvironment.getInstance().audioManager;
            if(mAudioManager == null) {
                mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            }
            mVibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }
    
    /**
     * Saves mode and speaker state only on the first call, then sets the mode from the saved
     * speaker state on SDK 3 and 4 or on Samsung with SDK 5 to 7. On every SDK above 4 it also
     * reapplies the saved speaker state. The argument is only logged.
     */
    public final void setSpeakerOn(boolean outSpeakerPhoneOn) {
        KitLog.info(LOG_TAG, "setSpeakerStatus, isSpeakerOn: %b, mIsSpkStatusChanged: %b",
                outSpeakerPhoneOn, mIsSpkStatusChanged);
        if (!mIsSpkStatusChanged) {
            mSavedAudioMode = mAudioManager.getMode();
            mSavedSpeakerStatus = mAudioManager.isSpeakerphoneOn();
        }
        
        mIsSpkStatusChanged = true;
        
        int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        if (3 == sdkVersion || 4 == sdkVersion) {
            if (mSavedSpeakerStatus) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        } else {
            // 三星系列 SDK 5~7 单独设置通话模式
            if (android.os.Build.BRAND.equals("Samsung")
                    || android.os.Build.BRAND.equals("samsung")) {
                if (5 == sdkVersion || 6 == sdkVersion || 7 == sdkVersion) {
                    if (mSavedSpeakerStatus) {
                        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                    } else {
                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                }
            }
            
            mAudioManager.setSpeakerphoneOn(mSavedSpeakerStatus);
        }
    }
    
    /**
     * An unknown type leaves allow false and returns. A path without one of the three prefixes
     * plays nothing.
     */
    public final void playRing(int type, long firstDelayTime, int streamType) {
        // 判断是否允许播放响铃音频
        boolean allow = false;
        if(ringConfig == null) {
            allow = true;
        } else {
            switch (type) {
            case RingPlayer.RingType.INCOMING:
                allow = ringConfig.incomingEnabled;
                break;
            case RingPlayer.RingType.OUTGOING:
                allow = ringConfig.outgoingEnabled;
                break;
            case RingPlayer.RingType.DISCONNECT:
                allow = ringConfig.disconnectEnabled;
                break;
            }
        }
       
        if(!allow) {
            KitLog.debug(LOG_TAG, "not enable play ringTone .");
            return;
        }
        String file = null;
        switch (type) {
        case RingPlayer.RingType.INCOMING:
            file = ringConfig.incomingRing;
            break;
        case RingPlayer.RingType.OUTGOING:
            file = ringConfig.outgoingRing;
            break;
        case RingPlayer.RingType.DISCONNECT:
            file = ringConfig.disconnectRing;
            break;
        }
        
        // 静音、震动模式下来电不播放铃声
        boolean isDisableRing = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ||
                mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
        
        if(file.startsWith("assets://")) {
            String indexAssets = file.substring(file.indexOf("assets://") + 9);
            try {
                // Opens the asset through the SDK-wide context; a missing asset throws and is only
                // logged.
                AssetFileDescriptor fd = SdkEnvironment.getContext().getAssets().openFd(indexAssets);
                if(type == RingPlayer.RingType.INCOMING) {
                    playRingtone(fd, null, firstDelayTime,
                            !isDisableRing, streamType);
                } else {
                    // Outgoing rings loop until stopRing; disconnect rings play once and then fire
                    // the finish listener.
                    boolean isLoop = type == RingPlayer.RingType.OUTGOING;
                    playMedia(fd, null, streamType, isLoop);
                }
            } catch(Exception e) {
                KitLog.printErrStackTrace(LOG_TAG, e, "get Exception on startPlayCustomRing");
            }
        } else if(file.startsWith("raw://")) {
            int resId = UriUtils.parseInt(file.substring(file.indexOf("raw://") + 6), 0);
            if(type == RingPlayer.RingType.INCOMING) {
                playRingtone(null, Uri.parse("android.resource://"
                        + context.getPackageName() + "/" + resId), firstDelayTime,
                        !isDisableRing, streamType);
            } else {
                boolean isLoop = type == RingPlayer.RingType.OUTGOING;
                playMedia(null, Uri.parse("android.resource://"+ context.getPackageName() + "/" + resId), streamType, isLoop);
            }
        } else if(file.startsWith("file://")) {
            String indexFile = file.substring(file.indexOf("file://") + 7);
            if(type == RingPlayer.RingType.INCOMING) {
                playRingtone(null, Uri.fromFile(new File(indexFile)), firstDelayTime,
                        !isDisableRing, streamType);
            } else {
                boolean isLoop = type == RingPlayer.RingType.OUTGOING;
                playMedia(null, Uri.fromFile(new File(indexFile)), streamType, isLoop);
            }
        }

    }

    /**
     * Uses a fresh MediaPlayer with synchronous prepare. isStarted is set only after start
     * succeeds, so after a failed setup stopRing leaves the player alone.
     */
    private void playMedia(AssetFileDescriptor afd, final Uri uri, int streamType, boolean loop) {
        startTime = UriUtils.currentTime();
        mediaPlayer = new MediaPlayer();
        try {
            if (afd != null) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            mediaPlayer.setOnCompletionListener(new RingCompletionListener(this));
            mediaPlayer.setOnErrorListener(new RingErrorListener(this));
            // Saves the audio state for stopRing to restore; playRingtone does not make this call.
            setSpeakerOn(true);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setVolume(0.6f, 0.6f);
            mediaPlayer.setLooping(loop);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // A prepare-and-start taking over 2000 ms is recorded as status 3.
            if((UriUtils.currentTime() - startTime) > 2000) {
                status = 3;
            }
            isStarted = true;
        } catch (Throwable e) {
            KitLog.printErrStackTrace(LOG_TAG, e, "new MediaPlayer failed, ");
            if(playFinishListener != null) {
                playFinishListener.onPlayFinished();
                playFinishListener = null;
            }
        }
    }
    
    /**
     * run calls playRingtone with the same arguments, so the cycle goes on until stopRing removes
     * the task or clears isStarted.
     */
    final class ReplayTask implements Runnable {
    	private long duration;
    	private boolean looping;
    	private int streamType;
        private Uri mUri;
        private AssetFileDescriptor afd;
        
        public ReplayTask(AssetFileDescriptor afd, Uri uri, long duration, boolean looping, int streamType) {
        	this.afd = afd;
        	this.mUri = uri;
        	this.duration = duration;
        	this.looping = looping;
        	this.streamType = streamType;
        }
        
        public final void run() {
        	playRingtone(afd, mUri, duration, looping, streamType);
        }
    }
    
    /**
     * Audio is prepared and started only when looping is true. MediaPlayer looping stays off, so
     * each end goes through ReplayCompletionListener, which waits duration ms before the next
     * pass. With looping false the player is never prepared, and only vibration may run.
     */
    private void playRingtone(AssetFileDescriptor afd, Uri uri, long duration,
                              boolean looping, int streamType) {
    	startTime = UriUtils.currentTime();
    	mediaPlayer = new MediaPlayer();
        try {
            if (afd != null) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            mediaPlayer.setOnCompletionListener(new ReplayCompletionListener(this, afd, uri, duration, looping, streamType));
            mediaPlayer.setOnErrorListener(new CustomRingErrorListener(this));
            
            mediaPlayer.setAudioStreamType(streamType);
            if (looping) {
            	mediaPlayer.setVolume(0.6f, 0.6f);
            	mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();
                isStarted = true;
            }
            
            // 铃音模式，震动
            int mode = mAudioManager.getRingerMode();
            int vibrateMode = mAudioManager
                    .getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            // Vibrates in vibrate mode, or in normal mode with ringer vibration on; silent mode
            // does not vibrate.
            if (mode == AudioManager.RINGER_MODE_VIBRATE
                    || (mode == AudioManager.RINGER_MODE_NORMAL && vibrateMode == AudioManager.VIBRATE_SETTING_ON)) {
                // Fetched again because stopRing sets mVibrator to null.
                mVibrator = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                
                if(mVibrator != null) {
                    // 按 1s 震动和等待 再次震动
                    long[] pattern = { 1 * 1000, 1 * 1000, 1 * 1000, 1 * 1000 };
                    // The pattern is 1 s off, 1 s on, twice. Repeat index 0 restarts it until
                    // cancel, and each replay calls vibrate again.
                    mVibrator.vibrate(pattern, 0);
                }
            }
            
            if((UriUtils.currentTime() - startTime) > 2000) {
                status = 3;
            }
        } catch (Throwable e) {
            // Failures here are only logged; no finish listener is called.
            KitLog.printErrStackTrace(LOG_TAG, e, "new MediaPlayer failed, ");
        }
    }

    /**
     * Vibration is cancelled even when isStarted is false, which covers a vibrate-only incoming
     * ring; the player steps need isStarted.
     */
    public final void stopRing() {
        KitLog.debug(LOG_TAG, "stop, isStarted: %b", isStarted);
        if(mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        
        if (mediaPlayer != null && isStarted) {
            try {
                KitLog.debug(LOG_TAG, "RingPlayer stop ");
                mediaPlayer.stop();
                mediaPlayer.release();
                // Removing the queued ReplayTask keeps it from creating a new player after the
                // stop.
                if(replayTask != null) {
                	handler.removeCallbacks(replayTask);
                }
                isStarted = false;
                // Restores the state saved by the first setSpeakerOn call, then clears the flag so
                // the next ring saves fresh values.
                if (mIsSpkStatusChanged) {
                    mAudioManager.setSpeakerphoneOn(mSavedSpeakerStatus);
                    mAudioManager.setMode(mSavedAudioMode);
                }
                
                mIsSpkStatusChanged = false;
            } catch (Exception e) {
                KitLog.printErrStackTrace(LOG_TAG, e, "get Exception MediaPlayer stop");
            }
        }
    }

    /**
     * Latest replay posted by ReplayCompletionListener, kept so stopRing can remove it.
     */
    ReplayTask replayTask;
    public boolean isStarted = false;
    /**
     * Starts with all three rings enabled and the default asset paths; both update methods replace
     * it only with a new RingConfig.
     */
    private RingPlayer.RingConfig ringConfig = new RingConfig();
    OnPlayFinishListener playFinishListener;
    LooperHandler handler = new LooperHandler(Looper.getMainLooper());
    
    public final void setPlayFinishListener(
            OnPlayFinishListener playFinishListener) {
        this.playFinishListener = playFinishListener;
    }

    /**
     * Type codes 1, 2 and 3 accepted by playRing.
     */
    public final static class RingType {
        public static final int INCOMING = 1;
        public static final int OUTGOING = INCOMING +1;
        public static final int DISCONNECT = OUTGOING + 1;
        private final static int[] VALUES = new int[] {INCOMING, OUTGOING, DISCONNECT};
        
        public final static int[] values()
        {
            // Returns a copy so callers cannot change VALUES.
            return (int[])RingPlayer.RingType.VALUES.clone();
        }
        
        protected RingType() {
        
        }
    }

    public static final class RingConfig {
        /** Indicates that the configuration changed and has not been saved yet */
        boolean dirty = false;

        /** Indicates the incoming ringtone enabled */
        boolean incomingEnabled = true;
        
        /** Indicates the outgoing ringtone enabled */
        boolean outgoingEnabled = true;
        
        /** Indicates the disconnect ringtone enabled */
        boolean disconnectEnabled = true;

        /** Incoming ringtone */
        String incomingRing = "assets://incoming.ogg";
        
        /** Outgoing ringtone */
        String outgoingRing = "assets://outgoing.ogg";
        
        /** Disconnect ringtone */
        String disconnectRing = "assets://busy.ogg";

    }
    
    /**
     * Called when a playMedia ring ends or fails to start, then cleared.
     */
    public interface OnPlayFinishListener {
        
        void onPlayFinished();
    }

    /**
     * Names match case-sensitively. Each known name sets that ring's flag and path and marks the
     * config dirty in memory until syncRingConfig saves it. "Ring_silent" only stops the current
     * ring, and other names do nothing.
     */
    public final void updateRingConfig(boolean enabled, String type, String path) {
        if(ringConfig == null) {
            ringConfig = new RingConfig();
        }
        if ("InComing".equals(type)) {
            ringConfig.incomingEnabled = enabled;
            ringConfig.incomingRing = path;
            ringConfig.dirty = true;
        }
        if ("OutGoing".equals(type)) {
            ringConfig.outgoingEnabled = enabled;
            ringConfig.outgoingRing = path;
            ringConfig.dirty = true;
        }
        if ("Disconnect".equals(type)) {
            ringConfig.disconnectEnabled = enabled;
            ringConfig.disconnectRing = path;
            ringConfig.dirty = true;
        }
        if ("Ring_silent".equals(type)) {
            stopRing();
        }
    }

    public final void syncRingConfig() {
        if(ringConfig == null) {
            ringConfig = new RingConfig();
        }
        if (ringConfig.dirty) {
            KitLog.debug(LOG_TAG, "update RingPlayer builder.");
            DatabaseSession session = DatabaseManager.getSession();
            if (session != null) {
                ConfigStore configStore = session.getConfigStore();
                // Key 24 stores the dirty flag, true here, so a later load knows settings were
                // saved. Without a session dirty stays set and the save is retried on the next
                // call.
                configStore.set(24, ringConfig.dirty);
                configStore.set(19, ringConfig.incomingEnabled);
                configStore.set(18, ringConfig.incomingRing);
                configStore.set(21, ringConfig.outgoingEnabled);
                configStore.set(20, ringConfig.outgoingRing);
                configStore.set(23, ringConfig.disconnectEnabled);
                configStore.set(22, ringConfig.disconnectRing);
                ringConfig.dirty = false;
            }
        } else {
            DatabaseSession session = DatabaseManager.getSession();
            if (session != null) {
                ConfigStore configStore = session.getConfigStore();
                // Loads only after a save. A path is read only when its flag is on, so with key 19
                // stored false, incomingEnabled becomes false and incomingRing keeps its current
                // value.
                if (UriUtils.isTrue((Boolean) configStore.get(24))) {
                    ringConfig.incomingEnabled = UriUtils.isTrue((Boolean) configStore.get(19));
                    if (ringConfig.incomingEnabled) {
                        ringConfig.incomingRing =  UriUtils.safeString((String) configStore.get(18));
                    }
                    ringConfig.outgoingEnabled = UriUtils.isTrue((Boolean) configStore.get(21));
                    if (ringConfig.outgoingEnabled) {
                        ringConfig.outgoingRing = UriUtils.safeString((String) configStore.get(20));
                    }
                    ringConfig.disconnectEnabled = UriUtils.isTrue((Boolean) configStore.get(23));
                    if (ringConfig.disconnectEnabled) {
                        ringConfig.disconnectRing = UriUtils.safeString((String) configStore.get(22));
                    }
                }
            }
        }
    }
}
