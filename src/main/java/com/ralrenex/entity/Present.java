/*
 * Wraps a response whose payload d is a list of PresentInfo items. Each item holds five scalar
 * fields plus long_pic, a string array.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的Present：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class Present extends BaseEntity implements Serializable {
	List<PresentInfo> d;

	public List<PresentInfo> getD() {
		return d;
	}

	public void setD(List<PresentInfo> d) {
		this.d = d;
	}

	public static class PresentInfo implements Serializable {
		int type;
		String name;
		int num;
		int price;
		/**
		 * getLong_pic() hands out the stored array itself, and setLong_pic keeps the caller's
		 * array. Changes made through either reference therefore show up in this item.
		 */
		String[] long_pic;
		int id;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public String[] getLong_pic() {
			return long_pic;
		}

		public void setLong_pic(String[] long_pic) {
			this.long_pic = long_pic;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

}
