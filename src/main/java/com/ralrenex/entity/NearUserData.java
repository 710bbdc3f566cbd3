/*
 * Holds a user listing plus counters in one mutable bean: two separate UserInfo lists, data and
 * list, several int counts and incomes, and a tip string. It extends nothing but Object and does
 * no computing. Each int reads 0 and each list or string reads null until set.
 */
package com.ralrenex.entity;

import java.util.List;

public class NearUserData {
	/**
	 * Independent of list below: setting one leaves the other untouched, and neither getter falls
	 * back to the other.
	 */
	List<UserInfo> data;
	int ret ;  //等于-1 显示提示状态
	int is_new;   // 是否是新号
	int  is_expire;// 是否过期
	int  num       ;   // 数量
	int  max_uid   ;   //用户最大
	int  one_level ;   //一级人数
	int  two_level ;  // 二级人数
	int  three_level ; //三级人数
	int income      ;  //收入
	int today_income ;
	List<UserInfo> list;
	String tip;

	/**
	 * Returns the raw value; the -1 case named on the field is not checked here.
	 */
	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public int getIs_expire() {
		return is_expire;
	}

	public void setIs_expire(int is_expire) {
		this.is_expire = is_expire;
	}

	public int getOne_level() {
		return one_level;
	}

	public void setOne_level(int one_level) {
		this.one_level = one_level;
	}

	public int getThree_level() {
		return three_level;
	}
	public void setThree_level(int three_level) {
		this.three_level = three_level;
	}
	public int getToday_income() {
		return today_income;
	}
	public void setToday_income(int today_income) {
		this.today_income = today_income;
	}
	public int getTwo_level() {
		return two_level;
	}
	public void setTwo_level(int two_level) {
		this.two_level = two_level;
	}
	public int getIncome() {
		return income;
	}
	public void setIncome(int income) {
		this.income = income;
	}

	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getMax_uid() {
		return max_uid;
	}
	public void setMax_uid(int max_uid) {
		this.max_uid = max_uid;
	}

	public List<UserInfo> getData() {
		return data;
	}
	public void setData(List<UserInfo> data) {
		this.data = data;
	}



	public List<UserInfo> getList() {
		return list;
	}

	public void setList(List<UserInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Omits ret, is_new, is_expire, tip and list, so log output shows only data and the
		// counters.
		return "NearUserData{" +
				"data=" + data +
				", max_uid=" + max_uid +
				", num=" + num +
				", income=" + income +
				", today_income=" + today_income +
				", one_level=" + one_level +
				", two_level=" + two_level +
				", three_level=" + three_level +
				'}';
	}
}
