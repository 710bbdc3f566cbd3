/*
 * Holds a rank-list reply. The status and error text come from BaseEntity, and the rows sit under
 * d.data as IItem objects. CharmRankFragment checks the status and then reads the rows through
 * getD().getData(). GlamourAdapter reads each IItem's fields to draw its row.
 */
package com.ralrenex.lorvinex.glamour;

import com.ralrenex.entity.BaseEntity;

import java.util.List;

public class RankList extends BaseEntity{

	/**
	 * CharmRankFragment reads this without a null check once the status is 1, so a successful
	 * reply must carry it along with its data list.
	 */
	private LList d;

	public LList getD() {
		return d;
	}
	public void setD(LList d) {
		this.d = d;
	}

	public static class LList {

		private List<IItem> data;

		public List<IItem> getData() {
			return data;
		}

		public void setData(List<IItem> data) {
			this.data = data;
		}
	}

	public static class IItem {
		private int totalNum;

		/**
		 * Points in tenths: the adapter divides by ten to get the star rating.
		 */
		private int totalPoint;

		/**
		 * Passed to OtherDataActivity as the "userId" extra when the row is tapped.
		 */
		private int uid;

		private int sex;

		/**
		 * Turned into a displayed age by ComputingTime.getAge.
		 */
		private int born_year;

		/**
		 * Bit field: the adapter needs both bits of 3 set for one icon and the bit 4 for another.
		 */
		private int auth_flag;

		private int isvip;

		private int appraise_num;

		private int deal_num;

		private String avatar;

		private String nickname;

		public int getTotalNum() {
			return totalNum;
		}

		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}

		public int getTotalPoint() {
			return totalPoint;
		}

		public void setTotalPoint(int totalPoint) {
			this.totalPoint = totalPoint;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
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

		public int getIsvip() {
			return isvip;
		}

		public void setIsvip(int isvip) {
			this.isvip = isvip;
		}

		public int getAppraise_num() {
			return appraise_num;
		}

		public void setAppraise_num(int appraise_num) {
			this.appraise_num = appraise_num;
		}

		public int getDeal_num() {
			return deal_num;
		}

		public void setDeal_num(int deal_num) {
			this.deal_num = deal_num;
		}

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
	}
}
