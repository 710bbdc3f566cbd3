/*
 * Holds d, an XyPhoneD that wraps a list of PhoneInfo entries, plus a string e, all through plain
 * accessors. Each PhoneInfo is a flat record with no checks on any field.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的XyPhone：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class XyPhone extends BaseEntity implements Serializable {
	XyPhoneD d;
	String e;

	public XyPhoneD getD() {
		return d;
	}

	public void setD(XyPhoneD d) {
		this.d = d;
	}

	public String getE() {
		return e;
	}

	public void setE(String e) {
		this.e = e;
	}

	public static class PhoneInfo implements Serializable {
		String sortLetters;
		int s;
		String p;
		int uid;
		String gemo;
		/**
		 * The only public field in PhoneInfo, and it has no getter or setter, so other code reads
		 * and writes it directly.
		 */
		public int xyFlag;
		String name;

		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}

		public int getS() {
			return s;
		}

		public void setS(int s) {
			this.s = s;
		}

		public String getP() {
			return p;
		}

		public void setP(String p) {
			this.p = p;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getGemo() {
			return gemo;
		}

		public void setGemo(String gemo) {
			this.gemo = gemo;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	public static class XyPhoneD implements Serializable {
		/**
		 * Returned by reference, so sorting or filtering the list that getData returns changes the
		 * list held here.
		 */
		List<PhoneInfo> data;

		public List<PhoneInfo> getData() {
			return data;
		}

		public void setData(List<PhoneInfo> data) {
			this.data = data;
		}

	}

}
