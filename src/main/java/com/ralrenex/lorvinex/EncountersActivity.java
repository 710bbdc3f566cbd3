/*
 * Runs a card-swiping screen that shows nearby users of the opposite sex one card at a time. Users
 * arrive from ApiClient.getEncounters in pages and are appended to users, which CardAdapter
 * displays inside SwipeCardGroup. The dislike button swipes left. Say-hello opens
 * EncountersInputActivity for a message, then sends it through ChatCenter and swipes right.
 * Non-SVIP users hit a wait after maxCards swipes: a 30-second ClockView countdown whose start
 * time is saved per user in SharedPreferences, so reopening the screen resumes it. canRequest
 * allows only one page request at a time, and each callback path clears it.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.entity.ChatTextMsg;
import com.ralrenex.entity.Encounters;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.DateUtil;
import com.ralrenex.until.LocationHelper;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.PrivacyUtils;
import com.ralrenex.myview.ClockView;
import com.ralrenex.myview.SwipeCardGroup;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.lorvinex.config.VipConfig;
import com.ralrenex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.List;

public class EncountersActivity extends BaseActivity2 implements
        SwipeCardGroup.SwipeCardListener {

    private static final String TAG = "EncountersActivity";
    /**
     * The wait length in seconds; it sets the ClockView duration and is the cutoff used when an
     * interrupted wait is resumed.
     */
    private static final int CLOCK_DURATION = 30;// 轮换获取缘分的间隔时间

    private static final String PREFS_NAME = "encounter_record";
    /**
     * The user id is appended to this key, so each account on the device keeps its own wait start
     * time.
     */
    private static final String KEY_START_TIME = "start_time";

    SwipeCardGroup cardGroup;

    private CardAdapter cardAdapter;

    View waitGroup;
    private ClockView clockView;
    TextView clockText;

    /**
     * This many swipes trigger the wait. SVIP users get 0, and because swipeCount is already 1
     * when it is first compared, the wait never triggers for them.
     */
    int maxCards = 20;

    ArrayList<UserInfo> users = new ArrayList<UserInfo>();

    private View dislikeButton;
    private View sayHelloButton;
    private View pendingButton;

    private final int dislikeId = 1;
    private final int sayHelloId = 2;

    private ApiClient api;

    /**
     * Seconds since the epoch, taken once in initialize and sent with every page request made by
     * this screen.
     */
    private int requestTime;

    /**
     * Set to the opposite of the user's sex; it stays -1 when the user's sex is neither 1 nor 2.
     */
    private int targetSex = -1;// 目标性别，1男；2女。
    private boolean canRequest = true;
    private boolean hasMore = true;// 是否有更多可以请求
    private boolean firstLoad = true;

    private ImageView emptyImage;// 卡片用完时显示的图片

    private ChatCenter imManager;

    private UserInfo currentUser;

    int swipeCount = 0;
    /**
     * Starts at 0 and goes down by one for each greeting sent; at 0 or below, onSayHelloClick
     * refuses to open the input screen.
     */
    int remainingChances = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_encounters;
    }

    @Override
    protected void initialize() {
        if (LorvinexConfig.getUserInfo().getIsSvip() >= 1)
            maxCards = 0;
        api = ApiClient.getInstance();
        cardAdapter = new CardAdapter();
        requestTime = (int) (System.currentTimeMillis() / 1000);
        imManager = (ChatCenter) ServiceLocator.getInstance(application)
                .getService(ChatCenter.SERVICE_KEY);
        currentUser = LorvinexConfig.getUserInfo();
        if (currentUser.getSex() == 1) {
            targetSex = 2;
        } else if (currentUser.getSex() == 2) {
            targetSex = 1;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        cardGroup = (SwipeCardGroup) findViewById(R.id.swipe_card_group);
        emptyImage = (ImageView) findViewById(R.id.iv_card_empty);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dislikeButton = inflater.inflate(R.layout.view_swipe_card_button, null);
        // The buttons are inflated without a parent, so these ids are assigned by hand for
        // ButtonClickListener to tell them apart.
        dislikeButton.setId(dislikeId);
        ImageView dislikeIcon = (ImageView) dislikeButton
                .findViewById(R.id.iv_icon);
        dislikeIcon.setImageResource(R.drawable.dislike_icon);
        TextView dislikeText = (TextView) dislikeButton
                .findViewById(R.id.tv_text);
        dislikeText.setText(R.string.dislike);
        dislikeButton.setOnClickListener(new ButtonClickListener());

        sayHelloButton = inflater
                .inflate(R.layout.view_swipe_card_button, null);
        sayHelloButton.setId(sayHelloId);
        ImageView sayHelloIcon = (ImageView) sayHelloButton
                .findViewById(R.id.iv_icon);
        sayHelloIcon.setImageResource(R.drawable.say_hello_icon);
        TextView sayHelloText = (TextView) sayHelloButton
                .findViewById(R.id.tv_text);
        sayHelloText.setText(R.string.say_hello);
        sayHelloButton.setOnClickListener(new ButtonClickListener());

        waitGroup = findViewById(R.id.group_wait);

        clockView = (ClockView) waitGroup.findViewById(R.id.clock_view);
        clockView.setDuration(CLOCK_DURATION);
        clockText = (TextView) waitGroup.findViewById(R.id.tv_clock);
        clockView.setClockListener(clockListener);

        // Both buttons are handed to the card group before the adapter is set.
        cardGroup.addCardViews(dislikeButton, sayHelloButton);

        cardGroup.setAdapter(cardAdapter);
        cardGroup.setSwipeCardListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cardGroup, waitGroup and clockView are used right after super.onCreate, so they must
        // already be assigned by then. The cards stay hidden until the first page arrives.
        cardGroup.setVisibility(View.GONE);
        ApiClient.getInstance().getHelloChances(new EncounterCallback(this));
        requestCards(10, targetSex);

        // If a wait is still running from an earlier visit, the clock resumes from the elapsed
        // seconds and no loading dialog is shown; otherwise the dialog covers the first load.
        int waitElapsed = getWaitElapsed();
        if (waitElapsed > 0) {
            waitGroup.setVisibility(View.VISIBLE);
            clockView.startFrom(waitElapsed);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Returns how many seconds of a saved wait have already passed, or 0 when there is none to
     * resume. Example: saved 1000, now 1012 gives 12; now 1040 gives 0 because 40 is not under 30.
     * A stored 0 means no wait was ever saved.
     */
    private int getWaitElapsed() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        int startTime = prefs.getInt(KEY_START_TIME + LorvinexConfig.getUserId(), 0);
        int elapsed = 0;
        if (startTime != 0) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            if (currentTime - startTime < CLOCK_DURATION)
                elapsed = currentTime - startTime;
        }
        return elapsed;
    }

    private void saveStartTime(int uid, int value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_START_TIME + uid, value);
        // commit() writes synchronously, so the start time is on disk before the method returns.
        editor.commit();
    }

    // 时钟变化
    private ClockView.ClockListener clockListener = new ClockFinishListener(
            this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("ACTION_GET_BACK_FROM_IM_ACTIVITY"));
        // The clock is stopped only if it is running, so it does not keep ticking after the
        // activity is gone.
        if (clockView.isRunning())
            clockView.stop();
    }

    private void requestCards(int number, int sex) {
        // The flag drops calls made while a request is in flight; ResponseCallback sets it back on
        // success, error and disconnect.
        if (canRequest) {
            canRequest = false;
            api.getEncounters(number, requestTime, sex, new ResponseCallback());
        }
    }

    public void onClickGoBack(View v) {
        finish();
    }

    private void showUsers(List<UserInfo> list) {
        // The first response, even an empty one, closes the loading dialog and shows the cards,
        // unless the wait screen is showing.
        if (firstLoad) {
            if (!waitGroup.isShown()) {
                progressDialog.cancel();
                cardGroup.setVisibility(View.VISIBLE);
            }
            firstLoad = false;
        }

        // A null or empty page ends paging: hasMore stays false, so onCardSwiped stops
        // prefetching.
        if (list == null || list.size() == 0) {
            Log.d(TAG, "没有了");
            hasMore = false;
        } else {
            Log.d(TAG, "list.size() : " + list.size());
            this.users.addAll(list);
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The button that started a swipe is disabled until onCardSwiped re-enables it, so the swipe
     * cannot be started again while it is still running.
     */
    private void setPendingClickable(boolean clickable) {
        if (pendingButton != null)
            pendingButton.setClickable(clickable);
    }

    private void swipeLeft() {
        cardGroup.swipe(SwipeCardGroup.SwipeDirection.LEFT);
        pendingButton = dislikeButton;
        setPendingClickable(false);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Matching by id works because dislikeId and sayHelloId are compile-time constants,
            // which case labels require.
            switch (v.getId()) {
            case dislikeId:
                swipeLeft();
                break;
            case sayHelloId:
                onSayHelloClick();
                break;
            }
        }
    }

    private void onSayHelloClick() {
        // With no chances left, non-VIP users are offered VIP and VIP users only get a message;
        // otherwise the input screen opens with request code 1.
        if (remainingChances <= 0
                && LorvinexConfig.getUserInfo().getIsSvip() == 0)
            vipDialog("今日打招呼次数已达上限！开通VIP解锁更高上限！");
        else if (remainingChances <= 0
                && LorvinexConfig.getUserInfo().getIsSvip() >= 1) {
            showMsg("尊敬的VIP用户，您今日打招呼次数已达上限！");
        } else
            startActivityForResult(EncountersInputActivity.class, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result with data is taken as a greeting; the request code is not checked.
        // The text comes from the "MSG" extra.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String msg = data.getStringExtra("MSG");
                pendingButton = sayHelloButton;
                setPendingClickable(false);
                int position = cardGroup.getCurrentCardPosition();
                // Clamps the position before it is used with users.
                if (position < 0)
                    position = 0;
                else if (position >= users.size())
                    position = users.size() - 1;
                ChatTextMsg message = new ChatTextMsg();
                message.setText(msg);
                message.setSubtype(1);
                UserInfo userInfo = users.get(position);
                // Restricted targets get no message: the button is re-enabled, no chance is used
                // and the card stays in place.
                if (PrivacyUtils.isRestricted(this, userInfo)) {
                    setPendingClickable(true);
                } else {
                    // One chance is used, the card swipes right and the message is sent as a text
                    // message with subtype 1; HelloCallback receives the reply.
                    remainingChances--;
                    showMsg("已打招呼");
                    cardGroup.swipe(SwipeCardGroup.SwipeDirection.RIGHT);
                    imManager.sendMessage(userInfo, message.toMessage(),
                            new HelloCallback(this));
                }
            }
        }
    }

    /**
     * 实现刷卡监听
     */

    @Override
    public void onSwipeConfirmed(SwipeCardGroup.SwipeDirection direction) {

    }

    @Override
    public void onSwipeCancelled(SwipeCardGroup.SwipeDirection direction) {
    }

    @Override
    public void onCardSwiped(int currentPosition, SwipeCardGroup.SwipeDirection direction) {
        // Every finished swipe counts toward maxCards and re-enables whichever button started it.
        swipeCount++;
        setPendingClickable(true);
        // The last card is checked first: when the final card goes, the empty image is shown
        // instead of the wait screen, even if the limit is reached on that swipe.
        if (currentPosition == cardAdapter.getCount() - 1) {
            cardGroup.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            // On reaching the limit, the cards are hidden, the clock starts and the start second
            // is saved, so getWaitElapsed can resume the wait after the page is reopened.
            if (swipeCount == maxCards) {
                cardGroup.setVisibility(View.GONE);
                waitGroup.setVisibility(View.VISIBLE);
                clockView.start();
                saveStartTime(LorvinexConfig.getUserId(), (int)(System.currentTimeMillis() / 1000));
            }
            // 剩余4张卡片时预取更多
            if (hasMore && cardAdapter.getCount() - 1 - currentPosition == 4) {
                requestCards(3, targetSex);
            }
        }
    }

    /**
     * Reads directly from the activity's users list, so notifyDataSetChanged is needed after the
     * list grows.
     */
    class CardAdapter extends BaseAdapter {

        private View.OnClickListener clickListener = new CardClickListener(this);
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

        /**
         * The avatar placeholder is used while loading, for an empty URI and on failure, so a card
         * never shows an empty picture.
         */
        public CardAdapter() {
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.showImageOnLoading(R.drawable.head);
            builder.showImageForEmptyUri(R.drawable.head);
            builder.showImageOnFail(R.drawable.head);
            imageOptions = builder.build();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({ "InflateParams", "ViewTag" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new card view is inflated only when none is recycled; its holder is stored as the
            // tag so reused views skip the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_swipe_card, null);
                holder = new ViewHolder();
                holder.picView = (ImageView) convertView
                        .findViewById(R.id.iv_pic);

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.sexIcon = (ImageView) convertView
                        .findViewById(R.id.iv_sex_icon);
                holder.ageView = (TextView) convertView
                        .findViewById(R.id.tv_age_text);
                holder.vipView = (TextView) convertView
                        .findViewById(R.id.qqVipText);
                holder.distanceView = (TextView) convertView
                        .findViewById(R.id.tv_distance);

                convertView.setOnClickListener(clickListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindCard(holder, users.get(position), position);
            return convertView;
        }

        class ViewHolder {
            ImageView picView;

            TextView nameView;
            TextView ageView;
            ImageView sexIcon;
            TextView vipView;

            TextView distanceView;

            int position;

            private ViewHolder() {
            }
        }

        private void bindCard(ViewHolder viewHolder, UserInfo info, int position) {
            // A null entry leaves the views unchanged, so a recycled view keeps showing its
            // previous user.
            if (info != null) {
                imageLoader.displayImage(getAvatarUrl(info), viewHolder.picView, imageOptions);

                String name = UserHelper.getFriendGemo(
                        info.getId(), info.getNickname());
                if (!TextUtils.isEmpty(name)) {
                    viewHolder.nameView.setText(name);
                } else {
                    debugError("名字为空");
                }
                // VipConfig receives both the VIP label and the name view along with the user's
                // SVIP level.
                VipConfig.initVip(
                        EncountersActivity.this,
                        viewHolder.vipView,
                        viewHolder.nameView,
                        info.getIsSvip());
                // 性别
                switch (info.getSex()) {
                // Sex 1 and 2 set both the icon and the background of its parent; any other value
                // leaves the recycled icon in place and only logs.
                case 1:
                    viewHolder.sexIcon.setImageResource(R.drawable.boy);
                    ((ViewGroup) viewHolder.sexIcon.getParent())
                            .setBackgroundResource(R.drawable.boy_age_bg);
                    break;
                case 2:
                    viewHolder.sexIcon.setImageResource(R.drawable.girl);
                    ((ViewGroup) viewHolder.sexIcon.getParent())
                            .setBackgroundResource(R.drawable.girl_age_bg);
                    break;
                default:
                    debugError("性别错误");
                    break;
                }
                // 年龄
                if (info.getBorn_year() > 0) {
                    viewHolder.ageView.setText(new StringBuilder().append(
                            DateUtil.getAge(info.getBorn_year())).toString());
                } else {
                    debugError("年龄错误");
                }

                LocationHelper helper = LocationHelper.getInstance();
                // Distance runs from the device's last known coordinates in LocationHelper to the
                // user's stored coordinates, then is formatted for display.
                int distance = LocationHelper.getDistance(helper.getLatitude(),
                        helper.getLongitude(), info.getLat(), info.getLon());
                viewHolder.distanceView.setText(LocationHelper
                        .formatDistance(distance));
                viewHolder.position = position;
            }
        }

        /**
         * Adds a suffix to the stored avatar value: "abc" becomes "abc_src.jpg".
         */
        private String getAvatarUrl(UserInfo info) {
            StringBuilder sb = new StringBuilder();
            sb.append(info.getAvatar());
            sb.append("_src.jpg");
            return sb.toString();
        }
    }

    // 网络回调
    private class ResponseCallback implements ResponseCallback2 {

        @Override
        public void onSucces(Object obj) {
            // The flag is cleared before the result is handled, so a later swipe can request again
            // whatever the outcome.
            canRequest = true;
            Encounters encounters = (Encounters) obj;
            int state = encounters.s;
            // State 1 carries users; 0 and below are error codes; states above 1 are ignored apart
            // from clearing the flag.
            if (state == 1) {
                showUsers(encounters.getD().getData());
            } else if (state <= 0) {
                showErrorMessage(state);
            }
        }

        @Override
        public void onError(String errMessage) {
            canRequest = true;
            showLoadError();
        }

        @Override
        public void onNetDisconnect() {
            canRequest = true;
            showLoadError();
        }
    }

    private void showLoadError() {
        // Load failures are reported only before the first page arrives and while the wait screen
        // is hidden; later prefetch failures pass silently.
        if (firstLoad && !waitGroup.isShown()) {
            progressDialog.cancel();
            showErrorMessage(0);
        }
    }

    private void showErrorMessage(int state) {
        // Codes 0 to -3 map to system error, not logged in, expired session key and bad fields;
        // any other code shows nothing.
        switch (state) {
        case 0:
            showMsg("系统错误");
            break;
        case -1:
            showMsg("没有登录");
            break;
        case -2:
            showMsg("sesskey过期");
            break;
        case -3:
            showMsg("fields字段有误");
            break;
        }
    }
}
