/*
 * Collects eleven integer counters for one day's check figures, among them check-in, check-out,
 * late, early, GPS, trip and vacation counts plus a user total.
 */
package com.minerex.bosshelper.beans;

public class TodayCheckReport {
	/**
	 * Every counter starts at 0 and changes only through its setter; nothing here makes them add
	 * up, e.g. checkinCnt plus notCheckinCnt need not equal userCnt.
	 */
	private int checkinCnt;
	public int getCheckinCnt() {
		return checkinCnt;
	}
	public void setCheckinCnt(int checkinCnt) {
		this.checkinCnt = checkinCnt;
	}
	public int getCheckoutCnt() {
		return checkoutCnt;
	}
	public void setCheckoutCnt(int checkoutCnt) {
		this.checkoutCnt = checkoutCnt;
	}
	public int getEarlyCnt() {
		return earlyCnt;
	}
	public void setEarlyCnt(int earlyCnt) {
		this.earlyCnt = earlyCnt;
	}
	public int getGpsCnt() {
		return gpsCnt;
	}
	public void setGpsCnt(int gpsCnt) {
		this.gpsCnt = gpsCnt;
	}
	public int getLateCnt() {
		return lateCnt;
	}
	public void setLateCnt(int lateCnt) {
		this.lateCnt = lateCnt;
	}
	public int getNotCheckinCnt() {
		return notCheckinCnt;
	}
	public void setNotCheckinCnt(int notCheckinCnt) {
		this.notCheckinCnt = notCheckinCnt;
	}
	public int getNotCheckoutCnt() {
		return notCheckoutCnt;
	}
	public void setNotCheckoutCnt(int notCheckoutCnt) {
		this.notCheckoutCnt = notCheckoutCnt;
	}
	public int getOverCnt() {
		return overCnt;
	}
	public void setOverCnt(int overCnt) {
		this.overCnt = overCnt;
	}
	public int getTripCnt() {
		return tripCnt;
	}
	public void setTripCnt(int tripCnt) {
		this.tripCnt = tripCnt;
	}
	public int getUserCnt() {
		return userCnt;
	}
	public void setUserCnt(int userCnt) {
		this.userCnt = userCnt;
	}
	public int getVacationCnt() {
		return vacationCnt;
	}
	public void setVacationCnt(int vacationCnt) {
		this.vacationCnt = vacationCnt;
	}
	/**
	 * The remaining counters are declared after the accessors; declaration order has no effect on
	 * their defaults or behaviour.
	 */
	private int checkoutCnt;
	private int earlyCnt;
	private int gpsCnt;
	private int lateCnt;
	private int notCheckinCnt;
	private int notCheckoutCnt;
	private int overCnt;
	private int tripCnt;
	private int userCnt;
	private int vacationCnt;
}
