/*
 * Gson-mapped types for angel index entries. AngelIndexInfo holds one user's listing with price,
 * discount, service flag, time and a nested urls object that describes a link by type, extra and
 * url. The outer class adds no fields beyond BaseEntity; the entries are separate nested types.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * AngelIndex（服务器数据，字段名即 json 键）
 */
public class AngelIndex extends BaseEntity implements Serializable {

	/**
	 * Static nested, so Gson and Java serialization can build it without an outer instance. Field
	 * names must match the json keys exactly, underscores included.
	 */
	public static class AngelIndexInfo implements Serializable {
		int time;
		String avatar;
		/**
		 * Null when the entry carries no urls object.
		 */
		AngelIndexInfoUrls urls;
		/**
		 * Integers from the json; absent keys stay 0.
		 */
		int angel_service_flag;
		int angel_discount;
		int service_price;
		int uid;
		String nickname;

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public AngelIndexInfoUrls getUrls() {
			return urls;
		}

		public void setUrls(AngelIndexInfoUrls urls) {
			this.urls = urls;
		}

		public int getAngel_service_flag() {
			return angel_service_flag;
		}

		public void setAngel_service_flag(int angel_service_flag) {
			this.angel_service_flag = angel_service_flag;
		}

		public int getAngel_discount() {
			return angel_discount;
		}

		public void setAngel_discount(int angel_discount) {
			this.angel_discount = angel_discount;
		}

		public int getService_price() {
			return service_price;
		}

		public void setService_price(int service_price) {
			this.service_price = service_price;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		/**
		 * Must stay Serializable, since serializing an AngelIndexInfo also writes this object.
		 */
		public static class AngelIndexInfoUrls implements Serializable {
			int type;
			String extra;
			String url;

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public String getExtra() {
				return extra;
			}

			public void setExtra(String extra) {
				this.extra = extra;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

		}

	}

}
