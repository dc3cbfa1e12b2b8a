/*
 * Represents one client entry that also carries a Distance value, alongside contact details,
 * coordinates, classification ids and names, manager and user ids, and a time stamp. Every field
 * is a primitive or a String, so numeric fields read 0 and Strings read null before they are set,
 * and a missing value cannot be told apart from a real 0. Setters copy values straight in with no
 * trimming or checks. It is Serializable but declares no serialVersionUID, so the id is derived
 * from the class members and changes whenever they change.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class ClientRecord implements Serializable {

    /**
     * A float that defaults to 0.0f, the same value an explicitly set zero distance would have.
     */
    private float Distance;
    private int ClientID;
    private String ClientTypeName;
    private int ClientType;
    private String ContactName;
    private String Mobile;
    private String Telephone;
    /**
     * float coordinates carry about seven significant digits, so 116.397128 is held only to
     * roughly five decimal places.
     */
    private float Lat;
    private float Lon;
    private String Address;
    private String Note;
    private String Fax;
    private String Website;
    private String PicUrl;
    private int Position;
    /**
     * ClientManagerID is an int here, while ClientInfoBean holds the same value as a String.
     */
    private int ClientManagerID;
    private String Email;
    private String Department;
    private int State;
    private int Type;
    private int PurTendency;
    private String ClientManagerName;
    private String PositionName;
    private String ClientName;
    /**
     * UserID is stored separately from ClientManagerID, and nothing ties the two together.
     */
    private int UserID;
    /**
     * An int time stamp, so it can hold values only up to 2147483647.
     */
    private int TimeStamp;
    /**
     * TypeID and Type are both ints with their own setters, and setting one leaves the other
     * unchanged.
     */
    private int TypeID;
    private int PurposeID;
    private String PurposeName;
    private String ClientCode;
    /**
     * ClientRegionID and ClientRegionName are set independently, so a caller updating the region
     * must set both.
     */
    private int ClientRegionID;
    private String ClientRegionName;
    /**
     * intentionDegree and PurTendency are unrelated int fields with no range check, each reading 0
     * when unset.
     */
    private int intentionDegree;
    public int getClientID()
    {
      return this.ClientID;
    }
    public void setClientID(int clientID) {
      this.ClientID = clientID;
    }

    public float getDistance() {
      return this.Distance;
    }
    public void setDistance(float distance) {
      this.Distance = distance;
    }
    public String getClientTypeName() {
      return this.ClientTypeName;
    }
    public void setClientTypeName(String clientTypeName) {
      this.ClientTypeName = clientTypeName;
    }
    public int getClientType() {
      return this.ClientType;
    }
    public void setClientType(int clientType) {
      this.ClientType = clientType;
    }
    public String getContactName() {
      return this.ContactName;
    }
    public void setContactName(String contactName) {
      this.ContactName = contactName;
    }
    public String getMobile() {
      return this.Mobile;
    }
    public void setMobile(String mobile) {
      this.Mobile = mobile;
    }
    public String getTelephone() {
      return this.Telephone;
    }
    public void setTelephone(String telephone) {
      this.Telephone = telephone;
    }
    public float getLat() {
      return this.Lat;
    }
    public void setLat(float lat) {
      this.Lat = lat;
    }
    public float getLon() {
      return this.Lon;
    }
    public void setLon(float lon) {
      this.Lon = lon;
    }
    public String getAddress() {
      return this.Address;
    }
    public void setAddress(String address) {
      this.Address = address;
    }
    public String getNote() {
      return this.Note;
    }
    public void setNote(String note) {
      this.Note = note;
    }
    public String getFax() {
      return this.Fax;
    }
    public void setFax(String fax) {
      this.Fax = fax;
    }
    public String getWebsite() {
      return this.Website;
    }
    public void setWebsite(String website) {
      this.Website = website;
    }
    public String getPicUrl() {
      return this.PicUrl;
    }
    public void setPicUrl(String picUrl) {
      this.PicUrl = picUrl;
    }
    public int getPosition() {
      return this.Position;
    }
    public void setPosition(int position) {
      this.Position = position;
    }
    public int getClientManagerID() {
      return this.ClientManagerID;
    }
    public void setClientManagerID(int clientManagerID) {
      this.ClientManagerID = clientManagerID;
    }
    public String getEmail() {
      return this.Email;
    }
    public void setEmail(String email) {
      this.Email = email;
    }
    public String getDepartment() {
      return this.Department;
    }
    public void setDepartment(String department) {
      this.Department = department;
    }
    public int getState() {
      return this.State;
    }
    public void setState(int state) {
      this.State = state;
    }
    public int getType() {
      return this.Type;
    }
    public void setType(int type) {
      this.Type = type;
    }
    public int getPurTendency() {
      return this.PurTendency;
    }
    public void setPurTendency(int purTendency) {
      this.PurTendency = purTendency;
    }
    public String getClientManagerName() {
      return this.ClientManagerName;
    }
    public void setClientManagerName(String clientManagerName) {
      this.ClientManagerName = clientManagerName;
    }
    public String getPositionName() {
      return this.PositionName;
    }
    public void setPositionName(String positionName) {
      this.PositionName = positionName;
    }
    public String getClientName() {
      return this.ClientName;
    }
    public void setClientName(String clientName) {
      this.ClientName = clientName;
    }
    public int getUserID() {
      return this.UserID;
    }
    public void setUserID(int userID) {
      this.UserID = userID;
    }
    public int getTimeStamp() {
      return this.TimeStamp;
    }
    public void setTimeStamp(int timeStamp) {
      this.TimeStamp = timeStamp;
    }

	public int getTypeID() {
		return TypeID;
	}
	public void setTypeID(int typeID) {
		this.TypeID = typeID;
	}
	public int getPurposeID() {
		return PurposeID;
	}
	public void setPurposeID(int purposeID) {
		this.PurposeID = purposeID;
	}
	public String getPurposeName() {
		return PurposeName;
	}
	public void setPurposeName(String purposeName) {
		this.PurposeName = purposeName;
	}
	
	public String getClientCode() {
		return ClientCode;
	}
	public void setClientCode(String value) {
		this.ClientCode = value;
	}
	
	public int getClientRegionID() {
		return ClientRegionID;
	}
	public void setClientRegionID(int value) {
		this.ClientRegionID = value;
	}
	
	public String getClientRegionName() {
		return ClientRegionName;
	}
	public void setClientRegionName(String value) {
		this.ClientRegionName = value;
	}
	public int getIntentionDegree() {
		return intentionDegree;
	}
	public void setIntentionDegree(int intentionDegree) {
		this.intentionDegree = intentionDegree;
	}
	
	
}
