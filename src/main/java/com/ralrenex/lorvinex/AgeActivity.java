/*
 * Shows the age and star sign of a user passed in under "userInfo" and lets a date picker change
 * the birthday. A new date updates the in-memory user and both labels through updateBirthday.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.util.DateUtil;
import com.ralrenex.util.DatePickerDialog;

/**
 * 年龄星座 Activity
 * 
 */
public class AgeActivity extends BaseActivity2 implements View.OnClickListener {

    /* U3定义控件，变量 */
    TextView ageText, astroText;

    RelativeLayout ageLayout;
    RelativeLayout astroLayout;

    Button goBackButton;

    DatePickerDialog datePicker;

    public static final int REQUEST_CODE_AGE = 0xF105;

    /**
     * 用户信息
     */
    UserInfo user;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_age;
    }

    @Override
    protected void initialize() {
        // The intent must carry this extra, because initView reads fields of user without a null
        // check.
        user = (UserInfo) getIntent().getSerializableExtra("userInfo");
    }

    @Override
    protected void initView() {
        goBackButton = (Button) findViewById(R.id.ageGoBackBtn);
        ageText = (TextView) findViewById(R.id.userAgeText);
        astroText = (TextView) findViewById(R.id.userAstorText);

        // The first display shows the number alone, while updateBirthday appends a suffix.
        ageText.setText(new StringBuilder().append(DateUtil.getAge(user.getBorn_year())).toString());
        astroText.setText(DateUtil.getAstro(user.getBorn_month(), user.getBorn_day()));

        goBackButton.setOnClickListener(new BackClickListener(this));

        ageLayout = (RelativeLayout) findViewById(R.id.userAgeLayout);
        astroLayout = (RelativeLayout) findViewById(R.id.userAstroLayout);
        ageLayout.setOnClickListener(this);
        astroLayout.setOnClickListener(this);

        datePicker = new DatePickerDialog(this)
                .setDayIndex(user.getBorn_day() - 1)
                .setYearIndex(user.getBorn_year() - 1970)
                .setMonthIndex(user.getBorn_month() - 1);

        datePicker.setOnDateSetListener(new DateSetListener(this));
        // The picker opens as soon as the view is built. Tapping either row opens it again.
        datePicker.show();
    }

    /**
     * Changes only the UserInfo object and the two labels; nothing here saves or returns the new
     * values.
     */
    public void updateBirthday(int year, int month, int day) {
        user.setBorn_year(year);
        user.setBorn_month(month);
        user.setBorn_day(day);
        ageText.setText(new StringBuilder().append(DateUtil.getAge(year)).append("岁").toString());
        astroText.setText(DateUtil.getAstro(month, day));
    }

    @Override
    public void onClick(View v) {
        datePicker.open();
    }

}
