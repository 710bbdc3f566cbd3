/*
 * Holds three related views of one service row, its layout, title and divider line, so they can be
 * passed around together through plain getters and setters.
 */
package com.ralrenex.lorvinex.otherData;

import android.view.View;

public class ServiceViewUitl {
	View layoutView, textTitle, itemLine;

	public View getItemLine() {
		return itemLine;
	}

	public void setItemLine(View itemLine) {
		this.itemLine = itemLine;
	}

	public View getLayoutView() {
		return layoutView;
	}

	public void setLayoutView(View layoutView) {
		this.layoutView = layoutView;
	}

	public View getTextTitle() {
		return textTitle;
	}

	public void setTextTitle(View textTitle) {
		this.textTitle = textTitle;
	}

}
