/*
 * A screen that explains super VIP membership. initialize reads the user's svip level from
 * LorvinexConfig. initView uses that level to set the button text and wires the rows and button to
 * this listener. onClick then opens either a web help page or VipBuyActivity. Because initView
 * reads svipLevel, it relies on initialize having run first.
 */
package com.ralrenex.lorvinex.vip;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.web.WebActivity;
import com.ralrenex.config.LorvinexConfig;

import java.util.Locale;

/**
 * 
 * 超级vip会员说明界面
 * 
 */
public class SvipIntrActivity extends BaseActivity2 implements OnClickListener {

	private int svipLevel;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_svipintr;
	}

	@Override
	protected void initialize() {
		svipLevel = LorvinexConfig.getUserInfo().getIsSvip();
	}

	@Override
	protected void initView() {

		findViewById(R.id.rel_svip_flag).setOnClickListener(this);
		findViewById(R.id.rel_svip_gorup).setOnClickListener(this);
		Button btn = (Button) findViewById(R.id.become_svip_btn);
		btn.setOnClickListener(this);
		// Level 2 shows the renewal text, and every other level, including 1, shows the
		// become-svip text.
		if (svipLevel == 2) {
			btn.setText(R.string.order_renewal);
		} else {
			btn.setText(R.string.svip_become);
		}
	}

	@Override
	public void onClick(View view) {

		Intent intent = new Intent();
		// Web pages get only a 0 or 1 flag: any level above zero counts as VIP, so level 2 sends
		// isvip=1.
		int isvip = svipLevel > 0 ? 1 : 0;
		switch (view.getId()) {
		case R.id.rel_svip_flag:
			intent.setClass(SvipIntrActivity.this, WebActivity.class);
			putVipUrlExtra(intent, "http://static.helpsite.example/vip_helps/v2.2/svip_1.html", isvip);
			break;
		case R.id.rel_svip_gorup:
			intent.setClass(SvipIntrActivity.this, WebActivity.class);
			putVipUrlExtra(intent, "http://static.helpsite.example/vip_helps/v2.2/svip_2.html", isvip);
			break;
		case R.id.rel_gorup_apply:
			intent.setClass(SvipIntrActivity.this, WebActivity.class);
			putVipUrlExtra(intent, "http://static.helpsite.example/vip_helps/v2.2/svip_3.html", isvip);
			break;
		// The purchase button opens VipBuyActivity with no extras, whatever the current level.
		case R.id.become_svip_btn:
			intent.setClass(SvipIntrActivity.this, VipBuyActivity.class);
			break;
		default:
			// For an unknown view id the intent is set to null, so no activity is started.
			intent = null;
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void putVipUrlExtra(Intent intent, String url, int isvip) {
		// Locale.CHINA keeps the %d formatting fixed whatever the device locale, and the result is
		// the base address followed by ?isvip=0 or ?isvip=1.
		intent.putExtra("url", String.format(Locale.CHINA, "%1$s?isvip=%2$d", url, isvip));
	}
}
