/*
 * Pairs a check-in state and time with a check-out state and time as four plain ints. A fresh
 * instance reads 0 for all four, and the setters store values without checking that check-out
 * follows check-in.
 */
package com.minerex.bosshelper.beans;

/**
 * 考勤状态
 */
public class CheckStateBean {

	private int CheckInState; // 签到状态
	private int CheckInTime;
	private int CheckOutState; // 签出状态
	private int CheckOutTime;

	public int getCheckInState() {
		return CheckInState;
	}

	public void setCheckInState(int checkInState) {
		CheckInState = checkInState;
	}

	public int getCheckInTime() {
		return CheckInTime;
	}

	public void setCheckInTime(int checkInTime) {
		CheckInTime = checkInTime;
	}

	public int getCheckOutState() {
		return CheckOutState;
	}

	public void setCheckOutState(int checkOutState) {
		CheckOutState = checkOutState;
	}

	public int getCheckOutTime() {
		return CheckOutTime;
	}

	public void setCheckOutTime(int checkOutTime) {
		CheckOutTime = checkOutTime;
	}

}
