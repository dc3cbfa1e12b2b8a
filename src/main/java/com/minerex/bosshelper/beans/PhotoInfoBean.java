/*
 * Describes one captured photo record: id, user id, address, timestamp, picture URL, coordinates,
 * title, type name, note and type id. The fields are plain values with get/set access and no
 * validation.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing the
 * fields can make older serialized data unreadable.
 */
public class PhotoInfoBean implements Serializable {

	private int ID;								//ID
	private int UserID;							//用户ID
	private String Address;						//地址
	private int TimeStamp;						//时间
	private String PicUrl;						//图片链接
	/**
	 * Lon and Lat are held as Strings, not numbers, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String Lon;							//经度
	private String Lat;							//纬度
	private String Name;						//标题
	private String CapType;						//类型
	private String Note;						//描叙
	/**
	 * CapTypeId is an Integer, so it can be null. Assigning a null result of getCapTypeId to an
	 * int throws NullPointerException.
	 */
	private Integer CapTypeId;					//类型ID
	
	
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public int getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public String getLon() {
		return Lon;
	}
	public void setLon(String lon) {
		Lon = lon;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCapType() {
		return CapType;
	}
	public void setCapType(String capType) {
		CapType = capType;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public Integer getCapTypeId() {
		return CapTypeId;
	}
	public void setCapTypeId(Integer capTypeId) {
		CapTypeId = capTypeId;
	}
	
}
