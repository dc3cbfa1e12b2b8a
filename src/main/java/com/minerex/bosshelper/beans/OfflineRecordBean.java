/*
 * Records one offline interval: the time, address and coordinates where the device went offline
 * and where it came back online, plus a duration. It is Serializable, and every field is a
 * primitive or a String, so default serialization covers the whole state.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class OfflineRecordBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized data readable after a recompile. It has to change
	 * only if the field layout changes in a way that breaks compatibility.
	 */
	private static final long serialVersionUID = 1L;

	
	private int OnLineTime;
	
	private int OffLineTime;
	
	private String OffLineAddress;
	
	/**
	 * Duration is set on its own and is not computed from OnLineTime and OffLineTime, and no
	 * setter checks that the values agree.
	 */
	private int Duration;
	
	private String OnLineAddress;

	/**
	 * The coordinates default to 0.0 when never set, which cannot be told apart from a real zero
	 * latitude or longitude.
	 */
	private double OffLineLat;
	private double OffLineLon;
	private double OnLineLat;
	private double OnLineLon;
	
	public int getOnLineTime() {
		return OnLineTime;
	}

	public void setOnLineTime(int onLineTime) {
		OnLineTime = onLineTime;
	}

	public int getOffLineTime() {
		return OffLineTime;
	}

	public void setOffLineTime(int offLineTime) {
		OffLineTime = offLineTime;
	}

	public String getOffLineAddress() {
		return OffLineAddress;
	}

	public void setOffLineAddress(String offLineAddress) {
		OffLineAddress = offLineAddress;
	}

	public int getDuration() {
		return Duration;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}

	public String getOnLineAddress() {
		return OnLineAddress;
	}

	public void setOnLineAddress(String onLineAddress) {
		OnLineAddress = onLineAddress;
	}

	
	

	public double getOffLineLat() {
		return OffLineLat;
	}

	public void setOffLineLat(double offLineLat) {
		OffLineLat = offLineLat;
	}

	public double getOffLineLon() {
		return OffLineLon;
	}

	public void setOffLineLon(double offLineLon) {
		OffLineLon = offLineLon;
	}

	public double getOnLineLat() {
		return OnLineLat;
	}

	public void setOnLineLat(double onLineLat) {
		OnLineLat = onLineLat;
	}

	public double getOnLineLon() {
		return OnLineLon;
	}

	public void setOnLineLon(double onLineLon) {
		OnLineLon = onLineLon;
	}

	
	
	
	
}
