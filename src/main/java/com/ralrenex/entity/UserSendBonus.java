/*
 * Carries the result of a bonus send: a UserSendBonusD in d holds three int counts, which toString
 * prints together with the inherited s and err_str fields.
 */
package com.ralrenex.entity;

public class UserSendBonus extends BaseEntity{
	UserSendBonusD d;

	public UserSendBonusD getD() {
		return d;
	}

	public void setD(UserSendBonusD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "UserSendBonus [d=" + d + ", s=" + s + ", err_str=" + err_str
				+ "]";
	}
	
	public static class UserSendBonusD{
		/**
		 * Plain ints that stay 0 until set.
		 */
		int num, money, luck_num;
		public int getLuck_num() {
			return luck_num;
		}
		public void setLuck_num(int luck_num) {
			this.luck_num = luck_num;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public int getMoney() {
			return money;
		}
		public void setMoney(int money) {
			this.money = money;
		}
		@Override
		public String toString() {
			return "UserSendBonusD [num=" + num + ", money=" + money
					+ ", luck_num=" + luck_num + "]";
		}
	}
}
