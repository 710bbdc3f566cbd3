/*
 * Shows the current user's nickname and avatar from the local user info, plus start and end dates
 * taken from the fragment arguments. The arguments hold Unix times in seconds, which are converted
 * to milliseconds and formatted as yyyy-MM-dd. The renew button forwards clicks to the host
 * activity when that activity implements View.OnClickListener.
 */
package com.ralrenex.lorvinex.vip6;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 显示会员信息的Fragment
 */
public class VipInfoFragment extends BaseFragment {
    public static final String EXTRA_START_TIME = "extra_start_time";
    public static final String EXTRA_END_TIME = "extra_end_time";
    private View.OnClickListener cOnBtnClickListener;
    private TextView cLNickname, cLStatus, cLStartTime, cLEndTime;
    private ImageView cIUserHead;

    private SimpleDateFormat cDateFormat;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not a click listener, the field stays null and the renew button does
        // nothing.
        if (activity instanceof View.OnClickListener) {
            cOnBtnClickListener = (View.OnClickListener) activity;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip_info;
    }

    @Override
    protected void initialize() {
        // Formats with the device's default locale and time zone, so the shown day depends on that
        // zone.
        cDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void initView() {
        cLNickname = (TextView) findViewById(R.id.label_nickname);
        cLNickname.setText("");
        cLStatus = (TextView) findViewById(R.id.label_status);
        cIUserHead = (ImageView) findViewById(R.id.img_user_head);
        UserInfo userInfo = LorvinexConfig.getUserInfo();
        cLNickname.setText(userInfo.getNickname());
        baseActivity.imageLoader.displayImage(userInfo.getAvatar(), cIUserHead, baseActivity.application.getSmallRadiusOptions());
        cLStartTime = (TextView) findViewById(R.id.label_start_time);
        cLEndTime = (TextView) findViewById(R.id.label_end_time);
        findViewById(R.id.btn_pay_again).setOnClickListener(cOnBtnClickListener);
        // initView needs non-null arguments; VipCenterActivity always passes a bundle, even when
        // it has no times in it.
        Bundle data = getArguments();
        /* 将时间戳转化为时间 */
        long bStartTime = data.getInt(EXTRA_START_TIME) * 1000L;
        // The L suffix makes both products long: as int, any value above 2147483 seconds would
        // overflow, while 86400 gives 86400000 ms, one day after timestamp 0.
        long bEndTime = data.getInt(EXTRA_END_TIME) * 1000L;
        cLStartTime.setText(cDateFormat.format(new Date(bStartTime)));
        cLEndTime.setText(cDateFormat.format(new Date(bEndTime)));
    }
}
