/*
 * Holds d, a D object with the summary ints luck_num, money and num plus a list of
 * BonusReceiveInfo rows. Each row exposes its fields through GratuityItem getters rather than
 * under its own names: getTitle returns nickname, and getDrawNum turns is_luck into a label. The
 * summary ints are stored as sent, and nothing here recomputes them from the list.
 */
package com.ralrenex.entity.wallet;

import com.ralrenex.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 收到的红包：合计（手气最佳次数、总金额、个数）与逐条记录
 */
public class BonusReceiveList extends BaseEntity implements Serializable {
	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	public static class D implements Serializable {
		int luck_num;
		int money;
		int num;
		List<BonusReceiveInfo> data;

		public int getLuck_num() {
			return luck_num;
		}

		public void setLuck_num(int luck_num) {
			this.luck_num = luck_num;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public List<BonusReceiveInfo> getData() {
			return data;
		}

		public void setData(List<BonusReceiveInfo> data) {
			this.data = data;
		}
	}

	/** 一条收到的红包：时间、金额、类型（2 为拼手气）、发红包的人、是否手气最佳 */
	public static class BonusReceiveInfo implements GratuityItem, Serializable {
		int id;
		int time;
		int money;
		int type;
		String nickname;
		int is_luck;

		@Override
		public int getId() {
			return id;
		}

		@Override
		public int getTime() {
			return time;
		}

		@Override
		public int getMoney() {
			return money;
		}

		@Override
		public int getType() {
			return type;
		}

		@Override
		public String getTitle() {
			return nickname;
		}

		@Override
		public String getDrawNum() {
			// Only an is_luck of exactly 1 gives the label. A value of 0 or any other number gives
			// an empty string, never null.
			return is_luck == 1 ? "手气最佳" : "";
		}
	}
}
