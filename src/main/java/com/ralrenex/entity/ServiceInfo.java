/*
 * Holds one ServiceInfo record from server data. It has text fields, int flags and counts, the
 * uid, avatar, nickname, sex and born_year of a user, and pictures and tags. Every field has a
 * plain getter and setter with no checks, so the object holds exactly what was parsed or set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ServiceInfo（服务器数据，字段名即 json 键）
 */
public class ServiceInfo extends BaseEntity implements Serializable {
	int id;
	String title;
	/**
	 * price is an int; nothing here rounds, scales or converts it.
	 */
	int price;
	String unit;
	/**
	 * is_sale, is_groupon and is_snatch are ints, not booleans. This class gives their values no
	 * meaning, so callers compare them against whatever the server sends.
	 */
	int is_sale;
	int is_groupon;
	int is_snatch;
	/**
	 * discount and need are plain ints; no method here applies discount to price.
	 */
	int discount;
	int need;
	int uid;
	String content;
	/**
	 * photoList (a list of XyImagePath) and photos (a single string) are set separately. Nothing
	 * here derives one from the other, so they can disagree.
	 */
	List<XyImagePath> photoList;
	int type;
	String tip;
	String avatar;
	String nickname;
	int born_year;
	int sex;
	/**
	 * order_num, point and comment_num are stored as sent; nothing here recomputes them from other
	 * data.
	 */
	int order_num;
	int point;
	int comment_num;
	int category;
	int conpons_activity;
	/**
	 * tags reuses AngleCate.ChildCate, so any change to that nested class changes what this list
	 * holds.
	 */
	List<AngleCate.ChildCate> tags;
	String photos;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getIs_sale() {
		return is_sale;
	}

	public void setIs_sale(int is_sale) {
		this.is_sale = is_sale;
	}

	public int getIs_groupon() {
		return is_groupon;
	}

	public void setIs_groupon(int is_groupon) {
		this.is_groupon = is_groupon;
	}

	public int getIs_snatch() {
		return is_snatch;
	}

	public void setIs_snatch(int is_snatch) {
		this.is_snatch = is_snatch;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getNeed() {
		return need;
	}

	public void setNeed(int need) {
		this.need = need;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<XyImagePath> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<XyImagePath> photoList) {
		this.photoList = photoList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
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

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getConpons_activity() {
		return conpons_activity;
	}

	public void setConpons_activity(int conpons_activity) {
		this.conpons_activity = conpons_activity;
	}

	public List<AngleCate.ChildCate> getTags() {
		return tags;
	}

	public void setTags(List<AngleCate.ChildCate> tags) {
		this.tags = tags;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

}
