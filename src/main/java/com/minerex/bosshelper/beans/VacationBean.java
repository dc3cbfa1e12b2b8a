/*
 * Describes one vacation request: its ID, the user ID and name, a type ID and type name, start,
 * end and creation times as ints, a Statement status int, and a reason and comment. Each accessor
 * reads or writes only its own field, and the Strings stay null until set.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java computes one from the class shape, and any change
 * to the fields changes it.
 */
public class VacationBean implements Serializable {

	private int VacationID;
	private String Comment;
	/**
	 * The times are stored as given; nothing checks that EndTime is not before StartTime.
	 */
	private int EndTime;
	private int UserID;
	/**
	 * Statement is a raw int; this class attaches no meaning or range to it.
	 */
	private int Statement;
	private int CreateTime;
	private int StartTime;
	/**
	 * VacType and VacTypeName are set separately, so nothing keeps the name matching the ID, as
	 * VacationTypeBean pairs its vactypeId and vactypeName.
	 */
	private int VacType;
	private String VacTypeName;
	private String Reason;
	private String Name;

	public int getVacationID() {
		return VacationID;
	}

	public void setVacationID(int vacationID) {
		VacationID = vacationID;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public int getEndTime() {
		return EndTime;
	}

	public void setEndTime(int endTime) {
		EndTime = endTime;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public int getStatement() {
		return Statement;
	}

	public void setStatement(int statement) {
		Statement = statement;
	}

	public int getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(int createTime) {
		CreateTime = createTime;
	}

	public int getStartTime() {
		return StartTime;
	}

	public void setStartTime(int startTime) {
		StartTime = startTime;
	}

	public int getVacType() {
		return VacType;
	}

	public void setVacType(int vacType) {
		VacType = vacType;
	}

	public String getVacTypeName() {
		return VacTypeName;
	}

	public void setVacTypeName(String vacTypeName) {
		VacTypeName = vacTypeName;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
