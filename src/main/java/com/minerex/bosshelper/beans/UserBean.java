/*
 * Holds one signed-in user's profile, company details, work schedule and login flags as mutable
 * fields behind getters and setters, with no logic linking one field to another. Many fields start
 * with a value rather than null: most Strings start as empty text, and Authority, onduty, offWork
 * and smartTalkID start at -1. The boxed softwareType and isGuideMobileRead stay null until set.
 */
package com.minerex.bosshelper.beans;

public class UserBean {

	private int AreaCode;
	/**
	 * Starting at -1 rather than 0 lets a never-filled bean be told apart from one whose role was
	 * set to 0.
	 */
	private int Authority = -1;// 角色
	/**
	 * The empty-string defaults make getters return "" instead of null until a setter runs, but
	 * the setters store whatever they get, so passing null brings null back.
	 */
	private String CompanyID = new String();
	private String Name;

	/**
	 * Both login flags start false; they change only through setFirstLogin and setAutoLogin.
	 */
	private boolean isFirstLogin = false;
	private String telephone = new String();
	private String passwordString = new String();

	private String nickNameString = new String();
	private String emailString = new String();
	private String userPicUrlString = new String();

	private String checkCodeString = new String();
	private String companyNameString = new String();
	/**
	 * staffNum, AreaCode and departmentID have no initializer, so they read 0 when never set,
	 * unlike the fields that default to -1.
	 */
	private int staffNum;
	private String Area = new String();

	private boolean isAutoLogin = false;
	private String UserId = new String();
	/**
	 * onduty and offWork default to -1, which keeps an unset value apart from an explicit 0; the
	 * getters return the stored int unchanged.
	 */
	private int onduty = -1;// 上班时间
	private int offWork = -1;// 下班时间
	/**
	 * WorkWeek and companyToken start as the literal "", which equals the new String() defaults
	 * under equals().
	 */
	private String WorkWeek = "";// 上班周
	private String companyToken = "";
	/**
	 * Kept as an int flag defaulting to 0 rather than a boolean, so callers compare numbers.
	 */
	private int isDepManager = 0; // 是否是部门领导
	private int smartTalkID = -1;
	/**
	 * Boxed Integer, so it is null until set; assigning getSoftwareType() to an int before then
	 * throws NullPointerException, and the same holds for isGuideMobileRead.
	 */
	private Integer softwareType; // 软件类型
	private Integer isGuideMobileRead; // 是否看过引导页面

	private int departmentID;

	public String getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(int areaCode) {
		AreaCode = areaCode;
	}

	public int getAuthority() {
		return Authority;
	}

	public void setAuthority(int authority) {
		Authority = authority;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPasswordString() {
		return passwordString;
	}

	public void setPasswordString(String passwordString) {
		this.passwordString = passwordString;
	}

	public String getNickNameString() {
		return nickNameString;
	}

	public void setNickNameString(String nickNameString) {
		this.nickNameString = nickNameString;
	}

	public String getEmailString() {
		return emailString;
	}

	public void setEmailString(String emailString) {
		this.emailString = emailString;
	}

	public String getUserPicUrlString() {
		return userPicUrlString;
	}

	public void setUserPicUrlString(String userPicUrlString) {
		this.userPicUrlString = userPicUrlString;
	}

	public String getCheckCodeString() {
		return checkCodeString;
	}

	public void setCheckCodeString(String checkCodeString) {
		this.checkCodeString = checkCodeString;
	}

	public String getCompanyNameString() {
		return companyNameString;
	}

	public void setCompanyNameString(String companyNameString) {
		this.companyNameString = companyNameString;
	}

	public int getStaffNum() {
		return staffNum;
	}

	public void setStaffNum(int staffNum) {
		this.staffNum = staffNum;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	/**
	 * The boolean getters follow the is-prefix bean form: isAutoLogin() reads the flag and
	 * setAutoLogin() writes it.
	 */
	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	public void setFirstLogin(boolean isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}

	public int getOnduty() {
		return onduty;
	}

	public void setOnduty(int onduty) {
		this.onduty = onduty;
	}

	public int getOffWork() {
		return offWork;
	}

	public void setOffWork(int offWork) {
		this.offWork = offWork;
	}

	public String getWorkWeek() {
		return WorkWeek;
	}

	public void setWorkWeek(String workWeek) {
		WorkWeek = workWeek;
	}

	public String getCompanyToken() {
		return companyToken;
	}

	public void setCompanyToken(String companyToken) {
		this.companyToken = companyToken;
	}

	public int getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(int departmentID) {
		this.departmentID = departmentID;
	}

	public int getIsDepManager() {
		return isDepManager;
	}

	public void setIsDepManager(int isDepManager) {
		this.isDepManager = isDepManager;
	}

	public int getSmartTalkID() {
		return smartTalkID;
	}

	public void setSmartTalkID(int smartTalkID) {
		this.smartTalkID = smartTalkID;
	}

	public Integer getSoftwareType() {
		return softwareType;
	}

	public void setSoftwareType(Integer softwareType) {
		this.softwareType = softwareType;
	}

	public Integer getIsGuideMobileRead() {
		return isGuideMobileRead;
	}

	public void setIsGuideMobileRead(Integer isGuideMobileRead) {
		this.isGuideMobileRead = isGuideMobileRead;
	}

}
