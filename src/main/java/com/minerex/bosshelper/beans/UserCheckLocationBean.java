/*
 * Describes one check location of a company: a name, an ID, latitude and longitude kept as text,
 * an int radius and an int IsSelect flag, with plain accessors and no other logic.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape, and adding or
 * renaming a field changes it.
 */
public class UserCheckLocationBean implements Serializable {

	private String Name = new String();
	private int CompanyID;
	private int CheckRadius;
	private int ID;
	/**
	 * Coordinates are Strings defaulting to "", so callers must parse them before any numeric use.
	 */
	private String Lat = new String();
	private String Lon = new String();
	/**
	 * IsSelect is an int defaulting to 0 and is returned exactly as stored.
	 */
	private int IsSelect;

	public int getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(int companyID) {
		CompanyID = companyID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getCheckRadius() {
		return CheckRadius;
	}

	public void setCheckRadius(int checkRadius) {
		CheckRadius = checkRadius;
	}

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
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

	public int getIsSelect() {
		return IsSelect;
	}

	public void setIsSelect(int isSelect) {
		IsSelect = isSelect;
	}

}
