/*
 * A VIP purchase option: price, duration in seconds, product id, and a fallback description.
 */
package com.lorvinex.config;

public class VipPayOptions {
	int money;
	int time;
	String pid;
	String desc;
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
		// Assumes 30-day months, so month is 0 when time is under 30 days. With time 31104000,
		// month is 12 and oldCost is 144.
		int month = time/86400/30;
		int oldCost = month*12;
		int save = oldCost-money;
		if(save>0){
			// The percentage is truncated. With money 120, save is 24 and 24/144*100 is about
			// 16.7, giving "优惠16%,享年费特权".
			int shop = (int) (save/(float)oldCost*100);
			String str = month==12?",享年费特权":"";
		  	return "优惠"+shop+"%"+str;
		}else{
			return desc;
		}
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
