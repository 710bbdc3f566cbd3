/*
 * Represents a user business-card message as JSON text with "type":6, a "data" object holding the
 * card fields and an optional "compat" object. Whenever setRealData is called, including from
 * unpack, it also rewrites the card. The description is replaced with a fixed notice, and if user
 * info is available, uid, avatar and nickname are replaced with those of the current user from
 * LorvinexConfig. unpack reads "compat" before "data", so values from "data" win over those filled
 * in from the config.
 */
package com.ralrenex.entity.conversation;

import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWMessageBody;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCardMessageBody extends YWMessageBody implements CustomMessageBoty {
	/**
	 * Both constructors set it to 6, and pack writes it as the top-level "type".
	 */
	private int type;
	private String avatar;
	private String nickName;
	private String description;
	private int uid;
	/**
	 * JSON-object text written under "compat". It is kept as a string and re-parsed by pack.
	 */
	private String mRealData;

	public UserCardMessageBody() {
		super();
		type = 6;
		setSummary("[名片]");
	}

	public UserCardMessageBody(String content) {
		super();
		type = 6;
		setSummary("[名片]");
		setContent(content);
		unpack(content);
	}

	@Override
	public int getType() {
		return type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getRealData() {
		return mRealData;
	}

	public void setRealData(String realData) {
		mRealData = realData;
		// Example: if the logged-in user has uid 42, the card now shows uid 42 and the notice text
		// whatever uid it held before. A later setUid call can still change it.
		UserInfo mInfo = LorvinexConfig.getUserInfo();
		description = "当前版本过低请升级版本";
		if (mInfo != null) {
			setUid(mInfo.getUid());
			setAvatar(mInfo.getAvatar());
			setNickName(mInfo.getNickname());
		}
	}

	@Override
	public String pack() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", this.type);
			JSONObject data = new JSONObject();
			data.put("uid", getUid());
			data.put("avatar", getAvatar());
			data.put("nickName", getNickName());
			data.put("description", getDescription());
			json.put("data", data);
			// If the real data is null or empty, putting null leaves "compat" out. If it is not a
			// JSON object, the JSONException is caught and the result has type and data but no
			// compat.
			json.put("compat", TextUtils.isEmpty(getRealData()) ? null
					: new JSONObject(getRealData()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void unpack(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// Must run before "data" is read, because setRealData overwrites description, uid,
			// avatar and nickname.
			if (!json.isNull("compat")) {
				JSONObject mObject = json.getJSONObject("compat");
				setRealData(mObject.toString());
			}
			// A missing "data" object throws here. Any compat side effects have already been
			// applied by then.
			JSONObject data = json.getJSONObject("data");
			if (!data.isNull("uid")) {
				setUid(data.getInt("uid"));
			}
			if (!data.isNull("avatar")) {
				setAvatar(data.getString("avatar"));
			}
			if (!data.isNull("nickName")) {
				setNickName(data.getString("nickName"));
			}
			if (!data.isNull("description")) {
				setDescription(data.getString("description"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
