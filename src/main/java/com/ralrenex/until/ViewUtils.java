package com.ralrenex.until;

import android.widget.ImageView;

/**
 * ChangeViewLight under the names the older screens use: darkens (negative) or lightens a picture.
 */
public class ViewUtils {

	public static void adjustHeight(ImageView view, int brightness) {
		ChangeViewLight.changeLight(view, brightness);
	}

	public static void applyOffset(ImageView view, int brightness) {
		ChangeViewLight.changeLight(view, brightness);
	}
}
