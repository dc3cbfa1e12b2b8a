/*
 * Holds one department's id, code and name together with the CompanyUserBean entries that belong
 * to it.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ID;
	private int DepartmentCode;
	private String DepartmentName;
	/**
	 * Starts userList as an empty list, so getUserList is non-null after construction unless
	 * setUserList is later given null.
	 */
	public DepartmentBean() {
		userList=new ArrayList<CompanyUserBean>();
	}
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
	}
	public int getDepartmentCode() {
		return DepartmentCode;
	}
	public void setDepartmentCode(int departmentCode) {
		DepartmentCode = departmentCode;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public List<CompanyUserBean> getUserList() {
		return userList;
	}
	/**
	 * Keeps the given list reference itself, so any later changes the caller makes to that list
	 * show through getUserList.
	 */
	public void setUserList(List<CompanyUserBean> userList) {
		this.userList = userList;
	}
	private List<CompanyUserBean> userList;
}
