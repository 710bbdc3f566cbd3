/*
 * Runs the search for a match after a photo upload: it either sends a new hunch request (hunchId
 * 0) or polls retryHunch every 800 ms for an existing id, while a frame animation and an optional
 * sound play. startAnimation schedules two timers: after 3 s TipRunnable sets matchPending, and
 * after 10 s TimeoutRunnable shows failure if no match has come. ResultActivity opens only once
 * both the tip time has passed and matchs is set, whichever happens second calling goToResult. The
 * active flag, set by startAnimation and cleared by showFailure and onDestroy, stops polling,
 * resuming and the timeout. The reset button restarts the whole cycle.
 */
package com.ralrenex.lorvinex.induce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.entity.Hunch;
import com.ralrenex.entity.RetryHunch;
import com.ralrenex.entity.SendHunch;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.until.FrameAnimation;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.vip.VipCenterActivity;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.config.LorvinexConfig;

import java.util.Map;

/**
 * 找到过 启动结果界面(ResultActivity)
 * 找到后启动结果界面的过程中,显示模拟图/描述/播放声音
 */

public class InducingActivity extends BaseActivity2 implements View.OnClickListener, ResultCallback,
        ResponseCallback2, Runnable {
    /**
     * Milliseconds per frame; one pass over the 25 entries of frameIds takes 25 × 150 = 3750 ms.
     */
    private static final int FRAME_DELAY = 150;

    public static final String EXTRA_CATE_ID = "extra_cate_id";
    public static final String EXTRA_PHOTO_PATH = "extra_photo_path";
    public static final String EXTRA_PIC_URL = "extra_pic_url";
    public static final String EXTRA_EDIT_TEXT = "extra_edit_text";

    /**
     * Frame drawables handed to FrameAnimation in this order.
     */
    private static final int[] frameIds = { R.drawable.induceing_0001, R.drawable.induceing_0002,
            R.drawable.induceing_0003, R.drawable.induceing_0003, R.drawable.induceing_0004, R.drawable.induceing_0005,
            R.drawable.induceing_0006, R.drawable.induceing_0007, R.drawable.induceing_0008, R.drawable.induceing_0009,
            R.drawable.induceing_0010, R.drawable.induceing_0011, R.drawable.induceing_0012, R.drawable.induceing_0013,
            R.drawable.induceing_0014, R.drawable.induceing_0015, R.drawable.induceing_0016, R.drawable.induceing_0017,
            R.drawable.induceing_0018, R.drawable.induceing_0019, R.drawable.induceing_0020, R.drawable.induceing_0021,
            R.drawable.induceing_0022, R.drawable.induceing_0023, R.drawable.induceing_0024 };

    // 静音实现
    private class SilentSoundController implements SoundController {

        @Override
        public void start() {
        }

        @Override
        public void release() {
        }

        @Override
        public void stop(boolean fade) {
        }

    }

    /**
     * Null until a response carries matches; goToResult and TimeoutRunnable both check it.
     */
    SendHunch.HunchMatchs matchs;
    /**
     * Size ratios for the frame image and the avatar; initView shows them worked through for a
     * sample width.
     */
    private final float screenRatio = 0.9375f;
    private final float leftMarginRatio = 0.36533332f;
    private final float topMarginRatio = 0.37416667f;

    private ImageView frameImage;
    private FrameAnimation frameAnimation;
    private RoundImageView headImage;
    private String cateName;
    private View notLayout;
    private TextView doTip;
    private TextView notTip;
    private Button resetButton;

    private String editText;
    private int cateId;
    private String picUrl;
    private String photoPath;
    /**
     * Zero until a hunch exists; set from the "extra_hunch_id" extra or from the first send
     * response, and used for retries and the result.
     */
    private int hunchId;
    private ApiClient hunchService;
    private Handler handler;
    /**
     * Time from the first send response; zero makes goToResult fall back to the matched info's own
     * time.
     */
    private int matchTime;
    private boolean active;
    private DisplayImageOptions headOptions;
    private ImageLoader imageLoader;
    private boolean playSound = false;
    private SoundController soundController;
    private Runnable timeoutRunnable = new TimeoutRunnable(this);
    private Runnable tipRunnable = new TipRunnable(this);
    /**
     * Set by TipRunnable once the 3 s tip time has passed and cleared by startAnimation; while
     * false, received matches wait for the tip.
     */
    boolean matchPending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inducing;
    }

    @Override
    protected void initialize() {
        imageLoader = ImageLoader.getInstance();
        // Without the application's shared options, the fallback uses the same placeholder for
        // empty, failed and loading images and caches on disk and in memory.
        if (application != null) {
            headOptions = application.imageOption();
        } else {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(R.drawable.image_loading_bg);
            builder.showImageOnFail(R.drawable.image_loading_bg);
            builder.showImageOnLoading(R.drawable.image_loading_bg);
            builder.cacheOnDisk(true);
            builder.cacheInMemory(true);
            builder.considerExifParams(true);
            builder.imageScaleType(ImageScaleType.EXACTLY);
            headOptions = builder.build();
        }

        hunchService = ApiClient.getInstance();

        handler = new Handler();

        // Same key and default as the settings switch, so sound is on unless the user turned it
        // off.
        this.playSound = LorvinexConfig.getBooleanByKey(LorvinexConfig.InduceConfig.keyIsPlaySound(), true);
        if (this.playSound) {
            soundController = new PlayingSoundController(this);
        } else {
            soundController = new SilentSoundController();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is missing.
            cateId = intent.getIntExtra(EXTRA_CATE_ID, -1);
            cateName = CateNames.getCateName(cateId);
            picUrl = intent.getStringExtra(EXTRA_PIC_URL);
            photoPath = intent.getStringExtra(EXTRA_PHOTO_PATH);
            editText = intent.getStringExtra(EXTRA_EDIT_TEXT);
            // A non-zero id makes initView poll retries instead of sending a new hunch.
            hunchId = intent.getIntExtra("extra_hunch_id", 0);
        } else {
            finish();
        }

    }

    @Override
    protected void initView() {
        // The "sound closed" icon is shown only when sound is off.
        findViewById(R.id.iv_sound_closed).setVisibility(playSound ? View.GONE : View.VISIBLE);
        notLayout = findViewById(R.id.inducing_not_layout);
        notLayout.setVisibility(View.INVISIBLE);

        doTip = (TextView) findViewById(R.id.inducing_do_tip);
        doTip.setText(getString(R.string.inducing_tip, cateName));
        doTip.setOnClickListener(this);

        notTip = (TextView) findViewById(R.id.inducing_not_tip);
        notTip.setText(getString(R.string.indcuing_not_tip, cateName));

        headImage = (RoundImageView) findViewById(R.id.userImageHead);
        resetButton = (Button) findViewById(R.id.induce_reset);
        resetButton.setOnClickListener(this);
        String headUrl = LorvinexConfig.getUserInfo().getAvatar();
        imageLoader.displayImage(headUrl, headImage, headOptions);

        frameImage = (ImageView) findViewById(R.id.frame_imageview);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        // Example: a width of 1080 px gives a height of (int)(1080 / 0.9375) = 1152 px.
        int screenHeight = (int) (screenWidth / screenRatio);
        frameImage.getLayoutParams().height = screenHeight;

        int headLeftMargin = (int) (screenWidth * leftMarginRatio);
        // For 1080 × 1152 the margins are (int)(1080 × 0.36533332) = 394 and (int)(1152 ×
        // 0.37416667) = 431.
        int headTopMargin = (int) (screenHeight * topMarginRatio);
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) headImage.getLayoutParams();
        lParams.leftMargin = headLeftMargin;
        lParams.topMargin = headTopMargin;

        int headWidth = screenWidth - 2 * headLeftMargin;
        // With those margins the avatar box is 1080 − 788 = 292 px wide and 1152 − 862 = 290 px
        // high.
        int headHeight = screenHeight - 2 * headTopMargin;
        // The margin terms cancel, so the width is headWidth and the height below is headHeight.
        lParams.width = headLeftMargin + headWidth - headLeftMargin;
        lParams.height = headTopMargin + headHeight - headTopMargin;
        lParams.gravity = Gravity.NO_GRAVITY;

        frameAnimation = new FrameAnimation(frameImage);
        frameAnimation.setFrames(frameIds, FRAME_DELAY);

        findViewById(R.id.userImageHead).setOnClickListener(this);
        // A new search sends the hunch; a known id starts the 800 ms retry poll.
        if (hunchId == 0) {
            requestHunch();
        } else {
            scheduleRetry();
        }
        // Starts the timers, animation and sound right after the request is sent.
        startAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Animation and sound come back only while the search is still running; after a failure
        // they stay stopped.
        if (active) {
            frameAnimation.start();
            soundController.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused in every case; the sound is stopped with fading.
        frameAnimation.stop();
        soundController.stop(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Restores the searching views and restarts the timers; once the first response has set
        // hunchId, a reset polls retries instead of sending a new hunch.
        case R.id.induce_reset:
            frameAnimation.start();
            frameImage.setVisibility(View.VISIBLE);
            doTip.setVisibility(View.VISIBLE);
            notLayout.setVisibility(View.INVISIBLE);
            startAnimation();
            if (hunchId == 0) {
                requestHunch();
            } else {
                scheduleRetry();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing active and removing all three callbacks keeps pending polls and timers from
        // running against the destroyed activity.
        active = false;
        handler.removeCallbacks(this);
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(tipRunnable);
        soundController.release();
        super.onDestroy();
    }

    private void startAnimation() {
        // Schedules the 10 s timeout and the 3 s tip. showFailure removes them, so a reset does
        // not leave two copies queued.
        handler.postDelayed(timeoutRunnable, 10 * 1000);
        handler.postDelayed(tipRunnable, 3 * 1000);
        active = true;
        matchPending = false;
        frameAnimation.start();
        soundController.start();
    }

    private void requestHunch() {
        // The response comes back to onSucces as a SendHunch.
        hunchService.sendHunch(editText, picUrl, cateId, this);
    }

    /**
     * Stores the match; it navigates now only if the tip time has passed, otherwise TipRunnable
     * calls goToResult later.
     */
    private void onMatchsReceived(SendHunch.HunchMatchs hunch) {
        this.matchs = hunch;
        if (matchPending) {
            goToResult();
        }
    }

    /**
     * Does nothing while matchs is null. It fills the my* fields with this user's category, photo,
     * text and time and the to* fields from the matched info, then starts ResultActivity and
     * finishes this screen.
     */
    final void goToResult() {
        if (matchs != null) {
            Hunch.HunchUserInfo info = matchs.getData();
            info.setId(hunchId);
            info.setMycate(cateId);
            info.setMypic(photoPath);
            info.setMytext(editText);
            // matchTime is zero when the match came from a retry without a first-response time, so
            // the matched time is used.
            info.setMytime(matchTime == 0 ? info.getTime() : matchTime);
            info.setIs_same_cate(matchs.getIs_same_cate());
            info.setTopic(info.getPic());
            info.setTotext(info.getText());
            info.setTotime(info.getTime());
            info.setNum(matchs.getNum());
            Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra("extra_friend_info", info);
            intent.putExtra("extra_play_sound", playSound);
            intent.putExtra("extra_pic_url", picUrl);
            intent.putExtra("extra_hunch_id", hunchId);
            intent.setAction("ResultActivity.action_induce_result");
            // When the server flags an automatic VIP and the stored user has none, the local user
            // is marked VIP until now plus 3 × 24 × 3600 = 259200 seconds, and a chat announcement
            // linking to VipCenterActivity is pushed.
            if (matchs.getIs_auto_add_vip() == 1) {
                UserInfo user = LorvinexConfig.getUserInfo();
                if (user.getIsSvip() == 0) {
                    int endTime = (int) (System.currentTimeMillis() / 1000 + 3 * 24 * 3600);
                    user.setIsSvip(1);
                    user.setEndtime(endTime);
                    String content = getString(R.string.induce_vip_tip);
                    pushChatAnnouncement("[url=\"content://" + VipCenterActivity.class.getName() + "\":text=\"" + content + "\"]");
                }
            }
            startActivity(intent);
            finish();
        }
    }

    private void pushChatAnnouncement(String chatString) {
        // Starts the push service by action name with the message and method type "isChatAnn".
        Intent intent = new Intent("com.ralrenex.service.PushService");
        intent.putExtra("msg", chatString);
        Bundle b = new Bundle();
        b.putString("MethodType", "isChatAnn");
        intent.putExtras(b);
        startService(intent);
    }

    /**
     * Stops the sound without fading, swaps the animation for the failure layout and shows msg, or
     * the default tip with the category name when msg is null. Clearing active and all pending
     * callbacks ends polling and both timers until a reset.
     */
    private void showFailure(String msg) {
        soundController.stop(false);
        frameAnimation.stop();

        frameImage.setVisibility(View.INVISIBLE);
        doTip.setVisibility(View.INVISIBLE);
        notLayout.setVisibility(View.VISIBLE);
        if (msg == null) {
            notTip.setText(getString(R.string.indcuing_not_tip, cateName));
        } else {
            notTip.setText(msg);
        }
        active = false;
        handler.removeCallbacks(this);
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(tipRunnable);
    }

    private void scheduleRetry() {
        // run() fires after 800 ms; each retry with no data schedules the next one, so polling
        // continues until a match, a failure or destroy.
        handler.postDelayed(this, 800);
    }

    @Override
    public void run() {
        // Skipped after a failure or destroy, which stops the poll loop.
        if (active) {
            hunchService.retryHunch(hunchId, this);
        }
    }

    /**
     * Puts the send-request messages for codes −3 to −9 into the map returned by getCommonErrors,
     * then looks up the code; a code absent from the map gives null.
     */
    private String getErrorMessage(int code) {
        Map<Integer, String> map = ErrorMessages.getCommonErrors();
        map.put(-3, "感应的文字为空");
        map.put(-4, "感应的文字长度不难超过25个长度");
        map.put(-5, "感应的图片不能为空");
        map.put(-6, "分类不存在");
        map.put(-7, "当前用户不存在或被锁定");
        map.put(-8, "经度非法");
        map.put(-9, "纬度非法");
        return map.get(code);
    }

    /**
     * For retries, code −3 is set to the "感应ID不存在" message before the lookup.
     */
    private String getRetryErrorMessage(int code) {
        Map<Integer, String> map = ErrorMessages.getCommonErrors();
        map.put(-3, "感应ID不存在");
        return map.get(code);
    }

    @Override
    public void onSucces(Object t) {
        // SendHunch answers the first request and RetryHunch answers each poll.
        if (t instanceof SendHunch) {// 第一次请求
            SendHunch hunch = (SendHunch) t;
            if (hunch.getS() == 1) {
                // No matches yet (no data, no matchs, or a count of 0): the hunch id is kept and
                // polling starts. With no data at all nothing is scheduled, and the 10 s timeout
                // ends the search.
                if (hunch.getD() == null || hunch.getD().getMatchs() == null
                        || hunch.getD().getMatchs().getNum() == 0) {
                    if (hunch.getD() != null) {
                        this.hunchId = hunch.getD().getHunchid();
                        scheduleRetry();
                    } else {
                        debugError("进行第二次重新感应失败因为getD()==null");
                    }
                } else {
                    this.hunchId = hunch.getD().getHunchid();
                    this.matchTime = hunch.getD().getTime();
                    onMatchsReceived(hunch.getD().getMatchs());
                }
            } else {
                // An error status only shows a message; the animation keeps running until the
                // timeout shows the failure.
                showMsg(getErrorMessage(hunch.getS()));
            }
        } else if (t instanceof RetryHunch) {
            RetryHunch retry = (RetryHunch) t;
            if (retry.getS() == 1) {
                // A successful retry without data is polled again after 800 ms.
                if (retry.getD() == null || retry.getD().getData() == null) {
                    scheduleRetry();
                } else {
                    onMatchsReceived(retry.getD());
                }
            } else {
                showMsg(getRetryErrorMessage(retry.getS()));
            }
        }
    }

    @Override
    public void onError(String error) {
        debugError(error);
        // Errors and disconnects end the search right away with a fixed message.
        showFailure("发生了异常");
    }

    @Override
    public void onNetDisconnect() {
        showFailure("网络不给力");
    }


    /**
     * After the 3 s tip time the result may be shown: a match already received is shown now,
     * a later one as soon as it arrives.
     */
    private static class TipRunnable implements Runnable {
        /**
         * Holds the activity so this static runnable can reach its fields.
         */
        private InducingActivity activity;

        TipRunnable(InducingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Set before the call, so a match that arrives later goes straight to the result in
            // onMatchsReceived.
            activity.matchPending = true;
            activity.goToResult();
        }
    }

    /**
     * After 10 s with no match the search stops and the failure is shown.
     */
    private static class TimeoutRunnable implements Runnable {
        private InducingActivity activity;

        TimeoutRunnable(InducingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Fails only if the search is still running and no match has been received.
            if (activity.active && activity.matchs == null) {
                activity.showFailure(null);
            }
        }
    }
}
