/*
 * Wraps one AppointmentTimeInfo row with display flags so a list can mix title rows, time rows and
 * empty rows, plus an optional SelectTime; it only stores values.
 */
package com.ralrenex.entity;

public class AngelTimeParer {
	AppointmentTime.AppointmentTimeInfo appointmentTimeInfo;//存放 原始数据
	int isTitle;//-1表示 空  1 表示 title  0 表示 时间
	/**
	 * Separate from isTitle, which also has an empty value of -1; the code does not keep the two
	 * in step.
	 */
	int isNone;//是否是空数据  1 表示 空
	SelectTime selectTime;
	public int getIsNone() {
		return isNone;
	}

	public void setIsNone(int isNone) {
		this.isNone = isNone;
	}

	public int getIsTitle() {
		return isTitle;
	}

	public void setIsTitle(int isTitle) {
		this.isTitle = isTitle;
	}

	public AppointmentTime.AppointmentTimeInfo getAppointmentTimeInfo() {
		return appointmentTimeInfo;
	}

	public void setAppointmentTimeInfo(AppointmentTime.AppointmentTimeInfo appointmentTimeInfo) {
		this.appointmentTimeInfo = appointmentTimeInfo;
	}

	public SelectTime getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(SelectTime selectTime) {
		this.selectTime = selectTime;
	}

	@Override
	public String toString() {
		return "AngelTimeParer{" +
				"appointmentTimeInfo=" + appointmentTimeInfo +
				", isTitle=" + isTitle +
				", selectTime=" + selectTime +
				", isNone=" + isNone +
				'}';
	}
}
