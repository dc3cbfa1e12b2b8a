/*
 * Describes one stay by a user: start and end coordinates as doubles, start and end addresses,
 * start and end times and a duration, all held as independent Serializable fields.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class StayRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int UserID;
	private String UserName;
	/**
	 * Coordinates default to 0.0, so an unset point cannot be told apart from a real 0,0 position.
	 */
	private double StartLat;
	private double StartLon;
	private double EndLat;
	private double EndLon;
	private String StartAddress;
	private String EndAddress;
	private int StartTime;
	private int EndTime;
	/**
	 * Duration is stored, not computed from StartTime and EndTime; changing either time leaves it
	 * as it was, so the three can drift apart unless the caller sets all of them.
	 */
	private int Duration;
	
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
	public double getStartLat() {
		return StartLat;
	}
	public void setStartLat(double startLat) {
		StartLat = startLat;
	}
	public double getStartLon() {
		return StartLon;
	}
	public void setStartLon(double startLon) {
		StartLon = startLon;
	}
	public double getEndLat() {
		return EndLat;
	}
	public void setEndLat(double endLat) {
		EndLat = endLat;
	}
	public double getEndLon() {
		return EndLon;
	}
	public void setEndLon(double endLon) {
		EndLon = endLon;
	}
	public String getStartAddress() {
		return StartAddress;
	}
	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}
	public String getEndAddress() {
		return EndAddress;
	}
	public void setEndAddress(String endAddress) {
		EndAddress = endAddress;
	}
	public int getStartTime() {
		return StartTime;
	}
	public void setStartTime(int startTime) {
		StartTime = startTime;
	}
	public int getEndTime() {
		return EndTime;
	}
	public void setEndTime(int endTime) {
		EndTime = endTime;
	}
	public int getDuration() {
		return Duration;
	}
	public void setDuration(int duration) {
		Duration = duration;
	}
	/**
	 * Static accessor for the version id; every call returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
