/*
 * Serializable record of one mission entry in which every id, AssignTime, State, Lat and Lon are
 * strings, alongside an int TimeStamp, typeCode and Cnt. Accessors pass values through unchanged,
 * so any conversion between these strings and numbers is left to callers.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class MissionRecordBean  implements Serializable {
	/**
	 * Serialization checks the UID together with the class name, so sharing 1L with MissionBean
	 * does not let one class's stream load as the other.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	private String WorkID;
	private String AssignID;
	private String ClientID;
	private String AssignTime;
	private String Task;
	private String State;

	private String Note;

	private int TimeStamp;
	/**
	 * Lat and Lon default to the string "200", matching the float 200 in MissionBean, but they
	 * need a parse before numeric use.
	 */
	private String Lat = "200";
	private String Lon = "200";
	private String PicUrl;
	private String Address = "";
	/**
	 * typeCode starts at -1 and typeName at an empty string, like TypeCode in MissionTypeBean,
	 * while Note, PicUrl, Task, State and the ids start null.
	 */
	private int typeCode = -1;
	private String typeName = "";
	private int Cnt;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getAssignTime() {
		return AssignTime;
	}

	public void setAssignTime(String assignTime) {
		AssignTime = assignTime;
	}

	public String getTask() {
		return Task;
	}

	public void setTask(String task) {
		Task = task;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getAssignID() {
		return AssignID;
	}

	public void setAssignID(String assignID) {
		AssignID = assignID;
	}

	public String getClientID() {
		return ClientID;
	}

	public void setClientID(String clientID) {
		ClientID = clientID;
	}

	public int getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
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


	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getWorkID() {
		return WorkID;
	}

	public void setWorkID(String workID) {
		WorkID = workID;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getCnt() {
		return Cnt;
	}

	public void setCnt(int cnt) {
		Cnt = cnt;
	}

}
