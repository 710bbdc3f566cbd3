/*
 * Holds one request to send over the socket: a request name, its JSONArray parameters, an extra
 * string, a send time, a ManageListener and a tag object of any type, all read and written through
 * plain getters and setters.
 */
package com.ralrenex.entity;

import com.ralrenex.net.listener.ManageListener;

import java.io.Serializable;

import org.json.JSONArray;

public class SocketRequest implements Serializable
{
	/**
	 * Works out to 30000; nothing in this class reads it.
	 */
	public static final int TIMEOUT = 30 * 1000;
	
	String RequestName;
	JSONArray parameter;
	String extra;
	long SendTime;
	ManageListener iManageListener;
	Object tag;
	
	/**
	 * Leaves every field null or 0 so the setters can fill them one at a time.
	 */
	public SocketRequest()
	{
		
		
	}
	/**
	 * Sets all six fields in one call, with no argument checked.
	 */
	public SocketRequest(String requestName, JSONArray parameter,
			String extra, long sendTime, ManageListener iManageListener, Object tag)
	{
		super();
		this.RequestName = requestName;
		this.parameter = parameter;
		this.extra = extra;
		SendTime = sendTime;
		this.iManageListener = iManageListener;
		this.tag = tag;
	}
	public long getSendTime()
	{
		return SendTime;
	}
	public void setSendTime(long sendTime)
	{
		SendTime = sendTime;
	}
	public ManageListener getiManageListener()
	{
		return iManageListener;
	}
	public void setiManageListener(ManageListener iManageListener)
	{
		this.iManageListener = iManageListener;
	}
	public Object getTag()
	{
		return tag;
	}
	public void setTag(Object tag)
	{
		this.tag = tag;
	}
	public String getRequestName()
	{
		return RequestName;
	}
	public void setRequestName(String requestName)
	{
		RequestName = requestName;
	}
	public JSONArray getParameter()
	{
		return parameter;
	}
	public void setParameter(JSONArray parameter)
	{
		this.parameter = parameter;
	}
	public String getExtra()
	{
		return extra;
	}
	public void setExtra(String extra)
	{
		this.extra = extra;
	}

}
