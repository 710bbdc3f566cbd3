/*
 * Shows how large and how many groups normal, VIP and annual (Svip) users may create, reading
 * capacity and count for each tier from the tribe section of the dynamic config. The texts are
 * filled once in initView, while onResume re-reads the user's isSvip every time the screen comes
 * back, so the button state reflects a purchase made meanwhile. Both purchase buttons share one
 * click handler that opens VipBuyActivity.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.vip.VipBuyActivity;

public class AboutGroupActivity extends LorvinexBaseActivity implements View.OnClickListener {

	Button vipBtn;
	Button svipBtn;

	TextView normalDesText, normalNumText, vipDesText, vipNumText, svipDesText, svipNumText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_group;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		vipBtn = (Button) findViewById(R.id.vipBtn);
		svipBtn = (Button) findViewById(R.id.svipBtn);
		normalDesText = (TextView) findViewById(R.id.normalDesText);
		normalNumText = (TextView) findViewById(R.id.normalNumText);
		vipDesText = (TextView) findViewById(R.id.vipDesText);
		vipNumText = (TextView) findViewById(R.id.vipNumText);
		svipDesText = (TextView) findViewById(R.id.svipDesText);
		svipNumText = (TextView) findViewById(R.id.svipNumText);

		vipBtn.setOnClickListener(this);
		svipBtn.setOnClickListener(this);
		// getCapacity() is the member limit of a group, getNum() the number of groups
		normalDesText.setText("普通用户可创建的群为" + LorvinexConfig.getDynamicConfig().getTribe().getNormal_user().getCapacity() + "人普通群");
		normalNumText.setText("普通用户可创建的群个数：" + LorvinexConfig.getDynamicConfig().getTribe().getNormal_user().getNum() + "个");
		vipDesText.setText("会员用户可创建的群为" + LorvinexConfig.getDynamicConfig().getTribe().getVip().getCapacity() + "人会员群");
		vipNumText.setText("会员用户可创建的群个数：" + LorvinexConfig.getDynamicConfig().getTribe().getVip().getNum() + "个");
		svipDesText.setText("年费会员用户可创建的群为" + LorvinexConfig.getDynamicConfig().getTribe().getSvip().getCapacity() + "人高级级群");
		svipNumText.setText("年费会员用户可创建的群个数：" + LorvinexConfig.getDynamicConfig().getTribe().getSvip().getNum() + "个");
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// isSvip 2 disables both buttons, and 1 disables only the VIP button while re-enabling
			// the annual one. Any other value leaves the buttons as they were. The empty catch
			// leaves them unchanged if reading the user info throws.
			if (LorvinexConfig.getUserInfo().getIsSvip() == 2) {
				vipBtn.setText("已开通");
				svipBtn.setText("已开通");
				vipBtn.setEnabled(false);
				svipBtn.setEnabled(false);
			} else if (LorvinexConfig.getUserInfo().getIsSvip() == 1) {
				vipBtn.setText("已开通");
				vipBtn.setEnabled(false);
				svipBtn.setEnabled(true);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		// Both buttons route here and open the same purchase screen without passing which button
		// was tapped.
		goTargetActivity(VipBuyActivity.class);
	}
}
