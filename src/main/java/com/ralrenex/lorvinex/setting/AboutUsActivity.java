/*
 * Shows the app's about screen. initView reads the installed package's version name from
 * PackageManager and writes it into the version text view. onAction takes a clicked view and opens
 * WebActivity with a "url" extra chosen by that view's id.
 */
package com.ralrenex.lorvinex.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.web.WebActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends LorvinexBaseActivity {

	
	/**
	 * Each of the three matched ids puts its own "url" extra on the same WebActivity intent and
	 * starts it. Any other id falls to default, so the intent is built but never started.
	 */
	public void onAction(View v) {
		Intent activyIntent = new Intent(this, WebActivity.class);
		switch (v.getId()) {
		case R.id.aboutXinagyueHelp:
			activyIntent.putExtra("url", "http://m.sample-site.example/introduce/index6.0.0.html");
			startActivity(activyIntent);
			break;
		case R.id.aboutXinagyueNet:
			activyIntent.putExtra("url", "http://www.sample-site.example");
			startActivity(activyIntent);
			break;
		case R.id.aboutLorvinexSina:
			activyIntent.putExtra("url", "http://weibo.com/sample_account");
			startActivity(activyIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_lorvinex;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
        PackageManager packageManager = null;  
        PackageInfo packageInfo = null;  
        String versionName = ""; 
        {  
            packageManager = getPackageManager();  
            try {
				// If the lookup throws NameNotFoundException, versionName keeps its initial empty
				// value and the version text view is set to show nothing.
				packageInfo = packageManager.getPackageInfo(getPackageName(),0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        } 
        TextView versionText = (TextView) findViewById(R.id.aboutVersion);
        versionText.setText(versionName);
	}
	
	
}
