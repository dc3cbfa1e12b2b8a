/*
 * Carries one check record: a record ID, a user ID, state, time and type values as ints, and
 * location, picture, reason, mark and address values as strings, all behind plain getters and
 * setters. It is Serializable, and every field is a primitive or a String, so default Java
 * serialization can write a whole instance.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class BossCheckBean  implements Serializable
{

   /**
    * Until they are set, the int fields read 0 and Name reads null.
    */
   private int ID;
   private int UserID;
   private String Name;
   private int State;
   private int TimeStamp;
   private int OutTime;
   private int RecordType;
   private int IsNormal;
   /**
    * These strings start empty rather than null, so their getters return "" until a setter stores
    * another value, null included.
    */
   private String Lon=new String();
   private String Lat=new String();
   private String PicUrl=new String();
   private String Reason=new String();
   private String Mark=new String();
   private String Address=new String();
   
public int getID() {
	return ID;
}
public void setID(int iD) {
	ID = iD;
}
public String getName() {
	return Name;
}
public void setName(String name) {
	Name = name;
}
/**
 * TimeStamp is a 32-bit int, so any value stored must fit between -2147483648 and 2147483647.
 */
public int getTimeStamp() {
	return TimeStamp;
}
public void setTimeStamp(int timeStamp) {
	TimeStamp = timeStamp;
}
public int getOutTime() {
	return OutTime;
}
public void setOutTime(int outTime) {
	OutTime = outTime;
}
public int getIsNormal() {
	return IsNormal;
}
public void setIsNormal(int isNormal) {
	IsNormal = isNormal;
}
public int getState() {
	return State;
}
public void setState(int state) {
	State = state;
}
public String getReason() {
	return Reason;
}
public void setReason(String reason) {
	Reason = reason;
}
public String getLat() {
	return Lat;
}
public void setLat(String lat) {
	Lat = lat;
}
public String getLon() {
	return Lon;
}
public void setLon(String lon) {
	Lon = lon;
}
public int getUserID() {
	return UserID;
}
public void setUserID(int userID) {
	UserID = userID;
}
public int getRecordType() {
	return RecordType;
}
public void setRecordType(int recordType) {
	RecordType = recordType;
}
public String getPicUrl() {
	return PicUrl;
}
public void setPicUrl(String picUrl) {
	PicUrl = picUrl;
}
public String getMark() {
	return Mark;
}
public void setMark(String mark) {
	Mark = mark;
}
public String getAddress() {
	return Address;
}
public void setAddress(String address) {
	Address = address;
}
   
   
}
