/*
 * Models a reply listing booked time slots: the BaseEntity status fields plus d, whose
 * seven_busytime is a list of lists of AppointmentTimeInfo. Each AppointmentTimeInfo records one
 * booking: angel and buyer ids, a nickname, avatar, birth year and sex, bought hours, start and
 * end times as ints, and a status, type and order id. Values pass through untouched, and
 * AngelTimeParer keeps a reference to one of these records.
 */
package com.ralrenex.entity;

import java.util.List;

/*
*  获取约会时间段
* */

public class AppointmentTime extends BaseEntity {
	AppointmentTimeD d;

	public AppointmentTimeD getD() {
		return d;
	}

	public void setD(AppointmentTimeD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "AppointmentTime{" +
				"d=" + d +
				'}';
	}

	public static class AppointmentTimeD{
		/**
		 * Outer and inner lists may be any length; callers index both levels, and either may be
		 * null if never set.
		 */
		List<List<AppointmentTimeInfo>> seven_busytime;

		public List<List<AppointmentTimeInfo>> getSeven_busytime() {
			return seven_busytime;
		}

		public void setSeven_busytime(List<List<AppointmentTimeInfo>> seven_busytime) {
			this.seven_busytime = seven_busytime;
		}

		@Override
		public String toString() {
			return "AppointmentTimeD{" +
					"seven_busytime=" + seven_busytime +
					'}';
		}
	}

	public static class AppointmentTimeInfo{
		//必须数据  --用于处理逻辑
		int angel_uid;
		String avatar;
		/**
		 * Start and end are plain ints; nothing here checks that end follows start or that the
		 * span matches buy_hours.
		 */
		int book_end_time;
		int book_start_time;
		int born_year;
		int buy_hours;
		int buyer_uid;
		String nickname;
		int sex;
		/**
		 * status and type are raw codes with no constants or checks in this class.
		 */
		int status;
		int type;
		/**
		 * The only field named in camel case; any name-based mapping must use orderId as written.
		 */
		int orderId;

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public int getAngel_uid() {
			return angel_uid;
		}

		public void setAngel_uid(int angel_uid) {
			this.angel_uid = angel_uid;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getBook_end_time() {
			return book_end_time;
		}

		public void setBook_end_time(int book_end_time) {
			this.book_end_time = book_end_time;
		}

		public int getBook_start_time() {
			return book_start_time;
		}

		public void setBook_start_time(int book_start_time) {
			this.book_start_time = book_start_time;
		}

		public int getBorn_year() {
			return born_year;
		}

		public void setBorn_year(int born_year) {
			this.born_year = born_year;
		}

		public int getBuy_hours() {
			return buy_hours;
		}

		public void setBuy_hours(int buy_hours) {
			this.buy_hours = buy_hours;
		}

		public int getBuyer_uid() {
			return buyer_uid;
		}

		public void setBuyer_uid(int buyer_uid) {
			this.buyer_uid = buyer_uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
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

		/**
		 * Prints all twelve fields, with orderId last.
		 */
		@Override
		public String toString() {
			return "AppointmentTimeInfo{" +
					"angel_uid=" + angel_uid +
					", nickname='" + nickname + '\'' +
					", avatar='" + avatar + '\'' +
					", born_year=" + born_year +
					", sex=" + sex +
					", buyer_uid=" + buyer_uid +
					", buy_hours=" + buy_hours +
					", book_start_time=" + book_start_time +
					", book_end_time=" + book_end_time +
					", status=" + status +
					", type=" + type +
					", orderId=" + orderId +
					'}';
		}
	}
}
