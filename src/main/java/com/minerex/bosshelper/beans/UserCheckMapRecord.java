/*
 * Holds one check-in record for a map: a position in double latitude and longitude, an address, a
 * mark, a state, a name, a picture URL, a reason, a timestamp, record and user IDs, an IsNormal
 * int and an EarlyOrLateTime int. It is Serializable with a fixed version ID, and each accessor
 * only reads or writes its own field.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class UserCheckMapRecord implements Serializable {
	/**
	 * With the version fixed at 1L, a serialized form still reads after compatible field changes;
	 * fields missing from the stream get their default values.
	 */
	private static final long serialVersionUID = 1L;
	private double Lat;
	/**
	 * Address is the only String given a default, so getAddress returns "" when unset, while Mark,
	 * Name, PicUrl and Reason return null.
	 */
	private String Address = "";
	private double Lon;
	private String Mark;
	private int state;
	private String Name;
	private String PicUrl;
	private String Reason;
	/**
	 * TimeStamp is an int, so no value above 2147483647 can be stored.
	 */
	private int TimeStamp;
	private int ID;
	private int UserID;
	private int IsNormal;
	/**
	 * EarlyOrLateTime and IsNormal are plain ints with no range or sign check here; callers decide
	 * how to read them.
	 */
	private int EarlyOrLateTime;

	public int getIsNormal() {
		return IsNormal;
	}

	public void setIsNormal(int isNormal) {
		IsNormal = isNormal;
	}

	public int getEarlyOrLateTime() {
		return EarlyOrLateTime;
	}

	public void setEarlyOrLateTime(int earlyOrLateTime) {
		EarlyOrLateTime = earlyOrLateTime;
	}

	public int getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
	}

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLon() {
		return Lon;
	}

	public void setLon(double lon) {
		Lon = lon;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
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

	public String getMark() {
		return Mark;
	}

	public void setMark(String mark) {
		Mark = mark;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

}
