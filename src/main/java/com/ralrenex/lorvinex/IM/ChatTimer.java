/*
 * Times a chat for one order against a total duration and saves its progress in SharedPreferences,
 * so that a later startTimer call can resume an unfinished session. startTimer loads the saved
 * state and either resumes it or starts the given order. It then schedules a task every 10 seconds
 * that recomputes elapsed time, posts ChatAlertEventMessage events on EventBus and saves the
 * state. The fields are shared between the caller's thread and the Timer thread. stopTimer cancels
 * the timer and saves.
 */
package com.ralrenex.lorvinex.IM;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatTimer {

    private static ChatTimer mInstance;
    private SharedPreferences mPreferences;

    public static final String KEY_DETAIL = "detail";
    public static final String KEY_TOTLE_DURATION = "totle_duration";
    public static final String KEY_CURRENT_DURATION = "current_duration";
    public static final String KEY_BUYER_ID = "buyer_id";
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_SELLER_ID = "seller_id";

    private SharedPreferences.Editor mEditor;
    private static final String CHAT_DURATION_SHARED = "chat_duration";
    private HashMap<String, Object> mParams = new HashMap<>();

    private long mDuration;
    private long mStartTime;
    private Timer mTimer;

    private int mOrderId;
    private int mBuyerId;
    private int mSellerId;
    private long mCurrentDuration;

    /**
     * Remaining-time threshold for the reminder, in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private long mAlertTime = 5 * 60 * 1000;

    public static ChatTimer getInstance(Context context) {

        // The first caller's context builds the preferences, and later contexts are ignored.
        return mInstance == null ? (mInstance = new ChatTimer(context)) : mInstance;
    }

    private ChatTimer(Context context) {

        mPreferences = context.getSharedPreferences(CHAT_DURATION_SHARED, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public void startTimer(int orderId, long duration, int buyerId, int sellerId) {

        // 没有计时器运行
        if (mTimer == null) {

            // Overwrites the fields with the saved values. If the saved order is unfinished, the
            // arguments passed in are ignored.
            read();

            // 本地保存的订单还没有计时结束, 需要继续计时
            if (mOrderId > 0 && mCurrentDuration < mDuration) {

                // Backdates the start so elapsed time continues from the saved value. With 120000
                // ms saved, the start is now minus 120000, and the first tick reports about
                // 120000.
                mStartTime = SystemClock.elapsedRealtime() - mCurrentDuration;

                mTimer = new Timer();
                mTimer.schedule(new SimplerTimerTask(), 0, 10 * 1000);
            } else {

                mOrderId = orderId;
                mDuration = duration;
                mBuyerId = buyerId;
                mSellerId = sellerId;

                mCurrentDuration = 0;
                mStartTime = SystemClock.elapsedRealtime();

                mTimer = new Timer();
                mTimer.schedule(new SimplerTimerTask(), 0, 10 * 1000);

            }

        }
    }

    public void stopTimer() {

        if (mTimer != null) {

            mTimer.cancel();
            mTimer = null;
        }

        write();
    }


    private void read() {

        // Defaults to -1 when nothing is saved, so the mOrderId > 0 check fails and the new order
        // starts.
        mOrderId = mPreferences.getInt(KEY_ORDER_ID,-1);
        String detail = mPreferences.getString(KEY_DETAIL, null);
        // With no saved detail, the duration and ids keep their in-memory values.
        if (!TextUtils.isEmpty(detail)) {

            try {
                JSONObject jsonObject = new JSONObject(detail);

                mDuration = jsonObject.getLong(KEY_TOTLE_DURATION);
                mCurrentDuration = jsonObject.getLong(KEY_CURRENT_DURATION);
                mBuyerId = jsonObject.getInt(KEY_BUYER_ID);
                mSellerId = jsonObject.getInt(KEY_SELLER_ID);

                mParams.put(KEY_TOTLE_DURATION,mDuration);
                mParams.put(KEY_CURRENT_DURATION,mCurrentDuration);
                mParams.put(KEY_BUYER_ID,mBuyerId);
                mParams.put(KEY_SELLER_ID,mSellerId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void write() {

        mParams.put(KEY_TOTLE_DURATION, mDuration);
        mParams.put(KEY_CURRENT_DURATION, mCurrentDuration);
        mParams.put(KEY_BUYER_ID, mBuyerId);
        mParams.put(KEY_SELLER_ID, mSellerId);
        // The JSON is built from the reused mParams map. commit() writes synchronously, once per
        // tick as well as on stop.
        JSONObject object = new JSONObject(mParams);
        String datail = object.toString();
        mEditor.putInt(KEY_ORDER_ID, mOrderId);
        mEditor.putString(KEY_DETAIL,datail);
        mEditor.commit();
    }

    private class SimplerTimerTask extends TimerTask {

        @Override
        public void run() {

            // Kept so the check below can detect the tick that crosses the threshold.
            long previousDuration = mCurrentDuration;
            // 当前计时
            mCurrentDuration = SystemClock.elapsedRealtime() - mStartTime;
            // Sent on every tick with isEnd false, carrying the elapsed milliseconds.
            EventBus.getDefault().post(new ChatAlertEventMessage(mAlertTime,false,mCurrentDuration));

            // 剩余5分钟时发提醒
            if (mDuration - previousDuration > mAlertTime && mDuration - mCurrentDuration <= mAlertTime) {
                // Fires only on the tick where remaining time drops from above 300000 to at most
                // 300000. With a duration of 1800000, previous 1490000 (310000 left) and current
                // 1500000 (300000 left), it fires.
                EventBus.getDefault().post(new ChatAlertEventMessage(mAlertTime,false,mCurrentDuration));
            }
            // 结束
            if (mCurrentDuration >= mDuration) {
                EventBus.getDefault().post(new ChatAlertEventMessage(mAlertTime,true,mCurrentDuration));
                // Cancelling inside the task stops further runs. The write below then saves
                // current ≥ duration, so the next startTimer starts fresh.
                mTimer.cancel();
                mTimer = null;
            }

            write();
        }
    }

    /**
     * Posted on EventBus: the alert threshold, whether time is up, and the elapsed milliseconds.
     */
    public static class ChatAlertEventMessage {

        public final long mAleraTime;
        public final boolean isEnd;
        public final long mCurrentDuration;

        public ChatAlertEventMessage(long aleraTime,boolean isEnd,long currentDuration) {

            this.mAleraTime = aleraTime;
            this.isEnd = isEnd;
            mCurrentDuration = currentDuration;
        }
    }

}
