/*
 * Describes one media item by its path, cover image, type and flags, with the constants IMAGE,
 * RECODR and VEDIO naming the type values.
 */
package com.ralrenex.entity;

public class XyImagePath {
	
	/**
	 * These three constants match the 0, 1 and 2 values that type is documented to take; nothing
	 * here checks type against them.
	 */
	public static final int IMAGE = 0;
	public static final int RECODR = 1;
	public static final int VEDIO = 2;
	/**路径**/
	String path,
	/**封面**/
	bgImage;
	/**是否是网络路径**/
	int isHttp, 
	/**操作 0什么都不做，1发送消息**/
	ac,
	/**类型 0图片，1录音，2视频**/
	type,
	id,
	/**时长**/
	duration;
	public int getDuration() {
		// A zero or unset duration reads as 5, so getDuration never returns 0. Negative values
		// pass through unchanged, and toString prints the raw field.
		return duration == 0 ? 5:duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getBgImage() {
		return bgImage;
	}
	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getIsHttp() {
		return isHttp;
	}
	public void setIsHttp(int isHttp) {
		this.isHttp = isHttp;
	}
	public int getAc() {
		return ac;
	}
	public void setAc(int ac) {
		this.ac = ac;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "XyImagePath{" +
				"path='" + path + '\'' +
				", isHttp=" + isHttp +
				", ac=" + ac +
				", type=" + type +
				", id=" + id +
				", duration=" + duration +
				", bgImage='" + bgImage + '\'' +
				'}';
	}
}
