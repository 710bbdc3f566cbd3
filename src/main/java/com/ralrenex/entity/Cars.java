/*
 * Groups the cars of one brand: the brand name, its logo, a sort letter and a list of
 * CarConfig.CarList entries. It is Serializable and has only accessors.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

public class Cars implements Serializable {
	String sortLetters;//车品牌的 首字母
	String logo;//车的品牌Logo
	String trademark;//品牌
	List<CarConfig.CarList> list;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTrademark() {
		return trademark;
	}

	public void setTrademark(String trademark) {
		this.trademark = trademark;
	}

	public List<CarConfig.CarList> getList() {
		return list;
	}

	public void setList(List<CarConfig.CarList> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Leaves out sortLetters, so two groups that differ only in that letter print the same.
		return "Cars [logo=" + logo + ", trademark=" + trademark + ", list=" + list + "]";
	}
	
}
