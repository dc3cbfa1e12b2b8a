/*
 * Describes one visit plan: client ID, name, address and coordinates; the plan's own coordinates
 * and address; a timestamp and note; a state; the assignee's name and assignment time; a task; a
 * picture URL; and user and work IDs and work name. It is Serializable with a fixed version ID.
 * ClientAddress, Note, Address, Task, PicUrl and WorkName start as ""; ClientID, ClientName,
 * AssignName, UserID and WorkID start null.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 拜访计划
 */
public class VisitPlanBean implements Serializable {
	/**
	 * Fixing the value keeps older serialized plans readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L; // 序列化版本号

	/**
	 * ID is an int, while ClientID, UserID and WorkID are Strings.
	 */
	private int ID;
	private String ClientID;
	private String ClientName;
	private String ClientAddress = new String();
	/**
	 * Float coordinates keep about seven significant digits, so a longitude of 120.123456 is held
	 * only to within about 0.00001; UserCheckMapRecord uses doubles instead.
	 */
	private float Lat;
	private float Lon;
	/**
	 * TimeStamp and AssignTime are ints, so no value above 2147483647 fits.
	 */
	private int TimeStamp;
	private String Note = new String();
	private String Address = new String();
	/**
	 * The client's coordinates are kept apart from Lat and Lon, and nothing here copies one pair
	 * into the other.
	 */
	private float ClientLat;
	private float ClientLon;
	private int State;
	private String AssignName;
	private String Task = new String();
	private int AssignTime;
	private String PicUrl = new String();
	private String UserID;
	private String WorkID;
	private String WorkName = new String();

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public String getClientID() {
		return ClientID;
	}

	public void setClientID(String clientID) {
		ClientID = clientID;
	}

	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getClientAddress() {
		return ClientAddress;
	}

	public void setClientAddress(String clientAddress) {
		ClientAddress = clientAddress;
	}

	public int getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public float getClientLat() {
		return ClientLat;
	}

	public void setClientLat(float clientLat) {
		ClientLat = clientLat;
	}

	public float getClientLon() {
		return ClientLon;
	}

	public void setClientLon(float clientLon) {
		ClientLon = clientLon;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getAssignName() {
		return AssignName;
	}

	public void setAssignName(String assignName) {
		AssignName = assignName;
	}

	public String getTask() {
		return Task;
	}

	public void setTask(String task) {
		Task = task;
	}

	public int getAssignTime() {
		return AssignTime;
	}

	public void setAssignTime(int assignTime) {
		AssignTime = assignTime;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getWorkName() {
		return WorkName;
	}

	public void setWorkName(String workName) {
		WorkName = workName;
	}

	public float getLat() {
		return Lat;
	}

	public void setLat(float lat) {
		Lat = lat;
	}

	public float getLon() {
		return Lon;
	}

	public void setLon(float lon) {
		Lon = lon;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getWorkID() {
		return WorkID;
	}

	public void setWorkID(String workID) {
		WorkID = workID;
	}

	/**
	 * This static accessor only returns the constant 1L and has no effect on serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
