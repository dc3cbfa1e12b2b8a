/*
 * Describes one analysed track entry: a timestamp, a start and an end time, latitude and longitude
 * as doubles, an address, a Battery value, a GPS state and a flag.
 */
package com.minerex.bosshelper.beans;

public class TrackAnalysisBean {
	private int TimeStamp;
	public int getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
	}
	/**
	 * Flag and GpsState are plain int codes with no meaning applied in this class; every int
	 * starts at 0 and Address starts null.
	 */
	private int Flag;

	private int GpsState;
	private String Address;
	private int Battery;
	private double Lat;
	private int EndTime;
	private int StartTime;
	private double Lon;
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public int getGpsState() {
		return GpsState;
	}
	public void setGpsState(int gpsState) {
		GpsState = gpsState;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public int getBattery() {
		return Battery;
	}
	public void setBattery(int battery) {
		Battery = battery;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public int getEndTime() {
		return EndTime;
	}
	public void setEndTime(int endTime) {
		EndTime = endTime;
	}
	public int getStartTime() {
		return StartTime;
	}
	public void setStartTime(int startTime) {
		StartTime = startTime;
	}
	public double getLon() {
		return Lon;
	}
	public void setLon(double lon) {
		Lon = lon;
	}
	
}
