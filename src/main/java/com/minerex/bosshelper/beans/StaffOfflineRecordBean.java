/*
 * Pairs a user id and name with an OffLineCnt count in a Serializable object.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class StaffOfflineRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int UserID;
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public int getOffLineCnt() {
		return OffLineCnt;
	}
	public void setOffLineCnt(int offLineCnt) {
		OffLineCnt = offLineCnt;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	/**
	 * Declared after the accessors that use them, which Java allows; the count starts at 0 until
	 * set.
	 */
	private int OffLineCnt;
	private String UserName;
}
