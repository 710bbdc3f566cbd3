/*
 * Describes one car listing: the owner's avatar, id and nickname; the car's id, name, brand and
 * logo; its price, gearbox, displacement, buy year, picture list and auth state. Tags arrive as
 * one comma-separated string and are returned as a fresh list by getTags, and the AUTH_ constants
 * name the is_auth values. The class implements Serializable, so each non-transient field type
 * must be serializable too.
 */
package com.ralrenex.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarInfo implements Serializable {
	String avatar;//车主头像,
	int uid;//用户ID
	String nickname;//车主昵称,
	int cid;//车的id
	String car_name;//车的名称,
	String tags;//车的标签,
	int price;//车的折扣价格,
	int transmission;//变速箱类型（0：手动，1：自动）
	int displacement;//车的排量（单位：L）,
	int buy_time;//购买年份,
	String trademark_logo;//品牌的Logo,
	String car_pic;//车的默认图片,
	int is_auth;//是否认证（0：未认证，1：认证中，2：认证通过，-1：认证失败）
	String trademark;
	List<CarImagePath> pics;


	
	
	//获取车辆标签
	public ArrayList<String> getTags() {
		// Built fresh on each call, so changes to the returned list never reach tags.
		ArrayList<String> listTags = new ArrayList<String>();
		// Null or empty tags give an empty list, never null.
		if (!TextUtils.isEmpty(tags)) {
			// Splits on every comma: SUV,new gives [SUV, new], a,,b keeps an empty middle entry,
			// and trailing commas are dropped by String.split.
			String[] arrTags = tags.split(",");
			for (int i = 0; i < arrTags.length; i++) {
				listTags.add(arrTags[i]);
			}
		}
		return listTags;
	}
	
	
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getBuy_time() {
		return buy_time;
	}

	public void setBuy_time(int buy_time) {
		this.buy_time = buy_time;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getCar_pic() {
		return car_pic;
	}

	public void setCar_pic(String car_pic) {
		this.car_pic = car_pic;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getDisplacement() {
		return displacement;
	}

	public void setDisplacement(int displacement) {
		this.displacement = displacement;
	}

	public int getIs_auth() {
		return is_auth;
	}

	public void setIs_auth(int is_auth) {
		this.is_auth = is_auth;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public List<CarImagePath> getPics() {
		return pics;
	}

	public void setPics(List<CarImagePath> pics) {
		this.pics = pics;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * The only setter whose type differs from its getter: it takes the raw string, while getTags
	 * returns a list.
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTrademark() {
		return trademark;
	}

	public void setTrademark(String trademark) {
		this.trademark = trademark;
	}

	public String getTrademark_logo() {
		return trademark_logo;
	}

	public void setTrademark_logo(String trademark_logo) {
		this.trademark_logo = trademark_logo;
	}

	public int getTransmission() {
		return transmission;
	}

	public void setTransmission(int transmission) {
		this.transmission = transmission;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Prints the raw tags string, not the split list.
		return "CarInfo{" +
				"avatar='" + avatar + '\'' +
				", uid=" + uid +
				", nickname='" + nickname + '\'' +
				", cid=" + cid +
				", car_name='" + car_name + '\'' +
				", tags='" + tags + '\'' +
				", price=" + price +
				", transmission=" + transmission +
				", displacement=" + displacement +
				", buy_time=" + buy_time +
				", trademark_logo='" + trademark_logo + '\'' +
				", car_pic='" + car_pic + '\'' +
				", is_auth=" + is_auth +
				", trademark='" + trademark + '\'' +
				", pics=" + pics +
				'}';
	}

	/**is_auth
	 * 0：未认证,
	 1：认证中
	 2：认证通过,
	 -1：认证失败
	 */
	//车辆的认证状态

	public static final int AUTH_NO = 0;//未认证
	/**
	 * These four values mirror the is_auth codes; compare is_auth against them rather than against
	 * literal numbers.
	 */
	public static final int AUTH_ING = 1;//认证中
	public static final int AUTH_COM = 2;//认证通过
	public static final int AUTH_FAIL = -1;//认证失败
}
