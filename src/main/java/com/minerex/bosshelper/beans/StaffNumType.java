/*
 * Pairs a description with an id, both held as strings.
 */
package com.minerex.bosshelper.beans;

public class StaffNumType {
	private String StaffNumDesc;
	private String StaffNumID;
	
	/**
	 * This is the only constructor, so every instance gets both values up front; the setters can
	 * replace them later.
	 */
	public StaffNumType(String staffNumDesc,String staffNumID){
		StaffNumDesc=staffNumDesc;
		StaffNumID=staffNumID;
	}
	public String getStaffNumDesc() {
		return StaffNumDesc;
	}
	public void setStaffNumDesc(String staffNumDesc) {
		StaffNumDesc = staffNumDesc;
	}
	public String getStaffNumID() {
		return StaffNumID;
	}
	public void setStaffNumID(String staffNumID) {
		StaffNumID = staffNumID;
	}
	
	
}
