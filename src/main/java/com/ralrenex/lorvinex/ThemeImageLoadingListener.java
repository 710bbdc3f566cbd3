/*
 * Swaps in the default head image when the profile header image fails to load.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 资料页头图加载失败时显示默认头图
 */
class ThemeImageLoadingListener extends SimpleImageLoadingListener {

	private final OthersDataActivity activity;

	ThemeImageLoadingListener(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((ImageView) view).setImageResource(R.drawable.app_head_icon);
	}
}
