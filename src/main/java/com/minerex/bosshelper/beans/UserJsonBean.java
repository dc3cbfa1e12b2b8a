package com.minerex.bosshelper.beans;

/**
 * 
 * @ClassName: UserJsonBean
 * @Description: sample: "UserID": 3544, "UserName": "张三", "IsBind": 1,
 *               "DepartmentName": "领导组", "IsManaged": 1, "DepartmentID": 717
 * 
 */
public class UserJsonBean {

	private int UserID;
	private String UserName;
	private int IsBind;
	private String DepartmentName;
	private int IsManaged;
	private int DepartmentID; // 部门ID

	private boolean selected;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getIsBind() {
		return IsBind;
	}

	public void setIsBind(int isBind) {
		IsBind = isBind;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

	public int getIsManaged() {
		return IsManaged;
	}

	public void setIsManaged(int isManaged) {
		IsManaged = isManaged;
	}

	public int getDepartmentID() {
		return DepartmentID;
	}

	public void setDepartmentID(int departmentID) {
		DepartmentID = departmentID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Equality depends only on UserID, so list lookup and removal match on the ID alone. A foreign
	 * type or null is never equal, and hashCode is derived from UserID to match.
	 */
	@Override
	public int hashCode() {
		return UserID;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof UserJsonBean && ((UserJsonBean) o).getUserID() == UserID)
			return true;
		else
			return false;
	}

}
