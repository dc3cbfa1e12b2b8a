/*
 * Mutable holder for three strings (an ID, a position code and a position name), read and written
 * only through getters and setters.
 */
package com.minerex.bosshelper.beans;

public class JobType {
	private String ID;
	private String PositionCode;
	private String PositionName;
	
	public String getID() {
		return ID;
	}
	/**
	 * The parameter iD differs in case from the field ID, so a bare assignment reaches the field
	 * without this.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getPositionCode() {
		return PositionCode;
	}
	public void setPositionCode(String positionCode) {
		PositionCode = positionCode;
	}
	public String getPositionName() {
		return PositionName;
	}
	public void setPositionName(String positionName) {
		PositionName = positionName;
	}
	
}
