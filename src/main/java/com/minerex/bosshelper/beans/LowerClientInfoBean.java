/*
 * Holds one client record: contact details, address, Lat and Lon as strings, a picture URL, client
 * and manager ids and names, and int codes for ClientType, State, Position, Type and PurTendency
 * with a matching PurTendencyStr text. Every field sits behind a plain getter and setter, and
 * nothing validates a field or converts one into another.
 */
package com.minerex.bosshelper.beans;

public class LowerClientInfoBean {
	/**
	 * Every String field starts as a new empty string rather than null, so getters give an empty
	 * string for fields never set; setters can still store null.
	 */
	private String PositionName = new String();
	private String Telephone = new String();
	private String Website = new String();
	private String ContactName = new String();
	private String Fax = new String();
	/**
	 * Lat and Lon are kept as strings, so any numeric use needs a parse step by the caller.
	 */
	private String Lat = new String();
	private String Note = new String();
	private String PicUrl = new String();
	private String ClientID = new String();
	private String ClientManagerID = new String();
	private String ClientTypeName = new String();

	public String getPositionName() {
		return PositionName;
	}

	public void setPositionName(String positionName) {
		PositionName = positionName;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getClientTypeName() {
		return ClientTypeName;
	}

	public void setClientTypeName(String clientTypeName) {
		ClientTypeName = clientTypeName;
	}

	private String Email = new String();
	private String Address = new String();
	private String ClientName = new String();
	private String Mobile = new String();
	private String Department = new String();
	private String Lon = new String();
	private String ClientManagerName = new String();
	/**
	 * The int fields default to 0, so an unset ClientType, State, Position, Type or PurTendency
	 * cannot be told apart from an explicit 0.
	 */
	private int ClientType;
	private int State;
	private int Position;
	private int Type;
	/**
	 * PurTendency and PurTendencyStr are set separately, and nothing here keeps the text in step
	 * with the code.
	 */
	private int PurTendency;
	/**
	 * The literal "" yields the shared interned empty string, where the other fields get their own
	 * new String() instances; both read as empty.
	 */
	private String PurTendencyStr = "";
	
	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	/**
	 * Position is an int code kept apart from the PositionName text; nothing here links the two.
	 */
	public int getPosition() {
		return Position;
	}
	public void setPosition(int position) {
		Position = position;
	}
	public String getLon() {
		return Lon;
	}
	public void setLon(String lon) {
		Lon = lon;
	}
	public int getClientType() {
		return ClientType;
	}
	public void setClientType(int clientType) {
		ClientType = clientType;
	}
	public String getClientManagerName() {
		return ClientManagerName;
	}
	public void setClientManagerName(String clientManagerName) {
		ClientManagerName = clientManagerName;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getPurTendency() {
		return PurTendency;
	}
	public void setPurTendency(int purTendency) {
		PurTendency = purTendency;
	}
	public String getClientID() {
		return ClientID;
	}
	public void setClientID(String clientID) {
		ClientID = clientID;
	}
	public String getClientManagerID() {
		return ClientManagerID;
	}
	public void setClientManagerID(String clientManagerID) {
		ClientManagerID = clientManagerID;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getPurTendencyStr() {
		return PurTendencyStr;
	}
	public void setPurTendencyStr(String purTendencyStr) {
		PurTendencyStr = purTendencyStr;
	}
}
