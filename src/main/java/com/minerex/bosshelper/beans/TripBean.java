/*
 * Holds one trip record for a user: id, state, creation, start and end times, cost, start place,
 * destination, reason and comment, in a Serializable object.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class TripBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * String fields start as new empty String instances rather than null, so the getters return
	 * non-null values until a setter is passed null; the setters store whatever they receive.
	 */
	private String Name = new String();
	/**
	 * State and the times are plain ints starting at 0; no method checks that EndTime comes after
	 * StartTime.
	 */
	private int State;
	private int CreateTime;
	private int ID;
	private int UserID;
	/**
	 * Cost is a double, so sums of costs can carry binary rounding, e.g. 0.1 plus 0.2 gives
	 * 0.30000000000000004.
	 */
	private double Cost;
	private int StartTime;
	private int EndTime;
	private String StartPlace = new String();
	private String Destination = new String();
	private String Reason = new String();
	private String Comment = new String();
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(int createTime) {
		CreateTime = createTime;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public double getCost() {
		return Cost;
	}
	public void setCost(double cost) {
		Cost = cost;
	}
	public int getStartTime() {
		return StartTime;
	}
	public void setStartTime(int startTime) {
		StartTime = startTime;
	}
	public int getEndTime() {
		return EndTime;
	}
	public void setEndTime(int endTime) {
		EndTime = endTime;
	}
	public String getStartPlace() {
		return StartPlace;
	}
	public void setStartPlace(String startPlace) {
		StartPlace = startPlace;
	}
	public String getDestination() {
		return Destination;
	}
	public void setDestination(String destination) {
		Destination = destination;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}

}
