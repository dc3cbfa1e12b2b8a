/*
 * Holds one client type entry as three Strings, an ID, a code and a display name, each stored and
 * returned as given and null until set.
 */
package com.minerex.bosshelper.beans;

public class ClientTypeBean {
	private String ID;
	private String TypeCode;
	private String TypeName;
	
	public String getID() {
		return ID;
	}
	public void setID(String value) {
		this.ID = value;
	}
	public String getTypeCode() {
		return TypeCode;
	}
	public void setTypeCode(String value) {
		this.TypeCode = value;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String value) {
		this.TypeName = value;
	}
	
}
