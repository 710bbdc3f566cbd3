/*
 * Describes one VIP payment option; getDesc builds a discount label from the price and the
 * duration, and falls back to the stored desc.
 */
package com.ralrenex.entity;

public class VipPayOptions {
	int money, time;
	String pid, desc;
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getDesc() {
		// Treats time as seconds, cut into whole 30-day months, and prices each month at 12. For
		// example, time 31104000 gives month 12 and maxMoney 144; money 120 leaves 24, and 24/144
		// truncates to 16, giving a 16% label.
		int month = time / 86400 / 30;
		int maxMoney = month * 12;
		int smalMoney = maxMoney - money;
		String s;
		if (smalMoney > 0){
			float bl = smalMoney / (float)maxMoney;
			s = "优惠"+((int) (bl * 100)) + "%" + (month == 12 ? ",享年费特权":"");
		}else{
			s = desc;
		}
		return s;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public String toString() {
		return "VipPayOptions [money=" + money + ", time=" + time + ", pid="
				+ pid + ", desc=" + getDesc() + "]";
	}
	
}
