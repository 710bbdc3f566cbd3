/*
 * Holds one reply shape: the inherited BaseEntity fields plus a d object with a success code and
 * the current chat order. The nested types are plain holders with package-private fields and
 * public accessors, and no method here checks or derives any value. CurrentChatOrder is a
 * different type from CurrChatOrder.CurrChatOrderD, which uses other field names, so the two can't
 * be swapped.
 */
package com.ralrenex.entity;

public class CheckChat extends BaseEntity {
	
	/**
	 * Null until setD runs, so callers must check it before reading its fields.
	 */
	CheckChatD d;

	public CheckChatD getD() {
		return d;
	}

	public void setD(CheckChatD d) {
		this.d = d;
	}
	
	public static class CheckChatD{
		/**
		 * Like every int here, this reads as 0 when never set, so a 0 can't be told apart from a
		 * missing value.
		 */
		int succ_code;
		CurrentChatOrder curr_chat_order;

		public int getSucc_code() {
			return succ_code;
		}

		public void setSucc_code(int succ_code) {
			this.succ_code = succ_code;
		}

		public CurrentChatOrder getCurr_chat_order() {
			return curr_chat_order;
		}

		public void setCurr_chat_order(CurrentChatOrder curr_chat_order) {
			this.curr_chat_order = curr_chat_order;
		}
	}
	
	public static class CurrentChatOrder{
		/**
		 * Two start and end pairs are kept separately, and nothing here checks that a start comes
		 * before its end.
		 */
		int book_end_time;
		int book_start_time;
		int id;
        
		
		int  really_end_chat_time;
		int really_start_chat_time;
		int status;
		int angel_uid;
		int buyer_uid;
		int services;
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
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getReally_end_chat_time() {
			return really_end_chat_time;
		}
		public void setReally_end_chat_time(int really_end_chat_time) {
			this.really_end_chat_time = really_end_chat_time;
		}
		public int getReally_start_chat_time() {
			return really_start_chat_time;
		}
		public void setReally_start_chat_time(int really_start_chat_time) {
			this.really_start_chat_time = really_start_chat_time;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int getAngel_uid() {
			return angel_uid;
		}
		public void setAngel_uid(int angel_uid) {
			this.angel_uid = angel_uid;
		}
		public int getBuyer_uid() {
			return buyer_uid;
		}
		public void setBuyer_uid(int buyer_uid) {
			this.buyer_uid = buyer_uid;
		}
		public int getServices() {
			return services;
		}
		public void setServices(int services) {
			this.services = services;
		}
		
		
		
		
	}
}
