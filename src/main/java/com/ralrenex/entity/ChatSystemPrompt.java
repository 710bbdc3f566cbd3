/*
 * System prompt line of type -4 wrapping one Prompt string. toMessage and getBackstageMsg both
 * return the JSON built by CreateChatSystemPromptMessage with Prompt and type, and toChat reads
 * Prompt back from it. The static factories build an instance or that JSON directly from a string.
 */
package com.ralrenex.entity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystemPrompt implements IChat,Serializable {
	
	
	public static final int type = -4;
	
	
	public ChatSystemPrompt(){}
	
	String Prompt;

	public String getPrompt() {
		return Prompt;
	}

	public void setPrompt(String prompt) {
		Prompt = prompt;
	}

	@Override
	public String toMessage() {
		
		
		return CreateChatSystemPromptMessage(this);
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		return CreateChatSystemPromptMessage(this);
	}

	@Override
	public void toChat(String json) {

		JSONObject obj = null;
		
		try {
			obj = new JSONObject(json);

			obj.isNull("PromptType");
			
			if (!obj.isNull("Prompt"))
				
				this.setPrompt(obj.getString("Prompt"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 创建聊天系统消息
	 */
	public static ChatSystemPrompt CreateChatSystemPrompt(String Prompt)
	{
		// Null or empty text yields null instead of an instance, so callers must check the result.
		if(Prompt==null || "".equals(Prompt))
			return null;
		
		ChatSystemPrompt Obj=new ChatSystemPrompt();
		Obj.setPrompt(Prompt);
		return Obj;
	}
	
	/**
	 * 创建聊天系统消息
	 */
	public static String CreateChatSystemPromptMessage(ChatSystemPrompt Obj){
		
		JSONObject obj = new JSONObject();
		
		try {

			obj.put("Prompt", Obj.getPrompt());
			obj.put("type", Obj.getType());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}
	
	/**
	 * 创建聊天系统消息
	 */
	public static String CreateChatSystemPromptMessage(String Prompt){
		// Wraps the text in a temporary instance so both overloads share one serializer; unlike
		// CreateChatSystemPrompt it accepts null or empty text.
		ChatSystemPrompt Obj=new ChatSystemPrompt();
		Obj.setPrompt(Prompt);
		return CreateChatSystemPromptMessage(Obj);
	}

	public Spannable getSpannable(Context context) {
		// Returns the prompt as spannable text with no spans applied.
		Spannable span = new SpannableString(Prompt);
		
		return span;
	}

	@Override
	public String toSendMessage() {
		return this.toMessage();
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {
		
	}

	@Override
	public String getCurReqdesc() {
		return null;
	}

	@Override
	public void setMsgId(int msgId) {
		
	}
}
