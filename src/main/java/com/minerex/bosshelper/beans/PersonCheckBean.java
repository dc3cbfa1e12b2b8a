/*
 * Holds one day's attendance for a person: a date string, sign-in and sign-out values, a check
 * state, and four int flags for holiday, overtime, trip and vacation. There is no logic beyond
 * storing these values.
 */
package com.minerex.bosshelper.beans;

public class PersonCheckBean {
	/**
	 * Date starts as a new String instance rather than null, so getDate returns non-null unless
	 * setDate(null) is called.
	 */
	private String Date = new String();
	private int SignIn;
	private int SignOut;
	private int CheckState;
	/**
	 * The Is* flags are ints, and this class does not define which values mean yes or no.
	 */
	private int IsHoliday;
	private int IsOvertime;
	private int IsTrip;
	private int IsVacation;

	
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public int getSignIn() {
		return SignIn;
	}
	public void setSignIn(int signIn) {
		SignIn = signIn;
	}
	public int getSignOut() {
		return SignOut;
	}
	public void setSignOut(int signOut) {
		SignOut = signOut;
	}
	public int getCheckState() {
		return CheckState;
	}
	public void setCheckState(int checkState) {
		CheckState = checkState;
	}
	public int getIsHoliday() {
		return IsHoliday;
	}
	public void setIsHoliday(int isHoliday) {
		IsHoliday = isHoliday;
	}
	public int getIsOvertime() {
		return IsOvertime;
	}
	public void setIsOvertime(int isOvertime) {
		IsOvertime = isOvertime;
	}
	public int getIsTrip() {
		return IsTrip;
	}
	public void setIsTrip(int isTrip) {
		IsTrip = isTrip;
	}
	public int getIsVacation() {
		return IsVacation;
	}
	public void setIsVacation(int isVacation) {
		IsVacation = isVacation;
	}
	
}
