/*
 * Holds a response whose d is an OrderDetailD, a wide flat record of one order. It also nests an
 * Evaluate object under comment and two OUserInfo objects under user and server. The same
 * OUserInfo shape describes both parties, so code must pick getUser or getServer to tell them
 * apart. Every type only stores and returns values; nothing here derives amounts, checks statuses
 * or validates links between fields.
 */
package com.ralrenex.entity.order;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的OrderDetail：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class OrderDetail extends BaseEntity implements Serializable {
	OrderDetailD d;

	public OrderDetailD getD() {
		return d;
	}

	public void setD(OrderDetailD d) {
		this.d = d;
	}

	/**
	 * Reached only through OrderDetailD.getComment, which stays null until setComment runs. point,
	 * time and msg are stored as given.
	 */
	public static class Evaluate implements Serializable {
		int point;
		int time;
		String msg;

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

	}

	/**
	 * Used for both user and server in OrderDetailD. born_year and sex are plain ints with no
	 * range or mapping enforced here.
	 */
	public static class OUserInfo implements Serializable {
		int born_year;
		int sex;
		String avatar;
		String nickname;
		int id;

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

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

	public static class OrderDetailD implements Serializable {
		/**
		 * order_status, type and order_type are three separate ints. This class gives their values
		 * no meaning and does not keep them consistent with each other.
		 */
		int order_status;
		int suid;
		/**
		 * service_amount, order_amount and price are independent ints. Nothing here checks that
		 * one equals another or that price times number equals any of them. For example, price 50
		 * and number 2 do not force order_amount to be 100, so check such a relation before
		 * relying on it.
		 */
		int service_amount;
		int order_amount;
		int conpons_type;
		String title;
		int type;
		int start_time;
		String model_data;
		String msg;
		int create_time;
		int number;
		String unit;
		/**
		 * The field is named comment but its type is Evaluate, so its accessors are getComment and
		 * setComment.
		 */
		Evaluate comment;
		OUserInfo user;
		int price;
		OUserInfo server;
		int id;
		String content;
		int order_type;
		String photos;
		int tagid;

		public int getOrder_status() {
			return order_status;
		}

		public void setOrder_status(int order_status) {
			this.order_status = order_status;
		}

		public int getSuid() {
			return suid;
		}

		public void setSuid(int suid) {
			this.suid = suid;
		}

		public int getService_amount() {
			return service_amount;
		}

		public void setService_amount(int service_amount) {
			this.service_amount = service_amount;
		}

		public int getOrder_amount() {
			return order_amount;
		}

		public void setOrder_amount(int order_amount) {
			this.order_amount = order_amount;
		}

		public int getConpons_type() {
			return conpons_type;
		}

		public void setConpons_type(int conpons_type) {
			this.conpons_type = conpons_type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getStart_time() {
			return start_time;
		}

		public void setStart_time(int start_time) {
			this.start_time = start_time;
		}

		public String getModel_data() {
			return model_data;
		}

		public void setModel_data(String model_data) {
			this.model_data = model_data;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getCreate_time() {
			return create_time;
		}

		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public Evaluate getComment() {
			return comment;
		}

		public void setComment(Evaluate comment) {
			this.comment = comment;
		}

		public OUserInfo getUser() {
			return user;
		}

		public void setUser(OUserInfo user) {
			this.user = user;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public OUserInfo getServer() {
			return server;
		}

		public void setServer(OUserInfo server) {
			this.server = server;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getOrder_type() {
			return order_type;
		}

		public void setOrder_type(int order_type) {
			this.order_type = order_type;
		}

		public String getPhotos() {
			return photos;
		}

		public void setPhotos(String photos) {
			this.photos = photos;
		}

		public int getTagid() {
			return tagid;
		}

		public void setTagid(int tagid) {
			this.tagid = tagid;
		}

	}

}
