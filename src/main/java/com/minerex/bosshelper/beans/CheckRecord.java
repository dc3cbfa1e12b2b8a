/*
 * Serializable attendance punch record. It mixes fields sent by the server with three fields used
 * only for display, which the attendance table sets while laying out rows. name can be written but
 * not read, photoType can be read but not written, and checkArrayIndex can only be set.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 考勤打卡记录
 */
public class CheckRecord implements Serializable {

    private int id;
    private String name;
    private int recordType; // 0 签到，1 签退，2 外勤
    /**
     * Spelled with an underscore, unlike AddCheckRecordBean's timeStamp; the getter and setter
     * keep the underscore.
     */
    private int time_stamp;
    /**
     * An unset isNormal reads 0, which the comment counts as normal.
     */
    private int isNormal; // 0 正常
    /**
     * An unset state reads 0, which is none of the listed approval states.
     */
    private int state; // 审批状态：1 待审，2 驳回，3 通过
    /**
     * For example, a latetime of 900 means fifteen minutes late.
     */
    private int latetime; // 迟到时长（秒）
    private int earlytime; // 早退时长（秒）
    private float lat;
    private float lon;
    private String address;
    /**
     * Two photos arrive as one string, such as "a.jpg,b.jpg"; split on commas to get each URL.
     */
    private String picUrl; // 逗号分隔
    private int photoType;
    private String reason; // 员工说明
    private String mark; // 审批备注
    private int itemType; // 以下三项只用于考勤表显示
    /**
     * Nothing in this class reads this value back.
     */
    private int checkArrayIndex;
    /**
     * false by default, so a row gets no bottom line unless the table sets this.
     */
    private boolean addBottomLine;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(int time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int getIsNormal() {
        return isNormal;
    }

    public void setIsNormal(int isNormal) {
        this.isNormal = isNormal;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLatetime() {
        return latetime;
    }

    public void setLatetime(int latetime) {
        this.latetime = latetime;
    }

    public int getEarlytime() {
        return earlytime;
    }

    public void setEarlytime(int earlytime) {
        this.earlytime = earlytime;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPhotoType() {
        return photoType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setCheckArrayIndex(int checkArrayIndex) {
        this.checkArrayIndex = checkArrayIndex;
    }

    public boolean isAddBottomLine() {
        return addBottomLine;
    }

    public void setAddBottomLine(boolean addBottomLine) {
        this.addBottomLine = addBottomLine;
    }

}
