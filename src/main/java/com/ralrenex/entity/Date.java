package com.ralrenex.entity;

import com.ralrenex.lorvinex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A date post. tagid is the server's target id, while type (1 to 6) indexes the local item table;
 * the two are mapped by getTargetId and getDateType. For example, DATE_TYPE_MOVIE 3 maps to target
 * id 4.
 */
public class Date implements Serializable {
	public static final int DATE_TYPE_FOOD = 1;// 美食
	public static final int DATE_TYPE_DAZE = 2;// 发呆
	public static final int DATE_TYPE_MOVIE = 3;// 电影
	public static final int DATE_TYPE_COFFEE = 4;// 咖啡
	public static final int DATE_TYPE_PHOTO_GRAPHY = 5;// 摄影
	public static final int DATE_TYPE_TRAVEL = 6;// 旅行
	/**
	 * Filled once in the static block, in type order. Callers get copies from getDateItems, so
	 * this list is never exposed.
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
	private int uid;
	private int id;
	private int tagid;
	private String title;
	private String content;
	private int is_sale;
	private String unit;
	/**
	 * Defaults to 1 until set.
	 */
	private int category = 1;
	private int price;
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
	 * Lazily derived from tagid. Since an unknown tagid still maps to food, this is non-null only
	 * because every type has an entry in DATE_ITEMS.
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

	public void setTagid(int tagid) {
		this.tagid = tagid;
		// Only fills mLocalData when it is empty. A later setTagid does not replace an item that
		// was already set or derived, so the two can drift apart.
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
	 * Returns a fresh copy, so callers may change it without touching DATE_ITEMS.
	 */
	public static List<LocalData> getDateItems() {
		List<LocalData> list = new ArrayList<LocalData>();
		list.addAll(DATE_ITEMS);
		return list;
	}

	/**
	 * Linear scan; returns null for a type with no entry.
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

	public static LocalData getDateItemByTargetId(int targetId) {
		LocalData dateItem = null;
		int type = getDateType(targetId);
		dateItem = getDateItemByType(type);
		return dateItem;
	}

	/**
	 * Returns "" for an unknown type.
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
	 * An unknown type falls back to 2, which is the food target id.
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
	 * An unknown targetId falls back to DATE_TYPE_FOOD. So getDateType(getTargetId(t)) returns t
	 * for t from 1 to 6, but a bad target id is never detected.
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
	 * Immutable display data for one date type: label text, selected icon, large and small images.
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

}
