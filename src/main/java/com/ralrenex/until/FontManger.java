/*
 * Walks the layout recursively, giving each TextView a shared sans-serif typeface that is created
 * on the first call, and descends into nested ViewGroups.
 */
package com.ralrenex.until;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every TextView (buttons and edit texts included) under a layout the app's typeface,
 * keeping each view's bold or italic style.
 */
public class FontManger {

	private static Typeface typeface;

	public static void changeFonts(ViewGroup root, Context context) {
		if (root == null) {
			return;
		}
		if (typeface == null) {
			typeface = Typeface.create("sans-serif", Typeface.NORMAL);
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				Typeface old = tv.getTypeface();
				// The old style is passed along so bold or italic text keeps its style; a view
				// with no typeface gets the normal style.
				tv.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
			} else if (v instanceof ViewGroup) {
				changeFonts((ViewGroup) v, context);
			}
		}
	}
}
