/*
 * Records one overtime entry: the name, feedback, reason and address; a Statement status; the user
 * and overtime IDs; start, end and creation times; hours worked as a double; and the location as
 * double latitude and longitude. It is Serializable with a fixed version ID, and its Strings start
 * as "".
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class WorkBean implements Serializable {

	/**
	 * The fixed version ID lets older serialized entries still read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The coordinates default to 0.0, so an entry whose location was never set reads as 0,0.
	 */
	private double OverWorkLat;
	private int CreateTime;
	private String Name = new String();
	private String Feedback = new String();
	/**
	 * Statement is a raw int, as in VacationBean, and this class gives it no range check or
	 * meaning.
	 */
	private int Statement;
	private int UserID;
	/**
	 * WorkHour is set on its own and is not computed from EndTime minus StartTime, so the two can
	 * disagree.
	 */
	private double WorkHour;
	private int EndTime;
	private double OverWorkLon;
	private int StartTime;
	private int OvertimeID;
	private String Address = new String();
	private String Reason = new String();

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getStatement() {
		return Statement;
	}

	public void setStatement(int statement) {
		Statement = statement;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getFeedback() {
		return Feedback;
	}

	public void setFeedback(String feedback) {
		Feedback = feedback;
	}

	public int getEndTime() {
		return EndTime;
	}

	public void setEndTime(int endTime) {
		EndTime = endTime;
	}

	public int getStartTime() {
		return StartTime;
	}

	public void setStartTime(int startTime) {
		StartTime = startTime;
	}

	public int getOvertimeID() {
		return OvertimeID;
	}

	public void setOvertimeID(int overtimeID) {
		OvertimeID = overtimeID;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(int createTime) {
		CreateTime = createTime;
	}

	public double getOverWorkLat() {
		return OverWorkLat;
	}

	public void setOverWorkLat(double overWorkLat) {
		OverWorkLat = overWorkLat;
	}

	public double getOverWorkLon() {
		return OverWorkLon;
	}

	public void setOverWorkLon(double overWorkLon) {
		OverWorkLon = overWorkLon;
	}

	public double getWorkHour() {
		return WorkHour;
	}

	public void setWorkHour(double workHour) {
		WorkHour = workHour;
	}

}
