/*
 * Carries one daily report entry for the not-submitted list: a name, state, creation time,
 * comment, record and user ids, and content text. The fields have capitalized names, while the
 * accessors follow the usual get/set naming.
 */
package com.minerex.bosshelper.beans;

public class NoSubmitDailyReportChildBean {

	//未提交的日报
	private String Name;
	private int State;
	/**
	 * CreateTime is an int, so any value above 2147483647 cannot be stored here.
	 */
	private int CreateTime;
	private String Comment;
	private int ID;
	private int UserID;
	private String Content;
	
	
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
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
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
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
	
}
