/*
 * Holds a custom picture emoji (its url, thumbnail size and image type) as a message body whose
 * summary is "[图片]". pack nests these fields under "data" next to "type" 4, and unpack reads the
 * "data" object back, so the output of one feeds the other.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEmojiMessageBody extends YWMessageBody implements
		CustomMessageBoty {

	private int type = TYPE_CUS_EMOJI;
	private int thumbWidth;
	private int thumbHeight;
	private String imageType;
	private String url;

	public CustomEmojiMessageBody() {
		setSummary("[图片]");
	}

	/**
	 * Parses first, then stores the raw input as content, so content keeps the string as given
	 * rather than a repacked copy.
	 */
	public CustomEmojiMessageBody(String content) {
		unpack(content);
		setSummary("[图片]");
		setContent(content);
	}

	@Override
	public int getType() {
		return type;
	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public int getThumbHeight() {
		return thumbHeight;
	}

	public void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A JSONException is swallowed and null returned; a null url or imageType is left out of
	 * "data", since put drops null values.
	 */
	@Override
	public String pack() {
		JSONObject object;
		String result = null;
		try {
			object = new JSONObject();
			object.put("type", type);
			JSONObject dataJson = new JSONObject();
			dataJson.put("url", url);
			dataJson.put("thumbWidth", thumbWidth);
			dataJson.put("thumbHeight", thumbHeight);
			dataJson.put("imageType", imageType);
			object.put("data", dataJson);
			result = object.toString();
		} catch (JSONException e) {
		}

		return result;
	}

	@Override
	public void unpack(String content) {

		try {
			JSONObject dataJson = new JSONObject(content);
			JSONObject imageJson = dataJson.getJSONObject("data");
			// Keys that are absent or JSON null keep the current value, so thumbWidth and
			// thumbHeight stay 0 when not sent.
			if (!imageJson.isNull("url")) {
				setUrl(imageJson.getString("url"));
			}
			if (!imageJson.isNull("thumbWidth")) {
				setThumbWidth(imageJson.getInt("thumbWidth"));
			}
			if (!imageJson.isNull("thumbHeight")) {
				setThumbHeight(imageJson.getInt("thumbHeight"));
			}
			if (!imageJson.isNull("imageType")) {
				setImageType(imageJson.getString("imageType"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
