/*
 * Pairs a user id and name with a StayCnt count in a Serializable object, the same shape as the
 * offline record bean.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class StaffStayRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int UserID;
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public int getStayCnt() {
		return StayCnt;
	}
	public void setStayCnt(int stayCnt) {
		StayCnt = stayCnt;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	/**
	 * Starts at 0 until setStayCnt is called.
	 */
	private int StayCnt;
	private String UserName;
}
