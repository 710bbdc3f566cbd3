/*
 * Models a server response in three levels: the public field d holds a D, whose public data field
 * holds an XYbData. XYbData carries the user's coin, charm and asset values plus a set of int
 * status flags. Each value has a getter and setter, and toString prints them all. Nothing here
 * converts or checks the values.
 */
package com.ralrenex.entity;

/**
 * 服务器返回的用户香约币资产及用户信息
 * 
 */
public class XYbResponse extends BaseEntity {
	
	/**
	 * Null until assigned, and D.data is likewise null until set, so a reader has to check both
	 * levels before reaching XYbData.
	 */
	public D d;
	
	public static class D {
		public XYbData data;
	}

	/**
	 * The three amounts default to 0, while every flag field below starts at -1.
	 */
	public static class XYbData {

		/**
		 * 香约币
		 */
		int xyb;
		/**
		 * 魅力值
		 */
		int charm;
		/**
		 * 资产的整体情况
		 */
		int asset;

		 // 以下属性默认为-1，表示尚未设置

		/**
		 * 是否分享过微博
		 */
		int isShareWeibo = -1;

		/**
		 * 是否分享过微信
		 */
		int isShareWeixin = -1;

		/**
		 * 是否分享过QQ空间
		 */
		int isShareQzone = -1;

		/**
		 * Like the commented flags, this starts at -1 until a value is set.
		 */
		int isFirstPublistQq = -1;

		/**
		 * Also starts at -1 until set.
		 */
		int isFirstPublistDate = -1;

		/**
		 * 基础信息是否已完成
		 */
		int infoFinishedFlag = -1;

		/**
		 * 是否实名认证
		 */
		int isAuth = -1;

		/**
		 * 是否充值过香约币
		 */
		int isFirstRecharge = -1;

		public int getXyb() {
			return xyb;
		}
		public void setXyb(int xyb) {
			this.xyb = xyb;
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
		public int getIsShareWeibo() {
			return isShareWeibo;
		}
		public void setIsShareWeibo(int isShareWeibo) {
			this.isShareWeibo = isShareWeibo;
		}
		public int getIsShareWeixin() {
			return isShareWeixin;
		}
		public void setIsShareWeixin(int isShareWeixin) {
			this.isShareWeixin = isShareWeixin;
		}
		public int getIsShareQzone() {
			return isShareQzone;
		}
		public void setIsShareQzone(int isShareQzone) {
			this.isShareQzone = isShareQzone;
		}
		public int getIsFirstPublistQq() {
			return isFirstPublistQq;
		}
		public void setIsFirstPublistQq(int isFirstPublistQq) {
			this.isFirstPublistQq = isFirstPublistQq;
		}
		public int getIsFirstPublistDate() {
			return isFirstPublistDate;
		}
		public void setIsFirstPublistDate(int isFirstPublistDate) {
			this.isFirstPublistDate = isFirstPublistDate;
		}
		public int getInfoFinishedFlag() {
			return infoFinishedFlag;
		}
		public void setInfoFinishedFlag(int infoFinishedFlag) {
			this.infoFinishedFlag = infoFinishedFlag;
		}
		public int getIsAuth() {
			return isAuth;
		}
		public void setIsAuth(int isAuth) {
			this.isAuth = isAuth;
		}
		public int getIsFirstRecharge() {
			return isFirstRecharge;
		}
		public void setIsFirstRecharge(int isFirstRecharge) {
			this.isFirstRecharge = isFirstRecharge;
		}

		/**
		 * Prints every field, including flags still at -1, so a log shows which flags were never
		 * set.
		 */
		@Override
		public String toString() {
			return "XYbData [xyb=" + xyb + ", charm=" + charm + ", asset="
					+ asset + ", isShareWeibo=" + isShareWeibo
					+ ", isShareWeixin=" + isShareWeixin + ", isShareQzone="
					+ isShareQzone + ", isFirstPublistQq=" + isFirstPublistQq
					+ ", isFirstPublistDate=" + isFirstPublistDate
					+ ", infoFinishedFlag=" + infoFinishedFlag + ", isAuth="
					+ isAuth + ", isFirstRecharge=" + isFirstRecharge + "]";
		}

	}
}
