/*
 * Describes one company user with name, ids, department, activity and client details, and can
 * produce a field-by-field copy through clone. Accessors read and write single fields with no
 * checks, and clone builds a new instance through the setters instead of using Object.clone.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class CompanyUserBean implements Serializable,Cloneable{
	private String Name;
	private String UserID;
	private String UserName;
	/**
	 * OsType and ClientVersion start as empty strings, so they read as "" rather than null until
	 * set; the other String fields start as null.
	 */
	private String OsType="";
	private int IsActive;//员工离职类型
	private String ClientVersion="";
	private int DepartmentID;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	
	public String getOsType() {
		return OsType;
	}
	public void setOsType(String osType) {
		OsType = osType;
	}
	public int getIsActive() {
		return IsActive;
	}
	public void setIsActive(int isActive) {
		IsActive = isActive;
	}
	public String getClientVersion() {
		return ClientVersion;
	}
	public void setClientVersion(String clientVersion) {
		ClientVersion = clientVersion;
	}
	
	public int getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(int departmentID) {
		DepartmentID = departmentID;
	}
	private String DepartmentName;
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	private int SoftwareType;
	public int getSoftwareType() {
		return SoftwareType;
	}
	public void setSoftwareType(int softwareType) {
		SoftwareType = softwareType;
	}
	/**
	 * Copies all nine fields into a fresh instance, so the copy's setters can change it without
	 * touching the source; shared String references stay independent because Strings are
	 * immutable. A field added to the class is copied only if a matching setter call is added
	 * here. The body itself never throws CloneNotSupportedException.
	 */
	@Override
	protected CompanyUserBean clone() throws CloneNotSupportedException {
		CompanyUserBean userBean=new CompanyUserBean();
		userBean.setClientVersion(ClientVersion);
		userBean.setDepartmentID(DepartmentID);
		userBean.setDepartmentName(DepartmentName);
		userBean.setIsActive(IsActive);
		userBean.setName(Name);
		userBean.setOsType(OsType);
		userBean.setUserID(UserID);
		userBean.setUserName(UserName);
		userBean.setSoftwareType(SoftwareType);
		return userBean;
	}
	
}
