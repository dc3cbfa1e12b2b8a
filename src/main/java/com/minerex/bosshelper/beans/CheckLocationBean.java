/*
 * Holds one named location with company id, id, check radius, and latitude and longitude kept as
 * strings; the string fields start empty rather than null.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 拥有位置
 */
public class CheckLocationBean implements Serializable
{

	/**
	 * The fields keep a capital first letter while the accessors follow bean naming, so
	 * introspection reports lat and lon while the fields are Lat and Lon.
	 */
	private int CheckRadius;
	private int CompanyID;
	private int ID;
	private String Lat = new String();
	private String Lon = new String();
	private String Name = new String();

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public int getCompanyID()
	{
		return CompanyID;
	}

	public void setCompanyID(int companyID)
	{
		CompanyID = companyID;
	}

	public int getID()
	{
		return ID;
	}

	public void setID(int iD)
	{
		ID = iD;
	}

	public String getLat()
	{
		return Lat;
	}

	public void setLat(String lat)
	{
		Lat = lat;
	}

	public String getLon()
	{
		return Lon;
	}

	public void setLon(String lon)
	{
		Lon = lon;
	}

	public int getCheckRadius()
	{
		return CheckRadius;
	}

	public void setCheckRadius(int checkRadius)
	{
		CheckRadius = checkRadius;
	}

}
