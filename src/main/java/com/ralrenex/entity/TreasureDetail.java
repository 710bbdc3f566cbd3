/*
 * Holds one TreasureDetail record. It has int counts and times, strings, a list of TreasureRecord
 * in join_order, one TreasureWinner in snatch_people, and pictures both as a string and as a list
 * of XyImagePath. Each field has a plain getter and setter with no checks, so nested objects and
 * lists stay null until set and ints start at 0.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * TreasureDetail（服务器数据，字段名即 json 键）
 */
public class TreasureDetail extends BaseEntity implements Serializable {
	/**
	 * inventory and static_inventory are two separate ints. Nothing here keeps them in step or
	 * stops inventory from passing static_inventory.
	 */
	int inventory;
	int my_sn_total;
	/**
	 * join_order is stored as the caller's list and handed back as that same list, so edits
	 * through either side show up in this object.
	 */
	List<TreasureRecord> join_order;
	String title;
	int id;
	/**
	 * photos (a string) and photoList (a list of XyImagePath) are set separately, so nothing here
	 * keeps them in agreement.
	 */
	String photos;
	/**
	 * end_time and update_time are plain ints; nothing here compares them with each other or with
	 * the clock.
	 */
	int end_time;
	int static_inventory;
	/**
	 * snatch_people is a nested TreasureWinner that stays null until set, so readers must check it
	 * before use.
	 */
	TreasureWinner snatch_people;
	int update_time;
	int suid;
	int service_id;
	String content;
	String tip;
	String avatar;
	String nickname;
	int order_num;
	int price;
	/**
	 * snatch_status and snatch_order are plain ints; this class gives their values no meaning and
	 * checks no range.
	 */
	int snatch_status;
	int snatch_order;
	List<XyImagePath> photoList;

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public int getMy_sn_total() {
		return my_sn_total;
	}

	public void setMy_sn_total(int my_sn_total) {
		this.my_sn_total = my_sn_total;
	}

	public List<TreasureRecord> getJoin_order() {
		return join_order;
	}

	public void setJoin_order(List<TreasureRecord> join_order) {
		this.join_order = join_order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public int getStatic_inventory() {
		return static_inventory;
	}

	public void setStatic_inventory(int static_inventory) {
		this.static_inventory = static_inventory;
	}

	public TreasureWinner getSnatch_people() {
		return snatch_people;
	}

	public void setSnatch_people(TreasureWinner snatch_people) {
		this.snatch_people = snatch_people;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public int getSuid() {
		return suid;
	}

	public void setSuid(int suid) {
		this.suid = suid;
	}

	public int getService_id() {
		return service_id;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getSnatch_status() {
		return snatch_status;
	}

	public void setSnatch_status(int snatch_status) {
		this.snatch_status = snatch_status;
	}

	public int getSnatch_order() {
		return snatch_order;
	}

	public void setSnatch_order(int snatch_order) {
		this.snatch_order = snatch_order;
	}

	public List<XyImagePath> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<XyImagePath> photoList) {
		this.photoList = photoList;
	}

}
