/*
 * Runs once at launch, with no layout of its own. It makes sure a configuration string is stored,
 * resets three stored counters, requests fresh configuration, and then routes the launch. A launch
 * Uri goes to InvokeLorviNexControler; otherwise the app goes to MainActivity. After routing, it
 * starts location updates at the configured interval and turns on analytics and log output.
 */
package com.ralrenex.lorvinex;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.http.ConfigManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.until.InvokeLorviNexControler;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.ReadTextFile;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.io.InputStream;

public class XyStartActivity extends LorvinexBaseActivity{
	private Uri mIntentData;
	@Override
	protected int getLayoutId() {
		return 0;
	}
	@Override
	protected void initialize() {
		StatService.setDebugOn(true);
		String config = LorvinexConfig.getStringByKey(LorvinexConfig.getConfigKey());
		// Only when no configuration is stored yet is it seeded from the bundled config.txt asset;
		// if reading fails, the stored value stays empty.
		if (TextUtils.isEmpty(config)) {
			InputStream is;
			try {
				is = getAssets().open("config.txt");
				String configs = ReadTextFile.readTextFile(is);
				LorvinexConfig.setStringByKey(LorvinexConfig.getConfigKey(),configs);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// These three counters are set back to 0 on every launch.
		LorvinexConfig.setIntByKey("qqPriaseNum0", 0);
		LorvinexConfig.setIntByKey("commentQQCount0", 0);
		LorvinexConfig.setIntByKey("qqRewardNum0", 0);
		// The callback ignores the response, so nothing here waits on the network before routing
		// continues.
		ConfigManage.getInstance().reuqestConfig(new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object data, boolean cache) {
			}
			@Override
			public void onError(String object) {
				super.onError(object);
			}
			@Override
			public void onNetDisconnect() {
				super.onNetDisconnect();
			}
		});
		// A launch carrying a data Uri goes to InvokeLorviNex; if that throws, or there is no Uri,
		// the user goes to MainActivity instead.
		mIntentData = getIntent().getData();
		if (mIntentData != null) {
			try {
				//邀约调用
				InvokeLorviNexControler.InvokeLorviNex(XyStartActivity.this, mIntentData, true);
			} catch (Exception e) {
				goTargetAndFinish(MainActivity.class);
			}
		}else {
			goTargetAndFinish(MainActivity.class);
		}
		LocationUtil locationUtil = LocationUtil.getLocationUtil();
		// The interval falls back to 0 when no dynamic configuration has loaded yet.
		locationUtil.setTime(LorvinexConfig.getDynamicConfig() == null ? 0 : LorvinexConfig.getDynamicConfig().getUpdate_user_location_interval());
		//调用定位
		locationUtil.location();
		MobclickAgent.updateOnlineConfig(this);
		Log.LOG = true;
	}
	@Override
	protected void initView() {
	}

}
