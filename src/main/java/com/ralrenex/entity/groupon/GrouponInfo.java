/*
 * Holds a response whose d is a D object that groups four parts: an Info record, a list of Groupon
 * entries, a Server record and an int isAttention. Info, Groupon and Server are flat records whose
 * getters and setters store values unchanged, and D only links them together. Nothing here
 * computes totals or checks that the parts agree. For example, a Groupon's succ_num is never
 * compared with the one in Info.
 */
package com.ralrenex.entity.groupon;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的GrouponInfo：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class GrouponInfo extends BaseEntity implements Serializable {
	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	/**
	 * succ_num and cur_num are separate ints that nothing here compares. Any difference or ratio
	 * must be computed by the caller; for example, succ_num 3 and cur_num 2 give a difference of
	 * 1.
	 */
	public static class Groupon implements Serializable {
		int gid;
		String avatar;
		String nickname;
		int e_time;
		int status;
		int succ_num;
		int cur_num;

		public int getGid() {
			return gid;
		}

		public void setGid(int gid) {
			this.gid = gid;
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

		public int getE_time() {
			return e_time;
		}

		public void setE_time(int e_time) {
			this.e_time = e_time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getSucc_num() {
			return succ_num;
		}

		public void setSucc_num(int succ_num) {
			this.succ_num = succ_num;
		}

		public int getCur_num() {
			return cur_num;
		}

		public void setCur_num(int cur_num) {
			this.cur_num = cur_num;
		}

	}

	/**
	 * price and t_price are both plain ints with no relationship enforced between them, and
	 * neither is derived from the other.
	 */
	public static class Info implements Serializable {
		int sid;
		int uid;
		int price;
		int type;
		String photos;
		String title;
		String content;
		String unit;
		int t_price;
		int succ_num;
		String tip;

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getPhotos() {
			return photos;
		}

		public void setPhotos(String photos) {
			this.photos = photos;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public int getT_price() {
			return t_price;
		}

		public void setT_price(int t_price) {
			this.t_price = t_price;
		}

		public int getSucc_num() {
			return succ_num;
		}

		public void setSucc_num(int succ_num) {
			this.succ_num = succ_num;
		}

		public String getTip() {
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

	}

	/**
	 * order_num is stored as given and is not counted from any list held here.
	 */
	public static class Server implements Serializable {
		int id;
		String avatar;
		String nickname;
		int order_num;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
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

		public int getOrder_num() {
			return order_num;
		}

		public void setOrder_num(int order_num) {
			this.order_num = order_num;
		}

	}

	/**
	 * Every part may be null or 0 if it was never set. In particular, groupons stays null rather
	 * than empty, so check it before iterating.
	 */
	public static class D implements Serializable {
		Info info;
		List<Groupon> groupons;
		Server server;
		/**
		 * An int rather than a boolean, like the isAttention field in AttentionEventMessage.
		 */
		int isAttention;

		public Info getInfo() {
			return info;
		}

		public void setInfo(Info info) {
			this.info = info;
		}

		public List<Groupon> getGroupons() {
			return groupons;
		}

		public void setGroupons(List<Groupon> groupons) {
			this.groupons = groupons;
		}

		public Server getServer() {
			return server;
		}

		public void setServer(Server server) {
			this.server = server;
		}

		public int getIsAttention() {
			return isAttention;
		}

		public void setIsAttention(int isAttention) {
			this.isAttention = isAttention;
		}

	}

}
