/*
 * Serializable record of one mission. It ties a WorkID, UserID and ClientID to task text and type,
 * timestamps, State, Cnt, a picture URL, an AssignName and two coordinate pairs, Lat/Lon and
 * ClientLat/ClientLon. Getters and setters pass values through unchanged; only the field defaults
 * shape what an unset bean reports.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class MissionBean implements Serializable {
    /**
     * Fixed at 1L so Java serialization does not compute a UID from the class shape. With it
     * fixed, adding or removing fields still lets older streams load, and any missing fields keep
     * their defaults.
     */
    private static final long serialVersionUID = 1L;
    private String WorkID;
    private String UserID;
    private String ClientID;
    private int ID;
    private int TimeStamp;
    /**
     * Note, Address, Task, PicUrl and WorkName start as empty strings, while WorkID, UserID,
     * ClientID, AssignName and ClientName start null.
     */
    private String Note = new String();
    private String Address = new String();
    /**
     * Lat and Lon start at 200, outside the -90..90 and -180..180 degree ranges, whereas ClientLat
     * and ClientLon start at 0.
     */
    private float Lat = (float) 200;
    private float Lon = (float)200;
    private float ClientLat;
    private float ClientLon;
    private int State;
    private int Cnt;
    private String AssignName;
    private String Task = new String();
    private int AssignTime;

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setWorkID(String workID) {
        WorkID = workID;
    }

    public String getAssignName() {
        return AssignName;
    }

    public void setAssignName(String assignName) {
        AssignName = assignName;
    }

    /**
     * Java runs every field initializer when an object is constructed, wherever the field sits
     * among the methods, so these later declarations behave like the earlier ones.
     */
    private String ClientName;
    private String PicUrl = new String();
    private String WorkName = new String();
    /**
     * TaskCode starts at -1 and TaskType at an empty string, so an unset code reads as -1 rather
     * than 0.
     */
    private int TaskCode = -1;
    private String TaskType = "";

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public int getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public float getClientLat() {
        return ClientLat;
    }

    public void setClientLat(float clientLat) {
        ClientLat = clientLat;
    }

    public float getClientLon() {
        return ClientLon;
    }

    public void setClientLon(float clientLon) {
        ClientLon = clientLon;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getTask() {
        return Task;
    }

    public void setTask(String task) {
        Task = task;
    }

    public int getAssignTime() {
        return AssignTime;
    }

    public void setAssignTime(int assignTime) {
        AssignTime = assignTime;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
    }

    public float getLat() {
        return Lat;
    }

    public void setLat(float lat) {
        Lat = lat;
    }

    public float getLon() {
        return Lon;
    }

    public void setLon(float lon) {
        Lon = lon;
    }

    public String getUserID() {
        return UserID;
    }

    public String getWorkID() {
        return WorkID;
    }

    public int getTaskCode() {
        return TaskCode;
    }

    public void setTaskCode(int taskCode) {
        TaskCode = taskCode;
    }

    public String getTaskType() {
        return TaskType;
    }

    public void setTaskType(String taskType) {
        TaskType = taskType;
    }

    public int getCnt() {
        return Cnt;
    }

    public void setCnt(int cnt) {
        Cnt = cnt;
    }

    /**
     * Static accessor that returns the constant 1L; serialization reads the field itself, not this
     * method.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
