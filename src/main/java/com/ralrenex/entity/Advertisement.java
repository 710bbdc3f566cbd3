/*
 * Holds advertisement data as plain fields with getters and setters: an activity string, two lists
 * of IndexAdv entries and one ShortCut. Nothing is computed, and toString prints every field
 * except shortcut.
 */
package com.ralrenex.entity;

import java.util.List;

public class Advertisement {
	String activity;
	/**
	 * Both lists share the IndexAdv type and are kept apart only by field name.
	 */
	List<IndexAdv> index;
	List<IndexAdv> discover;
	ShortCut shortcut;//捷径

	public ShortCut getShortcut() {
		return shortcut;
	}

	public void setShortcut(ShortCut shortcut) {
		this.shortcut = shortcut;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public List<IndexAdv> getDiscover() {
		return discover;
	}

	public void setDiscover(List<IndexAdv> discover) {
		this.discover = discover;
	}

	public List<IndexAdv> getIndex() {
		return index;
	}

	public void setIndex(List<IndexAdv> index) {
		this.index = index;
	}

	@Override
	public String toString() {
		return "Advertisement{" +
				"activity='" + activity + '\'' +
				", index=" + index +
				", discover=" + discover +
				'}';
	}
}
