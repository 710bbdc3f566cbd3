/*
 * One province name with its list of cities. aList starts empty, and getaList returns that same
 * list, so changing it changes the Area.
 */
package com.ralrenex.lorvinex.userData;

import java.util.ArrayList;

/**
 * 省份及其城市（area.txt 中的一项）
 */
public class Area {

	private String areaName;
	private ArrayList<String> aList = new ArrayList<String>();

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public ArrayList<String> getaList() {
		return aList;
	}

	public void setaList(ArrayList<String> aList) {
		this.aList = aList;
	}
}
