/*
 * Holds one contact's department, position and contact details plus a selection flag, as a
 * Serializable value with plain accessors. toggle, setChecked and getChecked all act on the
 * isChecked flag, which starts as false.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class ContactItemBean implements Serializable{
	/**
	 * Fixed at 1 so that serialized instances stay readable after recompiling, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private int UserID;
	private int DepartmentID;
	private String DepartmentName;
	private String Name;
	private String Mobile;
	private String Telephone;
	private String Email;
	private int PositionID;
	private String PositionName;
	private int PositionCode;
	private String Note;
	/**
	 * Not transient, so the selection state is written and restored together with the contact data
	 * during serialization.
	 */
	private boolean isChecked=false;

	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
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
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public int getPositionID() {
		return PositionID;
	}
	public void setPositionID(int positionID) {
		PositionID = positionID;
	}
	public String getPositionName() {
		return PositionName;
	}
	public void setPositionName(String positionName) {
		PositionName = positionName;
	}
	public int getPositionCode() {
		return PositionCode;
	}
	public void setPositionCode(int positionCode) {
		PositionCode = positionCode;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * Inverts the current selection: a false flag becomes true, and a second call returns it to
	 * false.
	 */
	public void toggle() {
		isChecked = !isChecked;
	}
	public boolean getChecked() {
		return isChecked;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	/**
	 * Static accessor for the constant; it always returns 1 and is not tied to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
