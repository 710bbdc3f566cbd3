/*
 * Maps the gift-card list response: d wraps data, a list of IItem, and each item's Content carries
 * the card face as picture, text and url strings.
 */
package com.ralrenex.lorvinex.wallet.gcard;

import com.ralrenex.entity.BaseEntity;

import java.util.List;

/**
 * 礼物卡列表（award/list）的返回实体。
 */
public class GiftCard extends BaseEntity {
	private LList d;

	public LList getD() {
		return d;
	}

	public static class LList {
		private List<IItem> data;

		public List<IItem> getData() {
			return data;
		}
	}

	/**
	 * 一张礼物卡：id 供加载更多，time 为秒，content 为卡面（图片、文字、链接）。
	 */
	public static class IItem {
		private int id;
		private long time;
		private String name;
		private Content content;

		public int getId() {
			return id;
		}

		public long getTime() {
			return time;
		}

		public String getName() {
			return name;
		}

		public Content getContent() {
			return content;
		}
	}

	public static class Content {
		private String pic;
		private String text;
		private String url;

		public String getPic() {
			return pic;
		}

		public String getText() {
			return text;
		}

		public String getUrl() {
			return url;
		}
	}
}
