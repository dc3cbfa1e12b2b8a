/*
 * Pairs a user's ID and two name strings with two tallies, a normal count and an abnormal count,
 * all read and written through plain accessors.
 */
package com.minerex.bosshelper.beans;

public class BossCheckCount {

	private int UserID;
	/**
	 * Both names start as empty strings and both counts start at 0, so a new instance reads "" and
	 * zero until its setters run.
	 */
	private String UserName=new String();
	private String Name=new String();
	private int NorCount;
	private int AbnorCount;
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getNorCount() {
		return NorCount;
	}
	public void setNorCount(int norCount) {
		NorCount = norCount;
	}
	public int getAbnorCount() {
		return AbnorCount;
	}
	public void setAbnorCount(int abnorCount) {
		AbnorCount = abnorCount;
	}
	
	
	
	
}
