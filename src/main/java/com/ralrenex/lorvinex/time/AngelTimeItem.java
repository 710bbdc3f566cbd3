/*
 * Holds the state of one selectable time slot as integer flags plus an int time value, each read
 * and written through a plain getter and setter. No checks are made on any value. toString prints
 * all five fields, in an order different from their declaration.
 */
package com.ralrenex.lorvinex.time;

public class AngelTimeItem {

	/**
	 * 是否是明天到下周早上6点前的时间
	 */
	
	int isNextOur;
	/**
	 * 当前时间可用 : 1 ,不可以 :0
	 */
	int isCanSelect;
	/**
	 * 当前时间是否被用户占用
	 */
	int isHaveSelect;
	/**
	 * 当前时间用户是否已经选择
	 */
	int isSelect;
	
	/**
	 * No range or unit is enforced here. Any int is stored as given.
	 */
	int time;

	public int getIsNextOur() {
		return isNextOur;
	}

	public void setIsNextOur(int isNextOur) {
		this.isNextOur = isNextOur;
	}

	public int getIsCanSelect() {
		return isCanSelect;
	}

	public void setIsCanSelect(int isCanSelect) {
		this.isCanSelect = isCanSelect;
	}

	public int getIsHaveSelect() {
		return isHaveSelect;
	}

	public void setIsHaveSelect(int isHaveSelect) {
		this.isHaveSelect = isHaveSelect;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "AngelTimeItem{isCanSelect=" + isCanSelect + ", isSelect="
				+ isSelect + ", isHaveSelect=" + isHaveSelect + ", time="
				+ time + ", isNextOur=" + isNextOur + "}";
	}

	
}
