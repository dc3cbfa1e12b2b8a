/*
 * Holds one visit appointment record as plain fields with getters and setters and no other logic.
 * Each accessor reads or writes one field directly, so values are stored exactly as given, with no
 * validation or conversion.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * All fields are primitives or Strings, so the whole object goes through Java serialization
 * without extra handling.
 */
public class ComeVisitBean implements Serializable{
	private int ID;//预约id
	/**
	 * Kept as a plain int; setVisitTime and getVisitTime do no unit conversion, so callers must
	 * agree on its encoding.
	 */
	private int VisitTime;//预约时间
	private float Duration;//入住时长（单位：天）
	private String PicUrl;//客户头像图片地址
	private String ClientID;
	private int Grade;
	private String Summary;
	private String ClientName;
	private String RoomType;
	/**
	 * Numeric fields such as Grade and PurTendency read as 0 until their setters run, and String
	 * fields read as null.
	 */
	private int PurTendency;

	public int getPurTendency() {
		return PurTendency;
	}

	public void setPurTendency(int purTendency) {
		PurTendency = purTendency;
	}

	public String getRoomType() {
		return RoomType;
	}

	public void setRoomType(String roomType) {
		RoomType = roomType;
	}

	
	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getReceiveUserName() {
		return ReceiveUserName;
	}

	public void setReceiveUserName(String receiveUserName) {
		ReceiveUserName = receiveUserName;
	}
	/**
	 * Declared after its accessors, which Java allows because methods may refer to fields declared
	 * later in the class.
	 */
	private String ReceiveUserName;
	private String ReceiveUserID;
	
	
	

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getClientID() {
		return ClientID;
	}

	public void setClientID(String clientID) {
		ClientID = clientID;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getReceiveUserID() {
		return ReceiveUserID;
	}

	public void setReceiveUserID(String receiveUserID) {
		ReceiveUserID = receiveUserID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public int getVisitTime() {
		return VisitTime;
	}

	public void setVisitTime(int visitTime) {
		VisitTime = visitTime;
	}

	public float getDuration() {
		return Duration;
	}

	public void setDuration(float duration) {
		Duration = duration;
	}

	public int getGrade() {
		return Grade;
	}

	public void setGrade(int grade) {
		Grade = grade;
	}

}
