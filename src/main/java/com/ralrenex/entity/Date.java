/*
 * Describes a date offer and also serves as the holder for a date-list reply, which has a status
 * and a list of DateData entries. A fixed table of six LocalData entries, built once in the static
 * block, ties each type code to its display text and three drawable resource ids. Two numberings
 * are in play, type codes 1 to 6 and target ids 2 to 7, and getTargetId and getDateType convert
 * between them. An instance resolves its LocalData from tagid, read as a target id, either when
 * setTagid runs or lazily on the first getLocalData call.
 */
package com.ralrenex.entity;

import com.ralrenex.lorvinex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Date implements Serializable {
	/**
	 * Type codes run from 1 to 6 with no gaps. These are the values stored in LocalData.type and
	 * accepted by getTitle, getTargetId and getDateItemByType.
	 */
	public static final int DATE_TYPE_FOOD = 1;// 美食
	public static final int DATE_TYPE_DAZE = 2;// 发呆
	public static final int DATE_TYPE_MOVIE = 3;// 电影
	public static final int DATE_TYPE_COFFEE = 4;// 咖啡
	public static final int DATE_TYPE_PHOTO_GRAPHY = 5;// 摄影
	public static final int DATE_TYPE_TRAVEL = 6;// 旅行
	/**
	 * Filled once, in type order, by the static block below, and not changed afterwards by any
	 * shown code. getDateItems hands out copies of it.
	 */
	private static List<LocalData> DATE_ITEMS = new ArrayList<LocalData>();
	static {
		DATE_ITEMS.add(new LocalData(DATE_TYPE_FOOD, "约饭", R.drawable.ic_publish_food_date, R.drawable.ic_food_date_large, R.drawable.ic_food_date_small));
		DATE_ITEMS.add(new LocalData(DATE_TYPE_DAZE, "发呆", R.drawable.ic_publish_daze_date, R.drawable.ic_daze_date_large, R.drawable.ic_daze_date_small));
		DATE_ITEMS.add(new LocalData(DATE_TYPE_MOVIE, "电影", R.drawable.ic_publish_movie_date, R.drawable.ic_movie_date_large, R.drawable.ic_movie_date_small));
		DATE_ITEMS.add(new LocalData(DATE_TYPE_COFFEE, "咖啡", R.drawable.ic_publish_coffee_date, R.drawable.ic_coffee_date_large, R.drawable.ic_coffee_date_small));
		DATE_ITEMS.add(new LocalData(DATE_TYPE_PHOTO_GRAPHY, "摄影", R.drawable.ic_publish_photography_date, R.drawable.ic_photography_date_large, R.drawable.ic_photography_date_small));
		DATE_ITEMS.add(new LocalData(DATE_TYPE_TRAVEL, "旅行", R.drawable.ic_publish_travel_date, R.drawable.ic_travel_date_large, R.drawable.ic_travel_date_small));
	}
	/**
	 * Holds a target id from 2 to 7, not a type code. Any other value, including the default 0,
	 * resolves to DATE_TYPE_FOOD.
	 */
	private int uid;
	private int id;
	private int tagid;
	private String title;
	private String content;
	private int is_sale;
	private String unit;
	private int category = 1;
	private int price;
	/**
	 * Caches the table entry for tagid, pointing at the shared DATE_ITEMS object rather than a
	 * copy.
	 */
	private LocalData mLocalData;
	
	
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	/**
	 * Fills the cache on first use, so a Date whose tagid was never set still resolves: tagid 0
	 * maps to DATE_TYPE_FOOD and returns the food entry. This path never returns null, because
	 * getDateType only yields codes 1 to 6 and each one has a table entry.
	 */
	public LocalData getLocalData() {
		if(mLocalData == null){
			mLocalData = getDateItemByTargetId(tagid);
		}
		return mLocalData;
	}

	public void setLocalData(LocalData mLocalData) {
		this.mLocalData = mLocalData;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTagid() {
		return tagid;
	}

	/**
	 * Stores the id first, then fills mLocalData only while it is still null. An entry already set
	 * by setLocalData, an earlier setTagid or getLocalData is kept.
	 */
	public void setTagid(int tagid) {
		this.tagid = tagid;
		if(mLocalData == null){
			mLocalData = getDateItemByTargetId(tagid);
		}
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

	/**
	 * Returns a new ArrayList holding the same six LocalData objects, so changing the returned
	 * list leaves DATE_ITEMS untouched.
	 */
	public static List<LocalData> getDateItems() {
		List<LocalData> list = new ArrayList<LocalData>();
		list.addAll(DATE_ITEMS);
		return list;
	}

	/**
	 * Scans the table in order and returns the first entry whose type matches. A code outside 1 to
	 * 6 returns null, so callers with unchecked input must handle null.
	 */
	public static LocalData getDateItemByType(int type) {
		LocalData dateItem = null;
		for (int i = 0; i < DATE_ITEMS.size(); i++) {
			dateItem = DATE_ITEMS.get(i);
			if (dateItem.type == type) {
				return dateItem;
			}
		}
		return null;
	}

	/**
	 * Goes through the type code: an id of 5 becomes DATE_TYPE_COFFEE (4) and returns the coffee
	 * entry. Because getDateType falls back to food, an unknown id such as 99 returns the food
	 * entry rather than null.
	 */
	public static LocalData getDateItemByTargetId(int targetId) {
		LocalData dateItem = null;
		int type = getDateType(targetId);
		dateItem = getDateItemByType(type);
		return dateItem;
	}

	/**
	 * Returns the same text the static block stores for each type, so the two sets of labels must
	 * be kept in step by hand. An unknown code yields an empty string.
	 */
	public static String getTitle(int type) {
		String title = "";
		switch (type) {
		case DATE_TYPE_FOOD:
			title = "约饭";
			break;
		case DATE_TYPE_DAZE:
			title = "发呆";
			break;
		case DATE_TYPE_MOVIE:
			title = "电影";
			break;
		case DATE_TYPE_COFFEE:
			title = "咖啡";
			break;
		case DATE_TYPE_PHOTO_GRAPHY:
			title = "摄影";
			break;
		case DATE_TYPE_TRAVEL:
			title = "旅行";
			break;
		}
		return title;
	}

	/**
	 * Each type maps to its code plus one, so DATE_TYPE_TRAVEL (6) gives 7. An unknown type keeps
	 * the initial 2, the food target id.
	 */
	public static int getTargetId(int type) {
		int targetId = 2;
		switch (type) {
		case DATE_TYPE_FOOD:
			targetId = 2;
			break;
		case DATE_TYPE_DAZE:
			targetId = 3;
			break;
		case DATE_TYPE_MOVIE:
			targetId = 4;
			break;
		case DATE_TYPE_COFFEE:
			targetId = 5;
			break;
		case DATE_TYPE_PHOTO_GRAPHY:
			targetId = 6;
			break;
		case DATE_TYPE_TRAVEL:
			targetId = 7;
			break;
		}
		return targetId;
	}

	/**
	 * The inverse of getTargetId for ids 2 to 7, so getDateType(getTargetId(t)) returns t for each
	 * valid type. Any other id, such as 0 or 1, gives DATE_TYPE_FOOD.
	 */
	public static int getDateType(int targetId) {
		int type = DATE_TYPE_FOOD;
		switch (targetId) {
		case 2:
			type = DATE_TYPE_FOOD;
			break;
		case 3:
			type = DATE_TYPE_DAZE;
			break;
		case 4:
			type = DATE_TYPE_MOVIE;
			break;
		case 5:
			type = DATE_TYPE_COFFEE;
			break;
		case 6:
			type = DATE_TYPE_PHOTO_GRAPHY;
			break;
		case 7:
			type = DATE_TYPE_TRAVEL;
			break;
		}
		return type;
	}

	/**
	 * A read-only table entry: every field is final and set once in the constructor. The three int
	 * ids are drawable resources taken from R in the static block.
	 */
	public static class LocalData implements Serializable{
		public final String text; // 文字
		public final int selectResId; // 选中图标
		public final int largeResId; // 比较大的图
		public final int smallResId; // 迷你的图
		public final int type;

		public LocalData(int type, String text, int selectResId, int largeResId, int smallResId) {
			this.type = type;
			this.text = text;
			this.selectResId = selectResId;
			this.largeResId = largeResId;
			this.smallResId = smallResId;
		}

	}

	/* 作为约会列表的返回时：状态（1 成功）与列表 */
	int status;
	/**
	 * Stays null until setData runs.
	 */
	List<DateData> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<DateData> getData() {
		return data;
	}

	public void setData(List<DateData> data) {
		this.data = data;
	}

	/**
	 * 约会列表、约会详情里的一条约会
	 */
	public static class DateData implements Serializable {
		/**
		 * Every field is package-private with a getter and setter. The int and double fields read
		 * as 0 when never set, so a 0 can't be told apart from a missing value.
		 */
		int id;
		int uid;
		String nickname;
		String avatar;
		int sex;
		int born_year;
		int isSvip;
		int auth_flag;
		int opt_flag;
		String sign;
		int cate;
		int type;
		int target;
		int status;
		int expire;
		String remark;
		String bus_name;
		String bus_addr;
		String bus_pic;
		String bus_region;
		double lat;
		double lon;
		int view_num;
		int send_num;
		int join_num;
		int agree_num;
		int comm_num;
		int is_joined;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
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

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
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

		public int getIsSvip() {
			return isSvip;
		}

		public void setIsSvip(int isSvip) {
			this.isSvip = isSvip;
		}

		public int getAuth_flag() {
			return auth_flag;
		}

		public void setAuth_flag(int auth_flag) {
			this.auth_flag = auth_flag;
		}

		public int getOpt_flag() {
			return opt_flag;
		}

		public void setOpt_flag(int opt_flag) {
			this.opt_flag = opt_flag;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public int getCate() {
			return cate;
		}

		public void setCate(int cate) {
			this.cate = cate;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getTarget() {
			return target;
		}

		public void setTarget(int target) {
			this.target = target;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getExpire() {
			return expire;
		}

		public void setExpire(int expire) {
			this.expire = expire;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getBus_name() {
			return bus_name;
		}

		public void setBus_name(String bus_name) {
			this.bus_name = bus_name;
		}

		public String getBus_addr() {
			return bus_addr;
		}

		public void setBus_addr(String bus_addr) {
			this.bus_addr = bus_addr;
		}

		public String getBus_pic() {
			return bus_pic;
		}

		public void setBus_pic(String bus_pic) {
			this.bus_pic = bus_pic;
		}

		public String getBus_region() {
			return bus_region;
		}

		public void setBus_region(String bus_region) {
			this.bus_region = bus_region;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}

		public int getView_num() {
			return view_num;
		}

		public void setView_num(int view_num) {
			this.view_num = view_num;
		}

		public int getSend_num() {
			return send_num;
		}

		public void setSend_num(int send_num) {
			this.send_num = send_num;
		}

		public int getJoin_num() {
			return join_num;
		}

		public void setJoin_num(int join_num) {
			this.join_num = join_num;
		}

		public int getAgree_num() {
			return agree_num;
		}

		public void setAgree_num(int agree_num) {
			this.agree_num = agree_num;
		}

		public int getComm_num() {
			return comm_num;
		}

		public void setComm_num(int comm_num) {
			this.comm_num = comm_num;
		}

		public int getIs_joined() {
			return is_joined;
		}

		public void setIs_joined(int is_joined) {
			this.is_joined = is_joined;
		}
	}
}
