/*
 * Holds one chat message entry: an int id, av and nk strings, two int flags and text. Every field
 * has a getter and a setter, so either JSON mapping by field name or code can fill it.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ChatEncounterMsg（服务器数据，字段名即 json 键）
 */
public class ChatEncounterMsg extends BaseEntity implements Serializable {
	int id;
	String av;
	String nk;
	/**
	 * isvip and isInsert are ints, not booleans, so an absent key reads as 0.
	 */
	int isvip;
	int isInsert;
	String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAv() {
		return av;
	}

	public void setAv(String av) {
		this.av = av;
	}

	public String getNk() {
		return nk;
	}

	public void setNk(String nk) {
		this.nk = nk;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getIsInsert() {
		return isInsert;
	}

	public void setIsInsert(int isInsert) {
		this.isInsert = isInsert;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
