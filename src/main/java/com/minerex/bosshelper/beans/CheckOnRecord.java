/*
 * Holds an id, a time stamp and a timeout value as plain ints, each reading 0 until its setter is
 * called.
 */
package com.minerex.bosshelper.beans;

/**
 * 考勤频率
 */
public class CheckOnRecord {

	private int ID; //频率ID
	private int TimeStamp; // 频率时间
	private int OutTime; // 频率超时

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
	}

	public int getOutTime() {
		return OutTime;
	}

	public void setOutTime(int outTime) {
		OutTime = outTime;
	}

}
