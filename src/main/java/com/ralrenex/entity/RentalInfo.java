/*
 * Holds one RentalInfo record from server data: ids, profile ints, price and point, text strings
 * and three string lists. Each field has its own getter and setter. The pics list uses the nested
 * RentalPic type of RentalList. Lists and strings stay null until set, and ints start at 0.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * RentalInfo（服务器数据，字段名即 json 键）
 */
public class RentalInfo extends BaseEntity implements Serializable {
	int id;
	/**
	 * pics is typed to RentalList.RentalPic, so any change to that nested class changes what this
	 * list holds.
	 */
	List<RentalList.RentalPic> pics;
	int uid;
	String nickname;
	int sex;
	/**
	 * The birth date is split into three ints: born_year, born_month and born_day. Nothing here
	 * checks that together they form a real date.
	 */
	int born_year;
	/**
	 * isvip and auth_flag are ints, not booleans, and this class gives their values no mapping.
	 */
	int isvip;
	int auth_flag;
	int point;
	int price;
	/**
	 * skills, tags and timeList are declared as ArrayList rather than List. Their setters
	 * therefore accept only ArrayList values, and their getters hand back the stored list itself.
	 */
	ArrayList<String> skills;
	ArrayList<String> tags;
	ArrayList<String> timeList;
	String description;
	String avatar;
	String city;
	int profession;
	int marriage;
	int born_month;
	int born_day;
	/**
	 * height and weight are plain ints; nothing here states a unit or checks a range.
	 */
	int height;
	int weight;
	/**
	 * status is a plain int; no method here reads it or limits its range.
	 */
	int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<RentalList.RentalPic> getPics() {
		return pics;
	}

	public void setPics(List<RentalList.RentalPic> pics) {
		this.pics = pics;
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

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getAuth_flag() {
		return auth_flag;
	}

	public void setAuth_flag(int auth_flag) {
		this.auth_flag = auth_flag;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public ArrayList<String> getSkills() {
		return skills;
	}

	public void setSkills(ArrayList<String> skills) {
		this.skills = skills;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public ArrayList<String> getTimeList() {
		return timeList;
	}

	public void setTimeList(ArrayList<String> timeList) {
		this.timeList = timeList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getProfession() {
		return profession;
	}

	public void setProfession(int profession) {
		this.profession = profession;
	}

	public int getMarriage() {
		return marriage;
	}

	public void setMarriage(int marriage) {
		this.marriage = marriage;
	}

	public int getBorn_month() {
		return born_month;
	}

	public void setBorn_month(int born_month) {
		this.born_month = born_month;
	}

	public int getBorn_day() {
		return born_day;
	}

	public void setBorn_day(int born_day) {
		this.born_day = born_day;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
