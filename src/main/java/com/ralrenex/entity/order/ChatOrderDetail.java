package com.ralrenex.entity.order;

import com.ralrenex.entity.BaseEntity;

/**
 * Detail response for one chat order; the payload is under d, which may be null.
 */
public class ChatOrderDetail extends BaseEntity {

	private Detail d;
	/**
	 * Service values compared against Detail.services.
	 */
	public static final int SERVICE_BASE = 1;
	public static final int SERVICE_CALL = 2;
	public static final int SERVICE_VIDEO = 3;

	public Detail getD() {
		return d;
	}

	public void setD(Detail d) {
		this.d = d;
	}

	/**
	 * Full order detail; int fields default to 0 and strings to null when missing.
	 */
	public static class Detail {
		private int id;
		private int buyer_uid;
		private int angel_uid;
		private String avatar;
		private String nickname;
		private int born_year;
		private int sex;
		private int create_time;
		private int book_start_time;
		private int book_end_time;
		/**
		 * Expected to be TYPE_TIMELY (1) or TYPE_BESPEAK (2), but this is not enforced.
		 */
		private int type;
		/**
		 * 
		 * 0 待支付 1 支付成功 2 预约成功或服务中 3预约完成订单(等待评论) 4预约完成订单(已经评论) -1 取消(手动取消)
		 * -2 系统取消 -4已完成订单(支付或取服务后被投诉并取消或者退款) -3退款完成
		 */
		private int status;
		private int buy_hours;
		private int all_money;
		private int really_payed_money;
		private int services;

		/**
		 * @return the nickname
		 */
		public String getNickname() {
			return nickname;
		}

		/**
		 * @param nickname
		 *            the nickname to set
		 */
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getServices() {
			return services;
		}

		public void setServices(int services) {
			this.services = services;
		}

		/**
		 * These fields are declared in the middle of the accessors, but placement has no effect.
		 */
		private String appraise_desc;
		private int appraise_point;
		private int is_angel_appealed;
		private int angel_discount;
		private int angel_service_price;
		private int angel_service_flag;
		private int service_price;
		/**
		 * isvip is an int flag, not a boolean, and is stored as received.
		 */
		private int isvip;
		private int  buy_service_price;
		
		public int getAngel_service_price() {
			return angel_service_price;
		}

		public void setAngel_service_price(int angel_service_price) {
			this.angel_service_price = angel_service_price;
		}

		public int getAngel_service_flag() {
			return angel_service_flag;
		}

		public void setAngel_service_flag(int angel_service_flag) {
			this.angel_service_flag = angel_service_flag;
		}

		public String getAppraise_desc() {
			return appraise_desc;
		}

		public void setAppraise_desc(String appraise_desc) {
			this.appraise_desc = appraise_desc;
		}

		public int getAngel_uid() {
			return angel_uid;
		}

		public void setAngel_uid(int angel_uid) {
			this.angel_uid = angel_uid;
		}

		public int getBorn_year() {
			return born_year;
		}

		public void setBorn_year(int born_year) {
			this.born_year = born_year;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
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
		 * @return the create_time
		 */
		public int getCreate_time() {
			return create_time;
		}

		/**
		 * @param create_time
		 *            the create_time to set
		 */
		public void setCreate_time(int create_time) {
			this.create_time = create_time;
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
		 * @return the buy_hours
		 */
		public int getBuy_hours() {
			return buy_hours;
		}

		/**
		 * @param buy_hours
		 *            the buy_hours to set
		 */
		public void setBuy_hours(int buy_hours) {
			this.buy_hours = buy_hours;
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
		 * @return the is_angel_appealed
		 */
		public int getIs_angel_appealed() {
			return is_angel_appealed;
		}

		/**
		 * @param is_angel_appealed
		 *            the is_angel_appealed to set
		 */
		public void setIs_angel_appealed(int is_angel_appealed) {
			this.is_angel_appealed = is_angel_appealed;
		}

		/**
		 * @return the angel_discount
		 */
		public int getAngel_discount() {
			// A stored value of 0 or above 100 reads back as 100. For example, 0 gives 100, 85
			// gives 85, and 120 gives 100. Negative values pass through unchanged, since only 0
			// and values above 100 are replaced. The setter stores raw values, so the field can
			// differ from what the getter returns.
			return (angel_discount != 0 && angel_discount <= 100 ) ?  angel_discount : 100 ;
		}

		/**
		 * @param angel_discount
		 *            the angel_discount to set
		 */
		public void setAngel_discount(int angel_discount) {
			this.angel_discount = angel_discount;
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

		public int getService_price() {
			return service_price;
		}

		public void setService_price(int service_price) {
			this.service_price = service_price;
		}

		public int getIsvip() {
			return isvip;
		}

		public void setIsvip(int isvip) {
			this.isvip = isvip;
		}
		public int getBuy_service_price() {
			return buy_service_price;
		}

		public void setBuy_service_price(int buy_service_price) {
			this.buy_service_price = buy_service_price;
		}
	}

	/**
	 * Values stored in Detail.status. Negative values mean cancelled or refunded, and 3 and 4 are
	 * finished orders.
	 */
	public static final int STATUS_WAIT_PAY = 0;//待支付
	public static final int STATUS_PAY_SUCCESS = 1;//支付成功
	public static final int STATUS_UNDER_WAY = 2;//服务中
	public static final int STATUS_FINISH_NO_EVA = 3;// 完成订单无评论
	public static final int STATUS_FINISH_EVA = 4;// 完成订单有评论
	public static final int STATUS_CANCEL_HAND = -1;// 用户手动自己取消订单
	public static final int STATUS_CANCEL_AUTO = -2;// 系统自动取消订单
	public static final int STATUS_REFUND_AUTO = -3;// 全部款项已自动退款完成
	/**
	 * Per the comments here, -4 waits for a refund and -3 means the refund is done.
	 */
	public static final int STATUS_CANCEL_PAYED = -4;// 付款后被取消,款项等待退款

	/**
	 * Values stored in Detail.type.
	 */
	public static final int TYPE_TIMELY = 1;// 即时
	public static final int TYPE_BESPEAK = 2;// 预约

}
