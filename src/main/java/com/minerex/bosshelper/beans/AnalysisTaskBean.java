/*
 * Read-only task record that combines the task, its type, the assigned work, who assigned it, and
 * the client's place with coordinates. There are no setters, so every field is filled from
 * outside.
 */
package com.minerex.bosshelper.beans;

/**
 * 员工任务记录
 */
public class AnalysisTaskBean {

    private int id;
    private String task;
    private String typeName;
    /**
     * userid and workid are spelled in lower case, unlike the camel-case fields around them, and
     * their getters follow the same spelling.
     */
    private int userid;
    private int workid;
    private String workName;
    private String assignName;
    /**
     * assignTime and timeStamp are separate fields, so the assignment time and the record time can
     * differ.
     */
    private int assignTime;
    private int timeStamp;
    private int state;
    private int cnt;
    private String name; // 客户名称
    private String address;
    /**
     * float coordinates with the longitude named lon, as in AnalysisClientInfoBean.
     */
    private float lat;
    private float lon;
    private String note;
    private String picurl;

    public int getId() {
        return id;
    }

    public String getTask() {
        return task;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getUserid() {
        return userid;
    }

    public int getWorkid() {
        return workid;
    }

    public String getWorkName() {
        return workName;
    }

    public String getAssignName() {
        return assignName;
    }

    public int getAssignTime() {
        return assignTime;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getState() {
        return state;
    }

    public int getCnt() {
        return cnt;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }

    public String getNote() {
        return note;
    }

    public String getPicurl() {
        return picurl;
    }

}
