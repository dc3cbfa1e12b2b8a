/*
 * Read-only overtime request: who filed it, when it was created, its start and end, hours worked,
 * the reason and place, and the reply.
 */
package com.minerex.bosshelper.beans;

/**
 * 加班记录
 */
public class OvertimeRecord {

    private int overtimeId;
    private int userId;
    private String name;
    private int createtime;
    private int starttime;
    private int endtime;
    /**
     * workhour is stored as sent and is never computed from starttime and endtime here.
     */
    private double workhour;
    private String reason;
    private String address;
    /**
     * double coordinates here, unlike the float ones in CheckRecord.
     */
    private double lat;
    private double lon;
    private int statement;
    private String feedback;

    public int getOvertimeId() {
        return overtimeId;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getCreatetime() {
        return createtime;
    }

    public int getStarttime() {
        return starttime;
    }

    public int getEndtime() {
        return endtime;
    }

    public double getWorkhour() {
        return workhour;
    }

    public String getReason() {
        return reason;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getStatement() {
        return statement;
    }

    public String getFeedback() {
        return feedback;
    }

}
