/*
 * Hosts two child pages in a ViewPager under a pair of title radio buttons, plus a QR-code entry.
 * The pager and the radio group stay in step through checkId: selecting a page checks its button
 * and shows its underline, and checking a button moves the pager. initialize has to run before
 * initView, because it finds qrCodeView and the pager that initView's listeners use. When
 * LocationUtil reports a latitude of 0, it also stores a default lon and lat through
 * LorvinexConfig.
 */
package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.QRCode.MipcaCaptureActivity;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;

public class NewHomeFragment extends BaseMainFragment {
    private RadioGroup homeTitleRadioGroup;
    ViewPager homePager;

    RadioButton homeTitleDate;
    RadioButton homeTitleNear;
    ArrayList<Fragment> listFragment;

    HomeTjFragment homeTjFragment;
    HomeNearFragment homeNearFragment;
    View dateViewLine;
    View nearViewLine;
    View qrCodeView;
    HomeFragmentPagerAdapter pageAdapter;

    /**
     * Index of the page shown; both the pager listener and the radio listener write it.
     */
    int checkId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected void initialize() {
        // fall back to a default location when none is known yet
        if (LocationUtil.getLocationUtil().getGcjlat() == 0) {
            LorvinexConfig.setFloatByKey("lon", 121.33148f);
            LorvinexConfig.setFloatByKey("lat",31.236485f);
        }
        homePager = (ViewPager) fragmentView.findViewById(R.id.homePager);
        homeTitleNear = (RadioButton) fragmentView.findViewById(R.id.homeTitleNear);
        homeTitleDate = (RadioButton) fragmentView.findViewById(R.id.homeTitleDate);
        nearViewLine = findViewById(R.id.nearViewLine);
        dateViewLine = findViewById(R.id.dateViewLine);
        qrCodeView = findViewById(R.id.iv_qrcode);
        listFragment = new ArrayList<Fragment>();
        homeTjFragment = new HomeTjFragment();
        homeNearFragment = new HomeNearFragment();
        // List order fixes the page indices: homeTjFragment is page 0 and homeNearFragment is page
        // 1.
        listFragment.add(homeTjFragment);
        listFragment.add(homeNearFragment);
        pageAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), listFragment);
        homePager.setAdapter(pageAdapter);
        homePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                checkId = position;
                // Page 0 checks homeTitleNear and shows nearViewLine; page 1 checks homeTitleDate
                // and shows dateViewLine. Checking a button also fires the group listener, which
                // then asks for the page already shown.
                if (position == 0) {
                    homeTitleNear.setChecked(true);
                    homeTitleDate.setChecked(false);
                    dateViewLine.setVisibility(View.INVISIBLE);
                    nearViewLine.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    homeTitleNear.setChecked(false);
                    homeTitleDate.setChecked(true);
                    dateViewLine.setVisibility(View.VISIBLE);
                    nearViewLine.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initView() {
        homeTitleRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.homeTitleRadioGroup);
        homeTitleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // homeTitleNear maps to page 0 and homeTitleDate to page 1. Any other id, such as
                // the -1 of a cleared group, keeps the previous checkId, so the pager asks for
                // that page again.
                switch (checkedId) {
                    case R.id.homeTitleNear:
                        checkId = 0;
                        break;
                    case R.id.homeTitleDate:
                        checkId = 1;
                        break;
                }
                homePager.setCurrentItem(checkId, true);
            }
        });
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner opens only when UserHelper.isLogin allows it. CLEAR_TOP closes any
                // activities above an existing scanner in the task before it is shown.
                if(UserHelper.isLogin(baseActivity)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MipcaCaptureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onDoubleClick() {

    }

    /**
     * Serves the fixed fragment list built in initialize. FragmentPagerAdapter calls getItem only
     * when the manager holds no fragment for that position, so the prepared instances are the ones
     * it adds.
     */
    public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
        // 界面列表
        ArrayList<Fragment> list;

        public HomeFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }

    @Override
    public void referData() {
        super.referData();
    }
}
