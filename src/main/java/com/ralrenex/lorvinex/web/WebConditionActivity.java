/*
 * Opens from an Intent whose "extraData" is a ConditionUilt, loads its url into the WebView, and
 * returns its resultCode to the caller however the page is left.
 */
package com.ralrenex.lorvinex.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.io.Serializable;

/**
 * 协议页: shows the agreement page that the "extraData" ConditionUilt names, under its title, and
 * closes with its result code.
 */
public class WebConditionActivity extends LorvinexBaseActivity {
	private ConditionUilt conditionUilt;

	/**
	 * Serializable so the caller can put it in the Intent; the caller sets title, url and
	 * resultCode.
	 */
	public static class ConditionUilt implements Serializable {
		String title;
		int resultCode;
		String url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	protected void initialize() {
		// getSerializableExtra returns null when the extra is missing, and both initView and
		// onBackPressed read this field, so the caller must set the extra.
		conditionUilt = (ConditionUilt) getIntent().getSerializableExtra("extraData");
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.webTitle)).setText(conditionUilt.title);
		((WebView) findViewById(R.id.lorviNexWebView)).loadUrl(conditionUilt.url);
		// The on-screen back button goes through onBackPressed, so it sets the same result as the
		// system back key.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, because a result set
		// after finishing is not delivered.
		setResult(conditionUilt.resultCode);
		super.onBackPressed();
	}
}
