/*
 * Represents a shared-service chat message as JSON text
 * {"type":-1000,"data":{service_id,title,photo,price,unit}}. pack writes the fields into that
 * shape and unpack fills them from it. The String constructor keeps the received text as the body
 * content before parsing it, so the raw text survives even if parsing fails.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceShareMessageBody extends YWMessageBody implements CustomMessageBoty {

	/**
	 * Set to -1000 by both constructors and never changed, because there is no setter.
	 */
	private int type;
	private String title;
	private String photo;
	private int price;
	private String unit;
	private int service_id;

	public ServiceShareMessageBody() {
		super();
		type = -1000;
		setSummary("[服务]");
	}
	
	public ServiceShareMessageBody(String content) {
		super();
		type = -1000;
		setSummary("[服务]");
		setContent(content);
		unpack(content);
	}

	@Override
	public int getType() {
		return type;
	}

	public int getService_id() {
		return service_id;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public void unpack(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONObject data = json.getJSONObject("data");
			// Keys are read in order, and getInt throws JSONException on a non-numeric value. If
			// "price" holds text, service_id, title and photo are already set, but price and unit
			// keep their old values.
			if(!data.isNull("service_id")){
				setService_id(data.getInt("service_id"));
			}
			if(!data.isNull("title")){
				setTitle(data.getString("title"));
			}
			if(!data.isNull("photo")){
				setPhoto(data.getString("photo"));
			}
			if(!data.isNull("price")){
				setPrice(data.getInt("price"));
			}
			if(!data.isNull("unit")){
				setUnit(data.getString("unit"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String pack() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", this.type);
			JSONObject data = new JSONObject();
			// The int fields are always written, as 0 if never set. A null title, photo or unit
			// leaves its key out of data.
			data.put("service_id",getService_id());
			data.put("title",getTitle());
			data.put("photo",getPhoto());
			data.put("price",getPrice());
			data.put("unit",getUnit());
			json.put("data",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
