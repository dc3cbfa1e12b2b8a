/*
 * Read-only daily report entry that names its author instead of giving an id. state and timeStamp
 * are plain ints that read 0 when unfilled.
 */
package com.minerex.bosshelper.beans;

/**
 * 员工日报记录
 */
public class AnalysisDailyInfoBean {

    private int id;
    private String userName;
    private String content;
    private int state;
    private int timeStamp;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

}
