/*
 * Carries one client visit record laid out after the sample in the class comment: the field names
 * match the sample's keys, and most values are Strings, as they are quoted there. TimeStamp is the
 * only int, matching the sample's unquoted number. All fields stay null until set, and the class
 * declares no serialVersionUID, so Java derives one from its shape.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 客户拜访记录bean
 * 
 * @ClassName: VisitRecordBean
 * @Description: sample: {"ID": "a8148782-31a6-e411-8719-34e6d755e773",
 *               "AssignTime": "0", "Task": "", "State": "1", "AssignID": "", "ClientID":
 *               "", "TimeStamp": 1430212499, "Lat": "30.0000", "Lon": "120.000",
 *               "PicUrl": "", "Address": "", "Note": "", "WorkID":
 *               "7358540e-1605-e511-8721-34e6d755e771"}
 * 
 */
public class VisitRecordBean implements Serializable {

	/**
	 * ID is a String because the sample ID is hyphenated hexadecimal text, not a number.
	 */
	private String ID;
	/**
	 * AssignTime and State arrive as quoted text such as "0" and "1", so callers must parse them
	 * before doing arithmetic and compare them with equals() rather than ==.
	 */
	private String AssignTime;
	private String Task;
	private String State;
	private String AssignID;
	private String ClientID;
	/**
	 * An int holds the sample's 1430212499, which is below the int maximum of 2147483647.
	 */
	private int TimeStamp;
	/**
	 * Latitude and longitude are text such as "30.0000", unlike the float fields in VisitPlanBean.
	 */
	private String Lat;
	private String Lon;
	private String PicUrl;
	private String Address;
	private String Note;
	/**
	 * WorkID is a String, as it is in VisitPlanBean.
	 */
	private String WorkID;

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

}
