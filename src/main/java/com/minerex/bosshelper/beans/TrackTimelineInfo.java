/*
 * Summarises one user's track timeline with mileage, stay time, offline time and a trackNormal
 * value, and carries the list of TrackTimelinePointInfo points behind those figures.
 */
package com.minerex.bosshelper.beans;

import java.util.List;

public class TrackTimelineInfo {
	/**
	 * Stored as float, so it holds about seven significant digits.
	 */
	private float mileage;
	private int stayTime;
	private int offlineTime;
	private int trackNormal;
	private int userid;
	
	public float getMileage() {
		return mileage;
	}
	public void setMileage(float mileage) {
		this.mileage = mileage;
	}
	public int getStayTime() {
		return stayTime;
	}
	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}
	public int getOfflineTime() {
		return offlineTime;
	}
	public void setOfflineTime(int offlineTime) {
		this.offlineTime = offlineTime;
	}
	public int getTrackNormal() {
		return trackNormal;
	}
	public void setTrackNormal(int trackNormal) {
		this.trackNormal = trackNormal;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	
	/**
	 * Package-private, so classes in this package can read or replace the list directly without
	 * the accessors; it stays null until assigned.
	 */
	List<TrackTimelinePointInfo> trackTimelineList;
	public List<TrackTimelinePointInfo> getTrackTimelineList() {
		return trackTimelineList;
	}
	public void setTrackTimelineList(List<TrackTimelinePointInfo> trackTimelineList) {
		this.trackTimelineList = trackTimelineList;
	}

}
