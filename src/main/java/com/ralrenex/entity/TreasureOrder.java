/*
 * Holds a parsed response whose d field carries one TreasureOrderD record, which holds scalar
 * fields and a list of OrderNunber entries. Every type here is a plain holder whose getters and
 * setters store and return the given value or reference without checks or copies. A caller that
 * passes in a list keeps sharing it with this object and sees later changes to it. The nested
 * types implement Serializable so the whole object graph can go through Java serialization along
 * with the outer class.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的TreasureOrder：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class TreasureOrder extends BaseEntity implements Serializable {
	TreasureOrderD d;

	public TreasureOrderD getD() {
		return d;
	}

	public void setD(TreasureOrderD d) {
		this.d = d;
	}

	/**
	 * One entry of order_list. create_time and snatch_sn are int fields, so they read 0 until set
	 * and cannot hold values above Integer.MAX_VALUE.
	 */
	public static class OrderNunber implements Serializable {
		int create_time;
		int snatch_sn;
		String sn;

		public int getCreate_time() {
			return create_time;
		}

		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}

		public int getSnatch_sn() {
			return snatch_sn;
		}

		public void setSnatch_sn(int snatch_sn) {
			this.snatch_sn = snatch_sn;
		}

		public String getSn() {
			return sn;
		}

		public void setSn(String sn) {
			this.sn = sn;
		}

	}

	/**
	 * my_sn_total is a String here, while TreasureWinner keeps a field of the same name as int, so
	 * code moving the value between the two must convert it.
	 */
	public static class TreasureOrderD implements Serializable {
		int id;
		String photos;
		String title;
		String my_sn_total;
		int my_snatch_status;
		int inventory;
		int end_time;
		int my_snatch_sn;
		/**
		 * Stays null until setOrder_list is called, so check it before iterating.
		 */
		List<OrderNunber> order_list;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getPhotos() {
			return photos;
		}

		public void setPhotos(String photos) {
			this.photos = photos;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMy_sn_total() {
			return my_sn_total;
		}

		public void setMy_sn_total(String my_sn_total) {
			this.my_sn_total = my_sn_total;
		}

		public int getMy_snatch_status() {
			return my_snatch_status;
		}

		public void setMy_snatch_status(int my_snatch_status) {
			this.my_snatch_status = my_snatch_status;
		}

		public int getInventory() {
			return inventory;
		}

		public void setInventory(int inventory) {
			this.inventory = inventory;
		}

		public int getEnd_time() {
			return end_time;
		}

		public void setEnd_time(int end_time) {
			this.end_time = end_time;
		}

		public int getMy_snatch_sn() {
			return my_snatch_sn;
		}

		public void setMy_snatch_sn(int my_snatch_sn) {
			this.my_snatch_sn = my_snatch_sn;
		}

		public List<OrderNunber> getOrder_list() {
			return order_list;
		}

		public void setOrder_list(List<OrderNunber> order_list) {
			this.order_list = order_list;
		}

	}

}
