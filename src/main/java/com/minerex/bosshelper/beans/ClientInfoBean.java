/*
 * Carries one client's details as a mutable bean. Ids, coordinates and the manager id are Strings,
 * while the type, purpose, position and region ids are primitive ints. Thirteen String fields
 * start as a fresh String instance, so their getters return a non-null value before any setter
 * runs, whereas the other nine start null. Int fields start at 0, which cannot be told apart from
 * an explicit 0. Setters store values as given, with no trimming or validation, and can set the
 * pre-initialised fields back to null.
 */
package com.minerex.bosshelper.beans;

public class ClientInfoBean {

	  /**
	   * ClientID is a String and starts null, unlike ClientName below, so callers reading it
	   * before it is set must handle null.
	   */
	  private String ClientID;
	  private String ClientName = new String();
	  private String typeName;
	  /**
	   * ClientType and ClientTypeName are separate fields with separate setters, and nothing here
	   * keeps them consistent.
	   */
	  private int ClientType;
	  /**
	   * An int with no range check; it reads 0 when never set.
	   */
	  private int intentionDegree;
	  private String ContactName = new String();
	  private int typeID;
	  private int purposeID;
	  private String purposeName;
    private String Mobile = new String();
	  private String Telephone = new String();
	  private String Address = new String();
	  /**
	   * Coordinates are held as text, so callers must parse them to numbers themselves; nothing
	   * here checks the text is numeric.
	   */
	  private String Lat = new String();
	  private String Lon = new String();
	  private String Fax = new String();
	  private String Website = new String();
	  private String PicUrl = new String();
	  private String Note = new String();
	  /**
	   * Position and PositionName are set independently, and neither setter updates the other.
	   */
	  private int Position;
	  private String ClientCode;
	  /**
	   * ClientManagerID is a String here while ClientRecord keeps the same value as an int, so
	   * copying between the two beans needs a conversion such as Integer.parseInt.
	   */
	  private String ClientManagerID = new String();
	  private String Email = new String();
	  private String Department;
	  private String PositionName;
	  private String ClientTypeName;
	  private String ClientManagerName;
	  /**
	   * ClientRegionId is an int defaulting to 0, while ClientRegionName starts null; the two are
	   * not linked.
	   */
	  private int ClientRegionId;
	  private String ClientRegionName;
	  	
	public String getClientName() {
		return ClientName;
	}
	public void setClientName(String value) {
		// Accepts null, which replaces the non-null initial value, so getClientName can return
		// null after this call.
		this.ClientName = value;
	}
	public String getContactName() {
		return ContactName;
	}
	public void setContactName(String value) {
		this.ContactName = value;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String value) {
		this.Mobile = value;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String value) {
		this.Telephone = value;
	}
	public int getClientType() {
		return ClientType;
	}
	public void setClientType(int value) {
		this.ClientType = value;
	}
	
	public int getIntentionDegree() {
		return intentionDegree;
	}
	public void setIntentionDegree(int intentionDegree) {
		this.intentionDegree = intentionDegree;
	}
	
	public String getAddress() {
		return Address;
	}
	public void setAddress(String value) {
		this.Address = value;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String value) {
		this.Lat = value;
	}
	public String getLon() {
		return Lon;
	}
	public void setLon(String value) {
		this.Lon = value;
	}
	public String getFax() {
		return Fax;
	}
	public void setFax(String value) {
		this.Fax = value;
	}
	public String getWebsite() {
		return Website;
	}
	public void setWebsite(String value) {
		this.Website = value;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String value) {
		this.PicUrl = value;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String value) {
		this.Note = value;
	}
	public int getPosition() {
		return Position;
	}
	public void setPosition(int value) {
		this.Position = value;
	}
	public String getClientManagerID() {
		return ClientManagerID;
	}
	public void setClientManagerID(String value) {
		this.ClientManagerID = value;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String value) {
		this.Email = value;
	}
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String value) {
		this.Department = value;
	}
	public String getClientID() {
		return ClientID;
	}
	public void setClientID(String value) {
		this.ClientID = value;
	}
	public String getPositionName() {
		return PositionName;
	}
	public void setPositionName(String value) {
		this.PositionName = value;
	}
	public String getClientTypeName() {
		return ClientTypeName;
	}
	public void setClientTypeName(String value) {
		this.ClientTypeName = value;
	}
	public String getClientManagerName() {
		return ClientManagerName;
	}
	public void setClientManagerName(String value) {
		this.ClientManagerName = value;
	}
	
	public int getTypeID() {
		return typeID;
	}
	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getPurposeID() {
		return purposeID;
	}
	public void setPurposeID(int purposeID) {
		this.purposeID = purposeID;
	}
	public String getPurposeName() {
		return purposeName;
	}
	public void setPurposeName(String purposeName) {
		this.purposeName = purposeName;
	}
	public String getClientCode() {
		return ClientCode;
	}
	public void setClientCode(String value) {
		this.ClientCode = value;
	}
	public int getClientRegionId() {
		return ClientRegionId;
	}
	public void setClientRegionId(int value) {
		this.ClientRegionId = value;
	}
	public String getClientRegionName() {
		return ClientRegionName;
	}
	public void setClientRegionName(String value) {
		this.ClientRegionName = value;
	}
	
}
