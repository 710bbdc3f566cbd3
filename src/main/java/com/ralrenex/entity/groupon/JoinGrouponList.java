package com.ralrenex.entity.groupon;

import com.ralrenex.entity.BaseEntity;

import java.util.List;

/**
 * List response for joined groupons; the payload sits under d, and d or its data list stays null
 * when absent.
 */
public class JoinGrouponList extends BaseEntity {

	/**
	 * Status filter values; STATUS_ALL (0) selects every status, while 1 to 3 match IItem.status.
	 */
	public static final int STATUS_ALL = 0;
	public static final int STATUS_SUCC = 1;
	public static final int STATUS_ING = 2;
	public static final int STATUS_FAIL = 3;
	private LList d;

	/**
	 * @return the d
	 */
	public LList getD() {
		return d;
	}

	/**
	 * @param d
	 *            the d to set
	 */
	public void setD(LList d) {
		this.d = d;
	}

	/**
	 * Wrapper for the item list under d; data is null until it is set.
	 */
	public static class LList {
		private List<IItem> data;

		/**
		 * @return the data
		 */
		public List<IItem> getData() {
			return data;
		}

		/**
		 * @param data
		 *            the data to set
		 */
		public void setData(List<IItem> data) {
			this.data = data;
		}

	}

	/**
	 * One joined groupon entry; int fields default to 0 and strings to null when the response
	 * omits them.
	 */
	public static class IItem {
		private int id;
		private int t_price;
		private int cur_num;
		private int status;
		private int succ_num;
		private String title;
		private String unit;
		private String pic;
		public int getGsid() {
			return gsid;
		}

		public void setGsid(int gsid) {
			this.gsid = gsid;
		}

		/**
		 * gsid is declared after its accessors, but field order has no effect on behaviour.
		 */
		private int gsid;

		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(int id) {
			this.id = id;
		}

		/**
		 * @return the t_price
		 */
		public int getT_price() {
			return t_price;
		}

		/**
		 * @param t_price
		 *            the t_price to set
		 */
		public void setT_price(int t_price) {
			this.t_price = t_price;
		}

		/**
		 * @return the cur_num
		 */
		public int getCur_num() {
			return cur_num;
		}

		/**
		 * @param cur_num
		 *            the cur_num to set
		 */
		public void setCur_num(int cur_num) {
			this.cur_num = cur_num;
		}

		/**
		 * @return the status
		 */
		public int getStatus() {
			return status;
		}

		/**
		 * @param status
		 *            the status to set
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * @return the succ_num
		 */
		public int getSucc_num() {
			return succ_num;
		}

		/**
		 * @param succ_num
		 *            the succ_num to set
		 */
		public void setSucc_num(int succ_num) {
			this.succ_num = succ_num;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @param title
		 *            the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * @return the unit
		 */
		public String getUnit() {
			return unit;
		}

		/**
		 * @param unit
		 *            the unit to set
		 */
		public void setUnit(String unit) {
			this.unit = unit;
		}

		/**
		 * @return the pic
		 */
		public String getPic() {
			return pic;
		}

		/**
		 * @param pic
		 *            the pic to set
		 */
		public void setPic(String pic) {
			this.pic = pic;
		}

	}
}
