/*
 * Holds the detail of one check-in record: address, name, coordinates as strings, early and late
 * times, normal flag, record type, state, time stamp, user id, timeout, picture URL, reason and
 * mark. Every member is a plain getter or setter with no validation or conversion.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 签到记录详情
 */
public class CheckRecordDetailBean implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable when compatible fields are added.
	 * Changing a field's type still breaks reading older data.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike CheckRecordBean, the String fields here start null, except Mark, which starts empty.
	 * Callers must null-check Address, Lat, Lon, Name, PicUrl and Reason before use.
	 */
	private String Address;
	private int EarlyTime;
	private int ID;
	private int IsNormal;
	private String Lat;
	private int LateTime;
	private String Lon;
	private String Name;
	private String PicUrl;
	private String Reason;
	private int RecordType;
	private int State;
	private int TimeStamp;
	private int UserID;
	private int OutTime;
	private String Mark = new String();

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getEarlyTime() {
		return EarlyTime;
	}

	public void setEarlyTime(int earlyTime) {
		EarlyTime = earlyTime;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getIsNormal() {
		return IsNormal;
	}

	public void setIsNormal(int isNormal) {
		IsNormal = isNormal;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public int getLateTime() {
		return LateTime;
	}

	public void setLateTime(int lateTime) {
		LateTime = lateTime;
	}

	public String getLon() {
		return Lon;
	}

	public void setLon(String lon) {
		Lon = lon;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public int getRecordType() {
		return RecordType;
	}

	public void setRecordType(int recordType) {
		RecordType = recordType;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public int getOutTime() {
		return OutTime;
	}

	public void setOutTime(int outTime) {
		OutTime = outTime;
	}

	public String getMark() {
		return Mark;
	}

	/**
	 * Setting null replaces the empty default, so getMark can return null after this call.
	 */
	public void setMark(String mark) {
		Mark = mark;
	}

}
