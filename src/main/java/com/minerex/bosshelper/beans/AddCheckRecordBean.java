/*
 * Holds one punch record that has not been submitted yet. It is Serializable, so it can move
 * between the punch screen and the photo-and-explanation screen, and each screen fills in its own
 * fields through the setters. Nothing is checked or defaulted: unset ints read 0 and unset strings
 * read null. An unset recordType therefore reads as 0, a check-in.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 待提交的打卡记录，打卡页与拍照说明页之间传递
 */
public class AddCheckRecordBean implements Serializable {

    private String userID;
    private int timeStamp;
    /**
     * Coordinates are float here, which keeps fewer digits than the double used by CheckPlace.
     */
    private float lat;
    private float lng;
    private int recordType; // 0 签到，1 签退，2 外勤
    /**
     * An int flag like isConfirm and isReview; it reads 0 until set.
     */
    private int gpsException;
    private String address;
    private int isConfirm; // 1 已确认不在考勤地点
    /**
     * All photos share this one string; the code that sets it decides how several are joined.
     */
    private String picUrls;
    private String reason;
    private int isReview; // 1 仅自己可见

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getGpsException() {
        return gpsException;
    }

    public void setGpsException(int gpsException) {
        this.gpsException = gpsException;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getIsReview() {
        return isReview;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

}
