/*
 * Shows two membership buttons whose labels and enabled state follow the user's membership level,
 * read again each time the screen resumes. Both buttons lead to the same purchase screen.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.Button;

import com.ralrenex.lorvinex.vip.VipBuyActivity;
import com.lorvinex.config.LorvinexConfig;

public class AboutGroupActivity extends BaseActivity2 implements View.OnClickListener {

	/* U3定义控件，变量 */
	Button vipButton;
	Button svipButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_group;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {

        // onResume reads these two fields, and it swallows any exception it hits, including one
        // from a field that is still null.
        vipButton = (Button) findViewById(R.id.vipBtn);
        svipButton = (Button) findViewById(R.id.svipBtn);
        vipButton.setOnClickListener(this);
        svipButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        try {
            // Level 2 marks both buttons as opened and disables both. Level 1 does this only for
            // the first button and keeps the second enabled so it can still be bought. Any other
            // value leaves the buttons as they were.
            if (LorvinexConfig.getUserInfo().getIsSvip() == 2) {
                vipButton.setText("已开通");
                svipButton.setText("已开通");
                vipButton.setEnabled(false);
                svipButton.setEnabled(false);
            } else if (LorvinexConfig.getUserInfo().getIsSvip() == 1) {
                vipButton.setText("已开通");
                vipButton.setEnabled(false);
                svipButton.setEnabled(true);
            }
        } catch (Exception e) {

        }
	}
	
	@Override
	public void onClick(View v) {
        // The view is ignored, so either button opens the same screen.
        goTargetActivity(VipBuyActivity.class);
	}
	
}
