/*
 * Pairs an int TypeCode, which starts at -1 rather than 0, with a TypeName that starts null.
 */
package com.minerex.bosshelper.beans;

public class MissionTypeBean {
	private int TypeCode = -1;
	private String TypeName;

	public int getTypeCode() {
		return TypeCode;
	}

	public void setTypeCode(int typeCode) {
		TypeCode = typeCode;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
}
