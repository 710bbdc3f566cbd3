/*
 * Holds three ints, min, max and money, read straight from JSON. Nothing here checks that min does
 * not exceed max, so values pass through unchanged.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ConponsActivityPrice（服务器数据，字段名即 json 键）
 */
public class ConponsActivityPrice extends BaseEntity implements Serializable {
	int min;
	int max;
	int money;

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

}
