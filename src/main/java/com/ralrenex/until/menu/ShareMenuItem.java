/*
 * Mutable pair of a drawable resource id and a title, used by the share grid as a cell's top icon
 * and label.
 */
package com.ralrenex.until.menu;

public class ShareMenuItem {
	private int zLogo;
	private String zTitle;

	public ShareMenuItem() {
		super();
	}

	public ShareMenuItem(int logo, String title) {
		super();
		zLogo = logo;
		zTitle = title;
	}

	public int getLogo() {
		return zLogo;
	}

	public void setLogo(int logo) {
		zLogo = logo;
	}

	public String getTitle() {
		return zTitle;
	}

	public void setTitle(String title) {
		zTitle = title;
	}
}
