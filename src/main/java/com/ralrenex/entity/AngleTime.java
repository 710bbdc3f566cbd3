/*
 * Holds one selectable time label with two int flags, where 1 means selectable or selected; the
 * class does not stop isSelect being 1 while isCanSelect is 0.
 */
package com.ralrenex.entity;

public class AngleTime {
	int isCanSelect;//是否能选中   0   1可以选中
	int isSelect;//是否选中       0   1 选中
	String title;//选择的时间

	public int getIsCanSelect() {
		return isCanSelect;
	}

	public void setIsCanSelect(int isCanSelect) {
		this.isCanSelect = isCanSelect;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "AngleTime{" +
				"isCanSelect=" + isCanSelect +
				", isSelect=" + isSelect +
				", title='" + title + '\'' +
				'}';
	}
}
