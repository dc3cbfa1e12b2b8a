/*
 * Holds a task type as three strings, ID, TypeCode and TypeName, each null until its setter is
 * called.
 */
package com.minerex.bosshelper.beans;

public class TaskTypeBean {
	private String TypeCode;
	private String TypeName;
	private String ID;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTypeCode() {
		return TypeCode;
	}
	public void setTypeCode(String typeCode) {
		TypeCode = typeCode;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	
	
}
