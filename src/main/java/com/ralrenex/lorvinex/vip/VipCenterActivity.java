/*
 * Shows the user's VIP status and privilege entries, switching the layout among non-VIP, VIP and
 * SVIP. initView fills the body from the locally stored UserInfo. Each onResume asks the server
 * for the user's isvip and endtime, and onSucces writes any change into that shared UserInfo and
 * lays the body out again. layoutBody first downgrades an expired membership to 0, then sets the
 * buttons, header and badge, and picks one of three section layouts. Clicks open help pages in
 * WebActivity with the current VIP flag appended to the page address, or open VipBuyActivity.
 */
package com.ralrenex.lorvinex.vip;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.UserInfoData;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VipCenterActivity extends LorvinexBaseActivity implements View.OnClickListener, OnHttpResponseListener {

    private TextView zVipFlag;
    private TextView zText1;
    private TextView zText2;
    private TextView zTitle2;
    private TextView zSuperGroup;
    private DisplayImageOptions mOptions;
    private ImageView zHeadIcon;
    private ImageLoader mLoader;
    private Button zButton;
    private Button zBecomeBtn;
    private View zViewPhotoIntr;
    private View zSvipIntr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void initialize() {

        mLoader = ImageLoader.getInstance();
        // Uses the application's shared image options when they exist. Otherwise it builds local
        // ones that show the same placeholder for loading, empty and failed images and cache in
        // memory and on disk.
        if (application != null) {
            mOptions = application.getDisPlayOption();
        } else {
            DisplayImageOptions.Builder optBuilder = new DisplayImageOptions.Builder();
            optBuilder.showImageForEmptyUri(R.drawable.image_loading_bg);
            optBuilder.showImageOnFail(R.drawable.image_loading_bg);
            optBuilder.showImageOnLoading(R.drawable.image_loading_bg);
            optBuilder.cacheOnDisk(true);
            optBuilder.cacheInMemory(true);
            optBuilder.considerExifParams(true);
            optBuilder.imageScaleType(ImageScaleType.EXACTLY);
            // Avatars are drawn with rounded corners of radius 25.
            optBuilder.displayer(new RoundedBitmapDisplayer(25));
            mOptions = optBuilder.build();
        }
    }

    @Override
    protected void initView() {

        zHeadIcon = (ImageView) findViewById(R.id.vip_head_icon);
        zVipFlag = (TextView) findViewById(R.id.vip_head_flag);
        zText1 = (TextView) findViewById(R.id.vip_head_text1);

        zText2 = (TextView) findViewById(R.id.vip_head_text2);
        // Cleared so that no stale value shows before layoutBody sets the end date or the
        // privilege text.
        zText2.setText("");
        zTitle2 = (TextView) findViewById(R.id.vip_center_title2);
        zSuperGroup = (TextView) findViewById(R.id.tv_super_group);

        zSvipIntr = findViewById(R.id.rel_svip_come);
        zSvipIntr.setOnClickListener(this);

        zButton = (Button) findViewById(R.id.vip_head_btn);
        zButton.setOnClickListener(this);

        zBecomeBtn = (Button) findViewById(R.id.become_vip_btn);
        zBecomeBtn.setOnClickListener(this);

        zViewPhotoIntr = findViewById(R.id.rel_fun_view_photo);
        zViewPhotoIntr.setOnClickListener(this);

        findViewById(R.id.rel_fun_intr).setOnClickListener(this);

        // The first layout uses cached data; onResume then refreshes it from the server.
        UserInfo userInfo = LorvinexConfig.getUserInfo();
        debugInfo("userInfo vip = " + userInfo.getIsSvip() + ", endTime = " + userInfo.getEndtime());
        layoutBody(userInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reqEndTime();
    }

    private void layoutBody(UserInfo userInfo) {
        int vipFlag = checkVipJudge(userInfo);
        // VIP and SVIP share the renewal buttons, nickname, end date and avatar; only the badge
        // and the sections below differ.
        if (vipFlag >= 1) {
            zButton.setText(R.string.order_renewal);
            zBecomeBtn.setText(R.string.order_renewal);
            zVipFlag.setVisibility(View.VISIBLE);
            zText1.setText(userInfo.getNickname());
            setEndTime(userInfo.getEndtime());
            mLoader.displayImage(userInfo.getAvatar(), zHeadIcon, mOptions);
        } else {
            // 不是VIP处理
            zButton.setText(R.string.vip_become);
            zBecomeBtn.setText(R.string.vip_become);
            zText1.setText(R.string.vip_lighten);
            zText2.setText(R.string.enjoy_privileges);
            zVipFlag.setVisibility(View.GONE);
            zHeadIcon.setImageResource(R.drawable.vip_lighten_icon);
        }
        // Applies the badge text, background and name colour for the same level.
        VipConfig.initVip(this, zVipFlag, zText1, vipFlag);


        // Each level sets the group label, the discount row and which intro entries are visible;
        // flags other than 0, 1 and 2 leave these sections untouched.
        switch (vipFlag) {
            case 0:
                setLayoutSvip0();
                break;

            case 1:
                setLayoutSvip1();
                break;

            case 2:
                setLayoutSvip2();
                break;
        }

    }

    /**
     * Returns the level after an expiry check. A user at level 1 or more whose endtime in seconds
     * is earlier than now is set to 0 in the shared UserInfo, so later readers also see the
     * downgrade.
     */
    private int checkVipJudge(UserInfo userInfo) {
        if (userInfo.getIsSvip() >= 1) {
            // Current time in whole seconds, to match endtime.
            int curTime = (int) (System.currentTimeMillis() / 1000);
            int vipTime = userInfo.getEndtime();
            if (curTime > vipTime) {
                userInfo.setIsvip(0);
            }
        }
        debugInfo("issvip = " + userInfo.getIsSvip() + ", time = " + userInfo.getEndtime());
        return userInfo.getIsSvip();
    }

    /**
     * Non-VIP layout: the privilege prompt and hot-functions title, with both intro entries
     * visible and the VIP discount row.
     */
    private void setLayoutSvip0() {
        zSuperGroup.setText(R.string.create_vip_group);
        zText2.setText(R.string.enjoy_privileges);
        zTitle2.setText(R.string.vip_hot_functions);
        zSvipIntr.setVisibility(View.VISIBLE);
        zViewPhotoIntr.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.ImageView6)).setImageResource(R.drawable.vip_discount);
        ((TextView) findViewById(R.id.tv_vip_discount)).setText(R.string.vip_discount);
    }

    private void setLayoutSvip1() {
        setVipLayout();
        zSuperGroup.setText(R.string.create_vip_group);
        zSvipIntr.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.ImageView6)).setImageResource(R.drawable.vip_discount);
        ((TextView) findViewById(R.id.tv_vip_discount)).setText(R.string.vip_discount);
    }

    /**
     * SVIP hides the SVIP intro entry and shows the SVIP discount and the super-group label.
     */
    private void setLayoutSvip2() {
        setVipLayout();
        zSuperGroup.setText(R.string.create_super_group);
        zSvipIntr.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ImageView6)).setImageResource(R.drawable.svip_discount);
        ((TextView) findViewById(R.id.tv_vip_discount)).setText(R.string.svip_discount);
    }

    /**
     * Shared by both paid levels: sets the other-functions title and hides the photo-viewing
     * entry.
     */
    private void setVipLayout() {
        zTitle2.setText(R.string.vip_other_functions);
        zViewPhotoIntr.setVisibility(View.GONE);
    }

    /**
     * 格式化时间
     */
    private String formatDate(int endTime) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Multiplying by 1000L makes the seconds-to-milliseconds product a long, so it cannot
        // overflow int.
        String date = dateformat.format(new Date(endTime * 1000L));
        return date;
    }

    private void setEndTime(String date) {
        // A null date is shown as an empty string inside the end-time template.
        zText2.setText(getString(R.string.vip_end_time, date == null ? "" : date));
    }

    private void setEndTime(int endTime) {
        // An endtime of 0 puts the privileges text into the end-time template instead of a date;
        // any other value is formatted as yyyy-MM-dd.
        if (endTime == 0) {
            setEndTime(getString(R.string.enjoy_privileges));
        } else {
            setEndTime(formatDate(endTime));
        }
    }

    @Override
    public void onClick(View v) {
        UserInfo userInfo = LorvinexConfig.getUserInfo();
        int isvip = 0;
        // Any positive level, VIP or SVIP, is passed to help pages as 1.
        if (userInfo.getIsSvip() > 0) {
            isvip = 1;
        }

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.svip_head_layout:
                intent.setClass(this, WebActivity.class);
                break;

            case R.id.rel_fun_vip_id:
                intent.setClass(this, WebActivity.class);
                putUrlExtra(intent, "http://html.vipapp.example/vip_helps/hybs.html", isvip);
                break;

            case R.id.rel_fun_red_name:
                intent.setClass(this, WebActivity.class);
                putUrlExtra(intent, "http://html.vipapp.example/vip_helps/zshm.html", isvip);
                break;

            case R.id.rel_fun_view_photo:
                intent.setClass(this, WebActivity.class);
                putUrlExtra(intent, "http://html.vipapp.example/vip_helps/sap.html", isvip);
                break;

            case R.id.rel_fun_more_friend:
                intent.setClass(this, WebActivity.class);
                putUrlExtra(intent, "http://html.vipapp.example/vip_helps/hysx.html", isvip);
                break;

            case R.id.rel_fun_more_group:
                intent.setClass(this, WebActivity.class);
                putUrlExtra(intent, "http://html.vipapp.example/vip_helps/join_num.html", isvip);
                break;

            case R.id.rel_fun_group:
                intent.setClass(this, WebActivity.class);
                putUrlExtra(intent, "http://html.vipapp.example/vip_helps/vip_group.html", isvip);
                break;

            case R.id.rel_fun_nine_five:
                intent.setClass(this, WebActivity.class);
                putUrlExtra(intent, "http://html.vipapp.example/vip_helps/vip_discount.html", isvip);
                break;

            // All three entries lead to the purchase screen.
            case R.id.rel_svip_come:
            case R.id.vip_head_btn:
            case R.id.become_vip_btn:
                intent.setClass(this, VipBuyActivity.class);
                break;

            case R.id.rel_fun_intr:
                intent.setClass(this, WebActivity.class);
                putUrlExtra(intent, "http://html.vipapp.example/vip_helps/index.html", isvip);
                break;
            default:
                // Unmatched ids start nothing.
                intent = null;
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void putUrlExtra(Intent intent, String url, int isvip) {
        // Produces the address followed by ?isvip= and the flag, for example ending in ?isvip=1
        // for a member.
        String urlarg = String.format(Locale.CHINA, "%1$s?isvip=%2$d", url,isvip);
        intent.putExtra("url", urlarg);
    }

    private void reqEndTime() {
        UserHttpManage http = UserHttpManage.getInstance();
        // Asks only for the isvip and endtime fields; the answer comes back to this activity
        // through onSucces or onError.
        http.requestUsrInfoData("isvip,endtime",this);
    }

    @Override
    public void finish() {
        // Only on releases before Honeycomb, and only when the launching intent flags an
        // invocation from another app, the home tab is selected and MainActivity is opened before
        // this screen closes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && this.getIntent().getBooleanExtra("FLAG_OTHERS_APP_INVOKE", false)) {
            this.application.setMenuId(R.id.indexRadio);
            this.goTargetActivity(MainActivity.class);
        }
        super.finish();
    }

    /**
     * Failures leave the cached layout in place.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onSucces(Object response, boolean isCache) {
        UserInfoData userInfo = (UserInfoData) response;
        // Acts only when getS returns 1 and the level or endtime differs from the stored user, so
        // an unchanged refresh does not redraw.
        if (userInfo.getS() == 1) {
            UserInfo infoData = userInfo.getD();
            UserInfo configUser = LorvinexConfig.getUserInfo();
            if (infoData.getIsSvip() != configUser.getIsSvip() || infoData.getEndtime() != configUser.getEndtime()) {
                configUser.setIsvip(infoData.getIsSvip());
                configUser.setEndtime(infoData.getEndtime());
                layoutBody(configUser);
            }
        }
    }

    /**
     * Losing the network also keeps the current layout.
     */
    @Override
    public void onNetDisconnect() {

    }
}
