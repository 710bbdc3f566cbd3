/*
 * Wraps the detail record of one angel in d, inside a reply that inherits its status and error
 * fields from BaseEntity. AngelDataInfo is a flat set of int and String fields with accessors:
 * income totals, counts, ratings, price, service and rest flags, and a list of time strings.
 * Nothing is validated or derived, and every value is kept as given.
 */
package com.ralrenex.entity;

import java.util.List;

//天使个人的详细资料
public class AngelData extends BaseEntity {
	AngelDataInfo d;

	public AngelDataInfo getD() {
		return d;
	}

	public void setD(AngelDataInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "AngelData{" +
				"d=" + d +
				'}';
	}

	public static class AngelDataInfo{
		/**
		 * Kept next to income as a separate figure; the code never derives one from the other.
		 */
		int all_income;
		public int getIncome() {
			return income;
		}

		public void setIncome(int income) {
			this.income = income;
		}

		int income;
		/**
		 * comm_num and comment_num are separate fields with their own accessors, so setting one
		 * leaves the other unchanged.
		 */
		int comm_num;
		int average_point;
		int server_status;
		int price;
		int angel_discount;//折扣 0：不打折 1：打9折
		public int getComm_num() {
			return comm_num;
		}

		public void setComm_num(int comm_num) {
			this.comm_num = comm_num;
		}

		public int getAverage_point() {
			return average_point;
		}

		public void setAverage_point(int average_point) {
			this.average_point = average_point;
		}

		public int getServer_status() {
			return server_status;
		}

		public void setServer_status(int server_status) {
			this.server_status = server_status;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getAngel_discount() {
			return angel_discount;
		}

		public void setAngel_discount(int angel_discount) {
			this.angel_discount = angel_discount;
		}



		int type;//1:红娘 3:语音
		/**
		 * Held as strings; no parsing or ordering is applied here.
		 */
		List<String> times;
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public List<String> getTimes() {
			return times;
		}

		public void setTimes(List<String> times) {
			this.times = times;
		}



		String avatar;
		int comment_num;
		/**
		 * Int flags; the code attaches no meaning to their values, so callers decide how to read
		 * them.
		 */
		int is_angel_rest;
		int is_set_rentme;
		String nickname;
		int order_num;
		int point;

		public int getAll_income() {
			return all_income;
		}

		public void setAll_income(int all_income) {
			this.all_income = all_income;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getComment_num() {
			return comment_num;
		}

		public void setComment_num(int comment_num) {
			this.comment_num = comment_num;
		}

		public int getIs_angel_rest() {
			return is_angel_rest;
		}

		public void setIs_angel_rest(int is_angel_rest) {
			this.is_angel_rest = is_angel_rest;
		}

		public int getIs_set_rentme() {
			return is_set_rentme;
		}

		public void setIs_set_rentme(int is_set_rentme) {
			this.is_set_rentme = is_set_rentme;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getOrder_num() {
			return order_num;
		}

		public void setOrder_num(int order_num) {
			this.order_num = order_num;
		}

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		/**
		 * Lists most fields; income, comm_num, average_point, server_status and angel_discount are
		 * left out, so log output does not show them.
		 */
		@Override
		public String toString() {
			return "AngelDataInfo{" +
					"all_income=" + all_income +
					", nickname='" + nickname + '\'' +
					", avatar='" + avatar + '\'' +
					", order_num=" + order_num +
					", comment_num=" + comment_num +
					", point=" + point +
					", price=" + price +
					", is_angel_rest=" + is_angel_rest +
					", is_set_rentme=" + is_set_rentme +
					", times=" + times +
					", type=" + type +
					'}';
		}
	}
}
