/*
 * Models a face-pack listing: XyFace holds an XyFaceD in d, whose data list holds XyFaceInfo
 * entries, and each entry can hold a list of FaceDetailUrls pairs. Readers go through
 * getD().getData(), then getDetail_urls() on each entry, and any level can be null until its
 * setter runs. The nested classes are static, so each one can be created without an outer
 * instance.
 */
package com.ralrenex.entity;

import java.util.List;

public class XyFace extends BaseEntity{
	/**
	 * Null until setD runs; toString prints d=null in that case.
	 */
	XyFaceD d;

	public XyFaceD getD() {
		return d;
	}

	public void setD(XyFaceD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "XyFace [d=" + d + ", s=" + s + "]";
	}

	
	public static class XyFaceInfo {
		String thumb_url, name, description, bigpic_url, download_url, group_name;
		/**
		 * isnew, isgif and is_buy are int flags, not booleans, so callers test them by number;
		 * time and buy_time are plain ints too.
		 */
		int id, isnew, time, isgif, is_buy, buy_time;
		/**
		 * price is the only float field, which makes it the only non-integer number in an entry.
		 */
		float price;
		/**
		 * Holds the list given to setDetail_urls; it is null when no list was set, so callers
		 * should check it before iterating.
		 */
		List<FaceDetailUrls> detail_urls;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getThumb_url() {
			return thumb_url;
		}
		public void setThumb_url(String thumb_url) {
			this.thumb_url = thumb_url;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getBigpic_url() {
			return bigpic_url;
		}
		public void setBigpic_url(String bigpic_url) {
			this.bigpic_url = bigpic_url;
		}
		public int getIsnew() {
			return isnew;
		}
		public void setIsnew(int isnew) {
			this.isnew = isnew;
		}
		public int getIsgif() {
			return isgif;
		}
		public void setIsgif(int isgif) {
			this.isgif = isgif;
		}
		public int getTime() {
			return time;
		}
		public void setTime(int time) {
			this.time = time;
		}
		public float getPrice() {
			return price;
		}
		public void setPrice(float price) {
			this.price = price;
		}
		public String getDownload_url() {
			return download_url;
		}
		public void setDownload_url(String download_url) {
			this.download_url = download_url;
		}
		public String getGroup_name() {
			return group_name;
		}
		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}
		public int getBuy_time() {
			return buy_time;
		}
		public void setBuy_time(int buy_time) {
			this.buy_time = buy_time;
		}
		public int getIs_buy() {
			return is_buy;
		}
		public void setIs_buy(int is_buy) {
			this.is_buy = is_buy;
		}
		public List<FaceDetailUrls> getDetail_urls() {
			return detail_urls;
		}
		public void setDetail_urls(List<FaceDetailUrls> detail_urls) {
			this.detail_urls = detail_urls;
		}
		@Override
		public String toString() {
			// Includes the detail_urls list, whose elements print through FaceDetailUrls.toString;
			// buy_time does not appear in the text.
			return "XyFaceInfo [id=" + id + ", thumb_url=" + thumb_url
					+ ", name=" + name + ", description=" + description
					+ ", bigpic_url=" + bigpic_url + ", isnew=" + isnew
					+ ", time=" + time + ", price=" + price + ", isgif="
					+ isgif + ", download_url=" + download_url + ", group_name="
					+ group_name + ", is_buy=" + is_buy + ", detail_urls=" + detail_urls + "]";
		}
		
	}
	/**
	 * One pair of image strings, th and src, stored as given with no check on their format.
	 */
	public static class FaceDetailUrls{
		String th, src;

		public String getTh() {
			return th;
		}
		public void setTh(String th) {
			this.th = th;
		}
		public String getSrc() {
			return src;
		}
		public void setSrc(String src) {
			this.src = src;
		}
		@Override
		public String toString() {
			return "FaceDetailUrls [th=" + th + ", src=" + src + "]";
		}
		
	}
	public static class XyFaceD{
		/**
		 * Entries keep the order of the list passed to setData.
		 */
		List<XyFaceInfo> data;

		public List<XyFaceInfo> getData() {
			return data;
		}

		public void setData(List<XyFaceInfo> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "XyFaceD [data=" + data + "]";
		}

	}
	
}
