/*
 * Holds one staff member's reported position: user id and name, a timestamp, latitude and
 * longitude as text, an address, department details, a period and a software type. Every value is
 * exposed through a getter and setter pair so it can be serialized.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class StaffLocationBean implements Serializable {

	/**
	 * Fixed at 1L, so the serialized form's version check does not change when the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 1L;
	private int UserID;
	private String Name;
	private int TimeStamp;
	private String Lat;
	private String Lon;
	/**
	 * Defaults to 900 when setPeriod is never called; Address likewise starts non-null, so
	 * getAddress only returns null after null is set explicitly.
	 */
	private int Period=900;
	private String Address="";
	private String DepartmentID;
	private String DepartmentName;
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public String getLon() {
		return Lon;
	}
	public void setLon(String lon) {
		Lon = lon;
	}
	public int getPeriod() {
		return Period;
	}
	public void setPeriod(int period) {
		Period = period;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(String departmentID) {
		DepartmentID = departmentID;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	private int SoftwareType;
	public int getSoftwareType() {
		return SoftwareType;
	}
	public void setSoftwareType(int softwareType) {
		SoftwareType = softwareType;
	}
	
}
