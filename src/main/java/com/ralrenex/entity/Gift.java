package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的Gift：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class Gift extends BaseEntity implements Serializable {
	List<GiftInfo> d;

	public List<GiftInfo> getD() {
		return d;
	}

	public void setD(List<GiftInfo> d) {
		this.d = d;
	}

	public static class GiftInfo implements Serializable {
		String name;
		String pic;
		int price;
		int id;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

}
