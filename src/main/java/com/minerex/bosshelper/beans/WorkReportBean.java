/*
 * Carries one work report as a mutable record of creation time, report and user ids, name, a
 * numeric state and text content, each read and replaced through its own getter and setter.
 */
package com.minerex.bosshelper.beans;

public class WorkReportBean {
	private int CreateTime;
	private int ID;
	private int UserID;
	private String Name;
	private int State;
	private String Content;

	/**
	 * Only Name starts as an empty string, while Content stays null and the int fields stay 0
	 * until they are set.
	 */
	public WorkReportBean() {
		this.Name = new String();
	}

	/**
	 * @return CreateTime
	 */
	public int getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(int createTime) {
		CreateTime = createTime;
	}

	/**
	 * @return ID
	 */
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * @return UserID
	 */
	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	/**
	 * @return Name
	 */
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * @return State
	 */
	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	/**
	 * @return Content
	 */
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
