/*
 * Holds one employee's attendance tallies for a report: user id and name, plus counts for normal,
 * late, early, missing check-in and check-out, overtime, GPS-abnormal, trip and vacation cases.
 * Every count is an independent int with plain accessors. Nothing here derives one count from
 * another or keeps them consistent, so any total must be computed by the caller.
 */
package com.minerex.bosshelper.beans;

/**
 * 每个员工打卡的信息
 */
public class CheckReportBean {

	private int EarlyCnt; // 早退
	private int GpsAbnorCnt;
	private int LateCnt; // 迟到
	private int NoCheckIn; // 未签到
	private int NoCheckOut; // 未签出
	/**
	 * NorCnt, NorInCnt, NorMinwayCnt and NorOutCnt are stored separately, and setting NorInCnt or
	 * NorOutCnt does not update NorCnt.
	 */
	private int NorCnt;
	private int NorInCnt;
	private int NorMinwayCnt;
	private int NorOutCnt; // 正常签出
	private int OvertimeCnt; // 超时
	private int TripCnt;
	private int UserID;
	/**
	 * UserName starts as an empty string, so a report built without a name reads empty rather than
	 * null; calling setUserName with null removes that default.
	 */
	private String UserName = new String();
	private int VacationCnt;

	public int getNoCheckOut() {
		return NoCheckOut;
	}

	public void setNoCheckOut(int noCheckOut) {
		NoCheckOut = noCheckOut;
	}

	public int getNorCnt() {
		return NorCnt;
	}

	public void setNorCnt(int norCnt) {
		NorCnt = norCnt;
	}

	public int getLateCnt() {
		return LateCnt;
	}

	public void setLateCnt(int lateCnt) {
		LateCnt = lateCnt;
	}

	public int getEarlyCnt() {
		return EarlyCnt;
	}

	public void setEarlyCnt(int earlyCnt) {
		EarlyCnt = earlyCnt;
	}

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

	public int getGpsAbnorCnt() {
		return GpsAbnorCnt;
	}

	public void setGpsAbnorCnt(int gpsAbnorCnt) {
		GpsAbnorCnt = gpsAbnorCnt;
	}

	public int getNoCheckIn() {
		return NoCheckIn;
	}

	public void setNoCheckIn(int noCheckIn) {
		NoCheckIn = noCheckIn;
	}

	public int getNorOutCnt() {
		return NorOutCnt;
	}

	public void setNorOutCnt(int norOutCnt) {
		NorOutCnt = norOutCnt;
	}

	public int getNorMinwayCnt() {
		return NorMinwayCnt;
	}

	public void setNorMinwayCnt(int norMinwayCnt) {
		NorMinwayCnt = norMinwayCnt;
	}

	public int getOvertimeCnt() {
		return OvertimeCnt;
	}

	public void setOvertimeCnt(int overtimeCnt) {
		OvertimeCnt = overtimeCnt;
	}

	public int getNorInCnt() {
		return NorInCnt;
	}

	public void setNorInCnt(int norInCnt) {
		NorInCnt = norInCnt;
	}

	public int getVacationCnt() {
		return VacationCnt;
	}

	public void setVacationCnt(int vacationCnt) {
		VacationCnt = vacationCnt;
	}

	public int getTripCnt() {
		return TripCnt;
	}

	public void setTripCnt(int tripCnt) {
		TripCnt = tripCnt;
	}

}
