/*
 * Represents a job position as a record id, a numeric position code and a display name. It is
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class PositionBean implements Serializable{
	private int ID;
	private int PositionCode;
	private String PositionName;
	
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
	}
	public int getPositionCode() {
		return PositionCode;
	}
	public void setPositionCode(int positionCode) {
		PositionCode = positionCode;
	}
	public String getPositionName() {
		return PositionName;
	}
	public void setPositionName(String positionName) {
		PositionName = positionName;
	}
	
	
}
