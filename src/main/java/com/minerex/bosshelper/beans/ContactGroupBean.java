/*
 * Groups contact items under one department with a count and a selection flag. The item list is
 * held by reference, and the group's flag is kept apart from the items' own flags.
 */
package com.minerex.bosshelper.beans;

import java.util.ArrayList;

public class ContactGroupBean {
	private int Cnt;
	private int DepartmentID;
	private String DepartmentName;
	
	public int getCnt() {
		return Cnt;
	}
	public void setCnt(int cnt) {
		Cnt = cnt;
	}
	public int getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(int departmentID) {
		DepartmentID = departmentID;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public ArrayList<ContactItemBean> getContactItemBeans() {
		return contactItemBeans;
	}
	public void setContactItemBeans(ArrayList<ContactItemBean> contactItemBeans) {
		this.contactItemBeans = contactItemBeans;
	}
	/**
	 * Null until setContactItemBeans is called, because the constructor does not create a list.
	 */
	private ArrayList<ContactItemBean> contactItemBeans;
	private boolean isChecked=false;
	public ContactGroupBean() {
		
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * Flips only this group's flag; the flags of the contained items are left unchanged.
	 */
	public void toggle() {
		isChecked = !isChecked;
	}
	public boolean getChecked() {
		return isChecked;
	}
}
