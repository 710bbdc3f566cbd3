/*
 * Response wrapper for a list of gifts. The outer d holds an OtherGiftD, whose data is a list of
 * OtherGiftInfo records. loadFromResult builds the whole tree with default Gson, so JSON keys must
 * match the Java field names exactly (d, data, add_value, exchange_jifen and so on). Any key that
 * is absent leaves its int field at 0 and its String field at null.
 */
package com.ralrenex.entity;

import java.util.List;

public class OtherGift extends BaseEntity {

	OtherGiftD d;
	
	public static class OtherGiftD {
		List<OtherGiftInfo> data;

		public List<OtherGiftInfo> getData() {
			return data;
		}

		public void setData(List<OtherGiftInfo> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "OtherGiftD [data=" + data + "]";
		}
		
	}

	public OtherGiftD getD() {
		return d;
	}

	public void setD(OtherGiftD d) {
		this.d = d;
	}

	/**
	 * Turns the result into text with toString and parses that with Gson, so that text must be
	 * JSON of this shape. Malformed text makes Gson throw, and a null result throws a
	 * NullPointerException before parsing starts.
	 */
	public static OtherGift loadFromResult(com.ralrenex.lorvinex.ResultItem result) {
		return new com.google.gson.Gson().fromJson(result.toString(), OtherGift.class);
	}

	@Override
	public String toString() {
		// Prints only d, unlike the sibling wrappers that also print s.
		return "OtherGift [d=" + d + "]";
	}

	/**
	 * One gift record. Gson fills it by field name, so each field matches a JSON key of the same
	 * spelling.
	 */
	public static class OtherGiftInfo {
		String name;
		String pic;
		int price;
		int giftid;
		int time;
		int fromuid;
		int add_value;
		int num;
		int exchange_jifen;
		int exchange_time;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public int getPrice() {
			return price;
		}
		public void setPrice(int price) {
			this.price = price;
		}
		public int getGiftid() {
			return giftid;
		}
		public void setGiftid(int giftid) {
			this.giftid = giftid;
		}
		public int getTime() {
			return time;
		}
		public void setTime(int time) {
			this.time = time;
		}
		public int getFromuid() {
			return fromuid;
		}
		public void setFromuid(int fromuid) {
			this.fromuid = fromuid;
		}
		public int getAdd_value() {
			return add_value;
		}
		public void setAdd_value(int add_value) {
			this.add_value = add_value;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}

		public int getExchange_jifen() {
			return exchange_jifen;
		}

		public void setExchange_jifen(int exchange_jifen) {
			this.exchange_jifen = exchange_jifen;
		}

		public int getExchange_time() {
			return exchange_time;
		}

		public void setExchange_time(int exchange_time) {
			this.exchange_time = exchange_time;
		}

		@Override
		public String toString() {
			// Prints all ten fields in declaration order.
			return "OtherGiftInfo [name=" + name + ", pic=" + pic + ", price=" + price + ", giftid=" + giftid + ", time="
					+ time + ", fromuid=" + fromuid + ", add_value=" + add_value + ", num=" + num + ", exchange_jifen="
					+ exchange_jifen + ", exchange_time=" + exchange_time + "]";
		}
		
	}
	
}
