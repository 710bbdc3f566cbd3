/*
 * Describes an image chat message of type 2. It can hold a local file path with a transfer
 * progress, the two URLs surl and turl, a thumbnail size and the current request description.
 * toMessage writes every field that is set and toChat restores them, while toSendMessage writes a
 * smaller JSON without file, progress and msgId. Fields that are null or not positive are left
 * out, so reading back an unset field keeps the reader's prior value.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImagMsg implements IChat, Serializable, Cloneable {
	public static final int type = 2;
	String file;
	int progress;
	String surl;
	String turl;
	private int msgId;
	/***当前的请求描述*/
	String curReqdesc;
	/***缩略图的宽和高*/
	private int thimagew,thimageh;
	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}


	/**
	 * progress starts at 100 here and in the two-URL constructor. The file-based constructors and
	 * the three-argument one take it from the caller.
	 */
	public ChatImagMsg() {
		super();
		this.progress = 100;
	}

	public ChatImagMsg(String surl, String turl) {
		super();
		this.surl = surl;
		this.turl = turl;
		this.progress = 100;
	}

	public ChatImagMsg(String surl, String turl, int progress) {
		super();
		this.surl = surl;
		this.turl = turl;
		this.progress = progress;
	}

	public ChatImagMsg(String file, int progress) {
		super();
		this.file = file;
		this.progress = progress;
	}
	

	public ChatImagMsg(String file, int progress, int thimagew, int thimageh) {
		super();
		this.file = file;
		this.progress = progress;
		this.thimagew = thimagew;
		this.thimageh = thimageh;
	}

	public int getThimagew() {
		return thimagew;
	}

	public void setThimagew(int thimagew) {
		this.thimagew = thimagew;
	}

	public int getThimageh() {
		return thimageh;
	}

	public void setThimageh(int thimageh) {
		this.thimageh = thimageh;
	}

	public String getCurReqdesc() {
		return curReqdesc;
	}

	public void setCurReqdesc(String curReqdesc) {
		this.curReqdesc = curReqdesc;
	}

	public String toMessage() {
		JSONObject json = new JSONObject();
		String str = null;
		try {
			// Null strings are skipped explicitly. With surl set and turl null, for example, only
			// "surl" appears.
			if (surl != null) {
				json.put("surl", surl);
			}
			if (turl != null) {
				json.put("turl", turl);
			}
			json.put("type", type);
			// progress is always written, even when it is 0, so toChat restores it exactly.
			json.put("progress", progress);
			if (file != null) {
				json.put("file", file);
			}
			if (curReqdesc != null) {
				json.put("curReqdesc", curReqdesc); 
			}
			// Thumbnail sizes of 0 or less are left out. toChat then keeps its own thimagew and
			// thimageh, which are 0 on a new instance.
			if (thimagew > 0) {
				json.put("thimagew", thimagew);
			}
			if (thimageh > 0) {
				json.put("thimageh", thimageh);
			}
			if(msgId>0)json.put("msgId", msgId);
			
			str = json.toString();
		} catch (JSONException e) {
		}
		return str;
	}

	public void toChat(String str) {
		JSONObject json ;
		try {
			json = new JSONObject(str);
			if (!json.isNull("surl"))
				setSurl(json.getString("surl"));
			if (!json.isNull("turl"))
				setTurl(json.getString("turl"));
			if (!json.isNull("progress"))
				setProgress(json.getInt("progress"));
			// The "file" key fills the file field through setPath.
			if (!json.isNull("file"))
				setPath(json.getString("file"));
			if (!json.isNull("curReqdesc")) {
				setCurReqdesc(json.getString("curReqdesc")); 
			}
			if (!json.isNull("thimagew")) {
				setThimagew(json.getInt("thimagew"));
			}
			if (!json.isNull("thimageh")) {
				setThimageh(json.getInt("thimageh"));
			}
			if (!json.isNull("msgId"))
				setMsgId(json.getInt("msgId"));
		} catch (JSONException e) {
		}
	}

	public String getPath() {
		return file;
	}

	public void setPath(String file) {
		this.file = file;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	public String getTurl() {
		return turl;
	}

	public void setTurl(String turl) {
		this.turl = turl;
	}

	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		return "[图片]";
	}

	/**
	 * Object.clone copies each field. All fields are ints or Strings, so the copy's fields can be
	 * reassigned without affecting the original.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Differs from toMessage by leaving out file, progress and msgId. curReqdesc and the thumbnail
	 * size are still sent when set.
	 */
	@Override
	public String toSendMessage() {
		JSONObject json = new JSONObject();
		String str = null;
		try {
			if (surl != null) {
				json.put("surl", surl);
			}
			if (turl != null) {
				json.put("turl", turl);
			}
			json.put("type", type);
			if (thimagew > 0) {
				json.put("thimagew", thimagew);
			}
			if (thimageh > 0) {
				json.put("thimageh", thimageh);
			}
			if (curReqdesc != null) {
				json.put("curReqdesc", curReqdesc); 
			}
			str = json.toString();
		} catch (JSONException e) {
		}
		return str;
	}
	
}
