package com.ralrenex.entity.order;

import com.ralrenex.entity.BaseEntity;

import java.util.List;

/**
 * List response for chat orders; the payload is under d, which may be null.
 */
public class ChatOrder extends BaseEntity {

	/**
	 * This type is static and mutable, so it is shared by all instances and is separate from
	 * IItem.type.
	 */
	public static int type = 1;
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
	 * Wrapper for the item list; data is null until it is set.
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
	 * One chat order entry; int fields default to 0 and strings to null when missing.
	 */
	public static class IItem {
		private int id;
		private int buyer_uid;
		private int angel_uid;
		private int book_start_time;
		private int book_end_time;
		/**
		 * Per-order type, independent of the static ChatOrder.type.
		 */
		private int type;
		private int services;
		/**
		 * all_money and really_payed_money are stored separately and are never derived from each
		 * other here.
		 */
		private int all_money;
		/**
		 * 
		 * 0 待支付 1 支付成功 2 预约成功或服务中 3预约完成订单(等待评论) 4预约完成订单(已经评论) -1 取消(手动取消)
		 * -2 系统取消 -4已完成订单(支付或取服务后被投诉并取消或者退款) -3退款完成
		 * 
		 */
		private int status;
		private int appraise_point;
		private String avatar;
		private String nickname;
		/**
		 * Unlike ChatOrderDetail, this getter returns the raw value with no fallback applied to 0
		 * or out-of-range values.
		 */
		private int angel_discount;
		private int really_payed_money;
		
		
		/**
		 * Not tied to book_start_time or book_end_time here; each field is stored as received.
		 */
		private int buy_hours;

		private int sex;
		private int born_year;
		private int auth_flag;
		
		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getServices() {
			return services;
		}

		public void setServices(int services) {
			this.services = services;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public int getBorn_year() {
			return born_year;
		}

		public void setBorn_year(int born_year) {
			this.born_year = born_year;
		}

		public int getAuth_flag() {
			return auth_flag;
		}

		public void setAuth_flag(int auth_flag) {
			this.auth_flag = auth_flag;
		}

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
		 * @return the buyer_uid
		 */
		public int getBuyer_uid() {
			return buyer_uid;
		}

		/**
		 * @param buyer_uid
		 *            the buyer_uid to set
		 */
		public void setBuyer_uid(int buyer_uid) {
			this.buyer_uid = buyer_uid;
		}

		/**
		 * @return the angel_uid
		 */
		public int getAngel_uid() {
			return angel_uid;
		}

		/**
		 * @param angel_uid
		 *            the angel_uid to set
		 */
		public void setAngel_uid(int angel_uid) {
			this.angel_uid = angel_uid;
		}

		/**
		 * @return the book_start_time
		 */
		public int getBook_start_time() {
			return book_start_time;
		}

		/**
		 * @param book_start_time
		 *            the book_start_time to set
		 */
		public void setBook_start_time(int book_start_time) {
			this.book_start_time = book_start_time;
		}

		/**
		 * @return the book_end_time
		 */
		public int getBook_end_time() {
			return book_end_time;
		}

		/**
		 * @param book_end_time
		 *            the book_end_time to set
		 */
		public void setBook_end_time(int book_end_time) {
			this.book_end_time = book_end_time;
		}

		/**
		 * @return the all_money
		 */
		public int getAll_money() {
			return all_money;
		}

		/**
		 * @param all_money
		 *            the all_money to set
		 */
		public void setAll_money(int all_money) {
			this.all_money = all_money;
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
		 * @return the appraise_point
		 */
		public int getAppraise_point() {
			return appraise_point;
		}

		/**
		 * @param appraise_point
		 *            the appraise_point to set
		 */
		public void setAppraise_point(int appraise_point) {
			this.appraise_point = appraise_point;
		}

		/**
		 * @return the angel_discount
		 */
		public int getAngel_discount() {
			return angel_discount;
		}

		/**
		 * @param angel_discount
		 *            the angel_discount to set
		 */
		public void setAngel_discount(int angel_discount) {
			this.angel_discount = angel_discount;
		}

		/**
		 * @return the type
		 */
		public int getType() {
			return type;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(int type) {
			this.type = type;
		}

		/**
		 * @return the really_payed_money
		 */
		public int getReally_payed_money() {
			return really_payed_money;
		}

		/**
		 * @param really_payed_money
		 *            the really_payed_money to set
		 */
		public void setReally_payed_money(int really_payed_money) {
			this.really_payed_money = really_payed_money;
		}

		public int getBuy_hours() {
			return buy_hours;
		}

		public void setBuy_hours(int buy_hours) {
			this.buy_hours = buy_hours;
		}
	}
}
