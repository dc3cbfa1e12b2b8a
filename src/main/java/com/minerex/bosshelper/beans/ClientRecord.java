package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * Client row with primitive fields, so missing values read as 0, 0.0f or false-like zeros rather
 * than null. Serializable without an explicit version id.
 */
public class ClientRecord implements Serializable {

    /**
     * Distance is set by whoever builds the record and is never computed here; it stays 0.0f if
     * not set.
     */
    private float Distance;
    /**
     * Zero is the default when no id is set, so 0 cannot tell unset apart from a real id of 0.
     */
    private int ClientID;
    private String ClientTypeName;
    private int ClientType;
    private String ContactName;
    private String Mobile;
    private String Telephone;
    /**
     * Lat and Lon are float primitives, so a client with no location reads as 0,0.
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
     * Stored as an int here, while ClientInfoBean holds the same kind of value as a String.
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
     * UserID and TimeStamp are plain ints that default to 0 when left unset.
     */
    private int UserID;
    private int TimeStamp;
    private int TypeID;
    private int PurposeID;
    private String PurposeName;
    private String ClientCode;
    private int ClientRegionID;
    private String ClientRegionName;
    /**
     * Lowercase unlike its neighbours; the get and set names match ClientInfoBean's accessors for
     * the same value.
     */
    private int intentionDegree;
    public int getClientID()
    {
      return this.ClientID;
    }
    public void setClientID(int paramInt) {
      this.ClientID = paramInt;
    }

    public float getDistance() {
      return this.Distance;
    }
    public void setDistance(float paramFloat) {
      this.Distance = paramFloat;
    }
    public String getClientTypeName() {
      return this.ClientTypeName;
    }
    public void setClientTypeName(String paramString) {
      this.ClientTypeName = paramString;
    }
    public int getClientType() {
      return this.ClientType;
    }
    public void setClientType(int paramInt) {
      this.ClientType = paramInt;
    }
    public String getContactName() {
      return this.ContactName;
    }
    public void setContactName(String paramString) {
      this.ContactName = paramString;
    }
    public String getMobile() {
      return this.Mobile;
    }
    public void setMobile(String paramString) {
      this.Mobile = paramString;
    }
    public String getTelephone() {
      return this.Telephone;
    }
    public void setTelephone(String paramString) {
      this.Telephone = paramString;
    }
    public float getLat() {
      return this.Lat;
    }
    public void setLat(float paramFloat) {
      this.Lat = paramFloat;
    }
    public float getLon() {
      return this.Lon;
    }
    public void setLon(float paramFloat) {
      this.Lon = paramFloat;
    }
    public String getAddress() {
      return this.Address;
    }
    public void setAddress(String paramString) {
      this.Address = paramString;
    }
    public String getNote() {
      return this.Note;
    }
    public void setNote(String paramString) {
      this.Note = paramString;
    }
    public String getFax() {
      return this.Fax;
    }
    public void setFax(String paramString) {
      this.Fax = paramString;
    }
    public String getWebsite() {
      return this.Website;
    }
    public void setWebsite(String paramString) {
      this.Website = paramString;
    }
    public String getPicUrl() {
      return this.PicUrl;
    }
    public void setPicUrl(String paramString) {
      this.PicUrl = paramString;
    }
    public int getPosition() {
      return this.Position;
    }
    public void setPosition(int paramInt) {
      this.Position = paramInt;
    }
    public int getClientManagerID() {
      return this.ClientManagerID;
    }
    public void setClientManagerID(int paramInt) {
      this.ClientManagerID = paramInt;
    }
    public String getEmail() {
      return this.Email;
    }
    public void setEmail(String paramString) {
      this.Email = paramString;
    }
    public String getDepartment() {
      return this.Department;
    }
    public void setDepartment(String paramString) {
      this.Department = paramString;
    }
    public int getState() {
      return this.State;
    }
    public void setState(int paramInt) {
      this.State = paramInt;
    }
    public int getType() {
      return this.Type;
    }
    public void setType(int paramInt) {
      this.Type = paramInt;
    }
    public int getPurTendency() {
      return this.PurTendency;
    }
    public void setPurTendency(int paramInt) {
      this.PurTendency = paramInt;
    }
    public String getClientManagerName() {
      return this.ClientManagerName;
    }
    public void setClientManagerName(String paramString) {
      this.ClientManagerName = paramString;
    }
    public String getPositionName() {
      return this.PositionName;
    }
    public void setPositionName(String paramString) {
      this.PositionName = paramString;
    }
    public String getClientName() {
      return this.ClientName;
    }
    public void setClientName(String paramString) {
      this.ClientName = paramString;
    }
    public int getUserID() {
      return this.UserID;
    }
    public void setUserID(int paramInt) {
      this.UserID = paramInt;
    }
    public int getTimeStamp() {
      return this.TimeStamp;
    }
    public void setTimeStamp(int paramInt) {
      this.TimeStamp = paramInt;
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
