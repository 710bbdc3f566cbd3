/*
 * Holds d, a UserAddressD wrapping a list of IItem entries. Each entry is a flat record with an
 * int id and address, name and phone strings. The accessors store and return values as given, with
 * no formatting or checks on phone or address.
 */
package com.ralrenex.entity.order;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的UserAddress：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class UserAddress extends BaseEntity implements Serializable {
	UserAddressD d;

	public UserAddressD getD() {
		return d;
	}

	public void setD(UserAddressD d) {
		this.d = d;
	}

	public static class IItem implements Serializable {
		int id;
		String address;
		String name;
		String phone;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

	}

	public static class UserAddressD implements Serializable {
		/**
		 * Stays null until setData runs. getData returns the held list itself, so edits made
		 * through it change this object.
		 */
		List<IItem> data;

		public List<IItem> getData() {
			return data;
		}

		public void setData(List<IItem> data) {
			this.data = data;
		}

	}

}
