/*
 * Holds four int fields, sex, content, time and age, each reading 0 when absent from the JSON. No
 * range or meaning is checked here, so values pass through unchanged.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * DateType（服务器数据，字段名即 json 键）
 */
public class DateType extends BaseEntity implements Serializable {
	int sex;
	int content;
	int time;
	int age;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

}
