/*
 * Holds an area's name and ID as two strings, set together by the constructor and changeable
 * afterwards through the setters.
 */
package com.minerex.bosshelper.beans;

public class AreaBean {

	private String AreaName;
	private String AreaID;
	
	
	
	public AreaBean(String areaName, String areaID) {
		super();
		AreaName = areaName;
		AreaID = areaID;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getAreaID() {
		return AreaID;
	}
	public void setAreaID(String areaID) {
		AreaID = areaID;
	}
	
	
}
