/*
 * Keeps one shared instance that decides how an incoming chat message is announced: vibration and
 * a sound always, plus a status-bar notification only when the app process is neither foreground
 * nor visible. Messages whose sender id equals the id set through setCurrentUserId trigger
 * nothing. init must supply a Context before any show or cancel call, because the system services
 * are fetched lazily from it. Each alert is also gated by a switch in LorvinexConfig's shared
 * preferences that defaults to on.
 */
package com.ralrenex.lorvinex.IM;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;

import java.util.List;

public class IMNotificationManager {

    /**
     * Every message uses this one id, so a new notification replaces the previous one and cancel
     * removes whichever is showing.
     */
    private static final int NOTIFICATION_ID = 2;

    public static IMNotificationManager mInstance = new IMNotificationManager();
    private Context mContext;
    /**
     * Starts as "" and setCurrentUserId maps null to "", so the equals calls on it never hit null.
     */
    private String mCurrentId = "";
    /**
     * Sender id of the last message that raised alerts; cancelIMNotification compares against it.
     */
    private String mNotifiId = "";

    private boolean mNeedVibrator;
    private boolean mNeedSound;
    private static Bitmap mLargeIcon;
    private Vibrator mVibrator;
    private MediaPlayer mPlayer;
    private static NotificationManager mNotificationManager;


    public static IMNotificationManager getInstance() {
        return mInstance;
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        getInstance().mContext = context;
    }


    /**
     * 设置当前用户的id
     */
    public static void setCurrentUserId(String id) {
        id = id == null ? "" : id;
        getInstance().mCurrentId = id;
    }

    /**
     * 获取当前用户的id
     */
    public static String getCurrentUserId() {
        return getInstance().mCurrentId;
    }

    /**
     * 设置是否震动
     */
    public static void setNeedVibrator(boolean needVibrator) {
        getInstance().mNeedVibrator = needVibrator;
    }

    /**
     * 设置是否要声音
     */
    public static void setNeedSound(boolean needSound) {
        getInstance().mNeedSound = needSound;
    }

    /**
     * 显示消息通知
     */
    public static void showIMNotification(String usernId, String title, String content, int tag/*标记显示*/) {
        
        // A null sender id never equals the stored id, so it still raises alerts.
        if(!getInstance().mCurrentId.equals(usernId)) {
            if(isAppRunningBackground(getInstance().mContext)) {
                showNotification(title, content, tag);
                startVibrator(usernId);
                startPlaySound(usernId);
            }
            else {  //app在前台的时候
                // In the foreground only vibration and sound run, with no status-bar entry.
                startVibrator(usernId);
                startPlaySound(usernId);
            }

            // Recorded in both branches, so it can match in cancelIMNotification even when no
            // notification was posted.
            getInstance().mNotifiId = usernId;

        }
    }

    /**
     * Caches the system NotificationManager in a static field; needs mContext from init.
     */
    private void checkNotification() {
        if(mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * 取消通知栏;
     */
    public static void cancelIMNotification(String id) {
        // Cancels only when the id matches the last sender, so a request for any other id leaves
        // the notification in place.
        if(getInstance().mNotifiId.equals(id)) {
            getInstance().checkNotification();
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }


    /**
     * 当前处于前台或者后台
     */
    public static boolean isAppRunningBackground(Context context) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        String myName = "com.ralrenex.lorvinex";

        List<ActivityManager.RunningAppProcessInfo> runningApps = myManager.getRunningAppProcesses();
        // Returns true only for a process named exactly this package whose importance is neither
        // foreground nor visible; if no such entry is found, the app is treated as in the
        // foreground.
        for (ActivityManager.RunningAppProcessInfo runningApp : runningApps) {
            if (runningApp.processName.equals(myName)
                    && runningApp.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && runningApp.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示通知栏
     */
    private static void showNotification(String sendObjName, String msgData, int tag) {
        boolean isGolbalNotification = LorvinexConfig.getSharedPreferences().getBoolean("is_notification", true);
        if(isGolbalNotification) {
            try {
                getInstance().checkNotification();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getInstance().mContext);
                builder.setContentTitle(sendObjName);
                builder.setContentText(msgData);
                // Tapping opens MainActivity; R.string.app_name serves as the request code and
                // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of making
                // a new one.
                builder.setContentIntent(PendingIntent.getActivity(getInstance().mContext, R.string.app_name, new Intent(getInstance().mContext, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
                builder.setTicker(sendObjName);
                builder.setWhen(System.currentTimeMillis());
                builder.setLargeIcon(BitmapFactory.decodeResource(getInstance().mContext.getResources(), R.mipmap.ic_launcher));
                builder.setSmallIcon(R.drawable.notification_small_icon);
                builder.setAutoCancel(true);
                Notification notification = builder.build();
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 开始震动
     */
    private static void startVibrator(String id) {

        boolean isGolbalVibrator = LorvinexConfig.getSharedPreferences().getBoolean("sestting_vibration", true);
        if(isGolbalVibrator) {
            if (getInstance().mVibrator == null) {
                getInstance().mVibrator = (Vibrator) getInstance().mContext.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Values in milliseconds alternate off and on: wait 200, vibrate 100, wait 200,
            // vibrate 100.
            long[] pattern = { 200, 100, 200, 100 };
            getInstance().mVibrator.vibrate(pattern, -1); // -1不重复
        }
    }


    /**
     * 播放提示音
     */
    private static void startPlaySound(String id) {
        boolean isGolbalSound = LorvinexConfig.getSharedPreferences().getBoolean("sestting_sound", true);
        if(isGolbalSound) {
            // Sound plays only when the stored int is 0; the key joins the prefix, the user id and
            // the sender id, so for user "u1" and sender "g7" it is "groupNoticeTypeu1g7".
            boolean isRecevieMessage = LorvinexConfig.getIntByKey("groupNoticeType" + LorvinexConfig.getUserId() + id) != 0 ? false : true;
            if(isRecevieMessage) {
                if (getInstance().mPlayer == null) {
                    // Created once and reused for every later sound.
                    getInstance().mPlayer = MediaPlayer.create(getInstance().mContext, R.raw.immusic);
                }
                try {
                    getInstance().mPlayer.start();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


}
