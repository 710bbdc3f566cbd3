/*
 * Shows the installed package's version name and, for three about-page entries, opens a fixed
 * address in WebActivity. The tapped view's id decides which address is opened.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

/**关于我们 Activity
 *
 */
public class AboutUsActivity extends BaseActivity2{

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_lorvinex;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {
		/* 设置当前的版本号 */
		PackageManager packageManager = this.getPackageManager();
		PackageInfo pinfo = null;
		// The empty default stays when the package lookup fails, so the label then shows blank
		// text instead of the error ending the screen.
		String versionName = "";
		try {
			pinfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView txt_version = (TextView) findViewById(R.id.aboutVersion);
		txt_version.setText(versionName);
	}
	
	//-----------------------------U1 跳转方法-------------------------------------//
	/**
	 * 关于页按钮处理
	 * @param view
	 */
	public void onAction(View view){
		// Each known id stores its address under the "url" extra before starting the screen. An
		// unknown id builds the intent but starts nothing.
		Intent intent = new Intent(this, WebActivity.class);
		switch (view.getId()) {
		case R.id.aboutXinagyueNet:
			intent.putExtra("url", "http://www.app.example");
			startActivity(intent);
			break;
			
		case R.id.aboutLorvinexSina:
			intent.putExtra("url","http://weibo.com/exampleapp");
			startActivity(intent);
			break;

		case R.id.aboutXinagyueHelp:
			intent.putExtra("url","http://m.app.example/introduce/index2.2.html");
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	
}
