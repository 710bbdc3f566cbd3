/*
 * Models a reply whose d.data is a list of HunchUserInfo entries. Each entry mixes a user's
 * profile fields with three sets of picture, time and text: a plain set, a my-prefixed set, and
 * the to-prefixed totime and totext pair, each under its own JSON key. Ints read 0 and strings
 * read null when their keys are missing.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的Hunch：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class Hunch extends BaseEntity implements Serializable {
	HunchD d;

	public HunchD getD() {
		return d;
	}

	public void setD(HunchD d) {
		this.d = d;
	}

	public static class HunchUserInfo implements Serializable {
		/**
		 * id and num are plain ints, and num is not derived from any list length here.
		 */
		int id;
		int num;
		/**
		 * mycate and is_same_cate are separate ints; is_same_cate is not computed from mycate here
		 * but comes as sent.
		 */
		int mycate;
		int is_same_cate;
		int uid;
		int born_year;
		int sex;
		String mypic;
		int mytime;
		String mytext;
		String avatar;
		String nickname;
		String topic;
		int totime;
		String totext;
		/**
		 * lat is a double but lon is a float, so lon keeps only about seven significant digits. A
		 * longitude of 116.397128 is stored as roughly 116.39713, which loses sub-metre precision.
		 */
		double lat;
		float lon;
		/**
		 * pic, time and text are distinct from mypic, mytime and mytext, and mapping fills each
		 * only from its exact key.
		 */
		String pic;
		int time;
		String text;
		/**
		 * isSvip is an int flag, not a boolean.
		 */
		int isSvip;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getMycate() {
			return mycate;
		}

		public void setMycate(int mycate) {
			this.mycate = mycate;
		}

		public int getIs_same_cate() {
			return is_same_cate;
		}

		public void setIs_same_cate(int is_same_cate) {
			this.is_same_cate = is_same_cate;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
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

		public String getMypic() {
			return mypic;
		}

		public void setMypic(String mypic) {
			this.mypic = mypic;
		}

		public int getMytime() {
			return mytime;
		}

		public void setMytime(int mytime) {
			this.mytime = mytime;
		}

		public String getMytext() {
			return mytext;
		}

		public void setMytext(String mytext) {
			this.mytext = mytext;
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

		public String getTopic() {
			return topic;
		}

		public void setTopic(String topic) {
			this.topic = topic;
		}

		public int getTotime() {
			return totime;
		}

		public void setTotime(int totime) {
			this.totime = totime;
		}

		public String getTotext() {
			return totext;
		}

		public void setTotext(String totext) {
			this.totext = totext;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public float getLon() {
			return lon;
		}

		public void setLon(float lon) {
			this.lon = lon;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getIsSvip() {
			return isSvip;
		}

		public void setIsSvip(int isSvip) {
			this.isSvip = isSvip;
		}

	}

	/**
	 * data stays null if the JSON lacks it.
	 */
	public static class HunchD implements Serializable {
		List<HunchUserInfo> data;

		public List<HunchUserInfo> getData() {
			return data;
		}

		public void setData(List<HunchUserInfo> data) {
			this.data = data;
		}

	}

}
