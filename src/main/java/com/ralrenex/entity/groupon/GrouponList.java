/*
 * Holds a response whose d is a GrouponListD wrapping a list of IItem entries. Each entry is a
 * flat record with id, succ_num, pic, title, t_price and price, whose accessors store and return
 * values with no checks.
 */
package com.ralrenex.entity.groupon;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的GrouponList：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class GrouponList extends BaseEntity implements Serializable {
	GrouponListD d;

	public GrouponListD getD() {
		return d;
	}

	public void setD(GrouponListD d) {
		this.d = d;
	}

	/**
	 * A different type from the IItem nested in UserAddress. Because both are nested, code refers
	 * to them as GrouponList.IItem and UserAddress.IItem to keep them apart.
	 */
	public static class IItem implements Serializable {
		int id;
		int succ_num;
		String pic;
		String title;
		int t_price;
		int price;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getSucc_num() {
			return succ_num;
		}

		public void setSucc_num(int succ_num) {
			this.succ_num = succ_num;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getT_price() {
			return t_price;
		}

		public void setT_price(int t_price) {
			this.t_price = t_price;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

	}

	public static class GrouponListD implements Serializable {
		List<IItem> data;

		public List<IItem> getData() {
			return data;
		}

		public void setData(List<IItem> data) {
			this.data = data;
		}

	}

}
