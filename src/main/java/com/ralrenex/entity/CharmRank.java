/*
 * Response entity for a ranking list: d wraps a list of CharmRankInfo rows, one per user, with
 * profile fields and integer counts of charm and asset, both for today and in total. All three
 * classes are plain holders with getters and setters and no validation or derived values, so
 * whatever fills them decides what the rows contain.
 */
package com.ralrenex.entity;

import java.util.List;

public class CharmRank extends BaseEntity{
	CharmRankD d;

	public CharmRankD getD() {
		return d;
	}

	public void setD(CharmRankD d) {
		this.d = d;
	}

	public static class CharmRankD {
		/**
		 * Stays null when nothing sets it; getData returns this same list object, so a caller that
		 * changes it changes this payload.
		 */
		List<CharmRankInfo> data;

		public List<CharmRankInfo> getData() {
			return data;
		}

		public void setData(List<CharmRankInfo> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "CharmRankD [data=" + data + "]";
		}
	}
	
	public static class CharmRankInfo {
		int id;
		String nickname;
		String avatar;
		/**
		 * Flags and codes such as auth_flag, sex, isvip and isSvip are stored as plain ints, with
		 * no check on their range.
		 */
		int auth_flag;
		int born_year;
		int sex;
		String city;
		int today_charm;
		int charm;
		int asset;
		int today_asset;
		int isvip;
		int isSvip;

		public int getIsSvip() {
			return isSvip;
		}

		public void setIsSvip(int isSvip) {
			this.isSvip = isSvip;
		}

		public int getIsvip() {
			return isvip;
		}

		public void setIsvip(int isvip) {
			this.isvip = isvip;
		}

		public int getCharm() {
			return charm;
		}

		public void setCharm(int charm) {
			this.charm = charm;
		}

		public int getAsset() {
			return asset;
		}

		public void setAsset(int asset) {
			this.asset = asset;
		}

		public int getToday_asset() {
			return today_asset;
		}

		public void setToday_asset(int today_asset) {
			this.today_asset = today_asset;
		}

		public int getToday_charm() {
			return today_charm;
		}

		public void setToday_charm(int today_charm) {
			this.today_charm = today_charm;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getAuth_flag() {
			return auth_flag;
		}

		public void setAuth_flag(int auth_flag) {
			this.auth_flag = auth_flag;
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

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		/**
		 * Prints every field except isSvip.
		 */
		@Override
		public String toString() {
			return "CharmRankInfo [id=" + id + ", nickname=" + nickname
					+ ", avatar=" + avatar + ", auth_flag=" + auth_flag
					+ ", born_year=" + born_year + ", sex=" + sex + ", city="
					+ city + ", today_charm=" + today_charm + ", charm="
					+ charm + ", asset=" + asset + ", today_asset="
					+ today_asset + ", isvip=" + isvip + "]";
		}
	}

	@Override
	public String toString() {
		return "CharmRank [d=" + d + ", s=" + s + "]";
	}
}
