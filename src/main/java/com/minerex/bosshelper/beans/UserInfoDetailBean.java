/*
 * Holds a user's detailed profile as plain fields: names, picture, company, email, area, phone
 * numbers, sex, authority, department and position, with no logic beyond getters and setters.
 * Strings start null and ints start 0. Some types differ from UserBean: AreaCode is a String here
 * but an int there, and CompanyID is an int here but a String there, so copying between the two
 * needs conversion.
 */
package com.minerex.bosshelper.beans;

/**
 * 用户详细信息
 */
public class UserInfoDetailBean {

	/**
	 * UserName and Name are separate fields, and nothing here keeps them in step.
	 */
	private String UserName;
	private String Name;
	private String UserPic;
	private String CompanyName;

	private String Email;
	private int CompanyID;
	/**
	 * AreaCode is text here, and AreaName is stored beside it with no lookup between the two.
	 */
	private String AreaCode;
	private String AreaName;

	private String Telephone;
	/**
	 * Sex and Authority are raw ints with no mapping or range check in this class.
	 */
	private int Sex;
	private int Authority;
	/**
	 * IsDepManager is an int, as in UserBean, not a boolean.
	 */
	private int IsDepManager;

	/**
	 * Mobile and Telephone are independent fields; setting one does not change the other.
	 */
	private String Mobile;
	private String DepartmentName;
	/**
	 * The accessor is getDepartmentId with a lowercase d, unlike UserBean's getDepartmentID, so
	 * code moving data between the two must use both spellings.
	 */
	private int DepartmentId;
	private int PositionId;
	private String PositionName;

	/**
	 * The explicit empty constructor keeps a public no-argument constructor in place even if other
	 * constructors are added later.
	 */
	public UserInfoDetailBean() {

	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUserPic() {
		return UserPic;
	}

	public void setUserPic(String userPic) {
		UserPic = userPic;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public int getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(int companyID) {
		CompanyID = companyID;
	}

	public String getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public int getAuthority() {
		return Authority;
	}

	public void setAuthority(int authority) {
		Authority = authority;
	}

	public int getIsDepManager() {
		return IsDepManager;
	}

	public void setIsDepManager(int isDepManager) {
		IsDepManager = isDepManager;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

	public int getDepartmentId() {
		return DepartmentId;
	}

	public void setDepartmentId(int departmentId) {
		DepartmentId = departmentId;
	}

	public int getPositionId() {
		return PositionId;
	}

	public void setPositionId(int positionId) {
		PositionId = positionId;
	}

	public String getPositionName() {
		return PositionName;
	}

	public void setPositionName(String positionName) {
		PositionName = positionName;
	}

}
