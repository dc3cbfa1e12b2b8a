/*
 * Holds one employee check record: ids, a normal flag, coordinates as strings, timeout, picture
 * URL, reason, state, time stamp and mark. It has plain getters and setters and no logic.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 员工打卡记录
 */
public class CheckRecordBean implements Serializable {

	/**
	 * The id is fixed at 1L, so serialized forms stay readable after field changes only as far as
	 * Java's compatible-change rules allow.
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private int IsNormal;
	/**
	 * The String fields start empty rather than null, and OutTime and State start at 239 and 1. A
	 * fresh record therefore already carries these values when it is sent or saved.
	 */
	private String Lat = "";
	private String Lon = "";
	private int OutTime = 239;
	private String PicUrl = "";
	private String Reason = "";
	private int State = 1;
	private int TimeStamp;
	private int UserID;
	private String Mark = "";

	public String getMark() {
		return Mark;
	}

	public void setMark(String mark) {
		Mark = mark;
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

	public String getLon() {
		return Lon;
	}

	public void setLon(String lon) {
		Lon = lon;
	}

	public int getOutTime() {
		return OutTime;
	}

	public void setOutTime(int outTime) {
		OutTime = outTime;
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

}
