/*
 * Opens the date shop page, built from LorviNexUrl, in WebActivity; it starts from the passed
 * EditDateActivity with request code 100, so that activity receives the outcome.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.lorvinex.web.WebActivity;

/**
 * 发约会：打开选地点的网页，选好后网页以结果码100返回，地点存在 ShopAddr 里
 */
class AddrLayoutClickListener implements View.OnClickListener {

	private final EditDateActivity activity;

	AddrLayoutClickListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(WebActivity.EXTRA_URL,
				LorviNexUrl.getActionUrl(LorviNexUrl.CORE_URLS, "date", "shop"));
		activity.startActivityForResult(intent, 100);
	}
}
