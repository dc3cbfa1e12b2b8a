/*
 * Holds one user's work schedule: a name, on-duty and off-work ints, a WorkWeek string and a user
 * ID, with plain accessors.
 */
package com.minerex.bosshelper.beans;

public class UserTimeBean {

	private String Name = new String();
	/**
	 * OffWork and Onduty default to 0 here, while UserBean's fields of the same name default to
	 * -1.
	 */
	private int OffWork;
	/**
	 * Name and WorkWeek start as "", so their getters never return null unless a setter passed
	 * null.
	 */
	private String WorkWeek = new String();
	private int Onduty;
	private int UserID;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getOffWork() {
		return OffWork;
	}

	public void setOffWork(int offWork) {
		OffWork = offWork;
	}

	public String getWorkWeek() {
		return WorkWeek;
	}

	public void setWorkWeek(String workWeek) {
		WorkWeek = workWeek;
	}

	public int getOnduty() {
		return Onduty;
	}

	public void setOnduty(int onduty) {
		Onduty = onduty;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

}
