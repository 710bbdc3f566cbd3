/*
 * Models a reply whose d holds a list of IItem records, reached as getD().getData(). Either level
 * is null when the JSON omits it.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的Conpons：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class Conpons extends BaseEntity implements Serializable {
	ConponsD d;

	public ConponsD getD() {
		return d;
	}

	public void setD(ConponsD d) {
		this.d = d;
	}

	/**
	 * IItem fields are all ints, so a missing JSON key reads as 0 and cannot be told apart from a
	 * real zero.
	 */
	public static class IItem implements Serializable {
		int id;
		int status;
		int type;
		int money;
		int expire;
		/**
		 * Snake-case names such as limit_money, and getters such as getLimit_money, must match the
		 * JSON key exactly for mapping by field name.
		 */
		int limit_money;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public int getExpire() {
			return expire;
		}

		public void setExpire(int expire) {
			this.expire = expire;
		}

		public int getLimit_money() {
			return limit_money;
		}

		public void setLimit_money(int limit_money) {
			this.limit_money = limit_money;
		}

	}

	public static class ConponsD implements Serializable {
		List<IItem> data;

		public List<IItem> getData() {
			return data;
		}

		public void setData(List<IItem> data) {
			this.data = data;
		}

	}

}
