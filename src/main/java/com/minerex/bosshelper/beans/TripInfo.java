package com.minerex.bosshelper.beans;

/**
 * 出差记录
 */
public class TripInfo {

    private int tripid;
    private int userid;
    private String name;
    private int create_time;
    private int start_time;
    private int end_time;
    private String startplace;
    private String destination;
    private double cost;
    private String reason;
    private String comment;
    private int statement;

    public int getTripid() {
        return tripid;
    }

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String getStartplace() {
        return startplace;
    }

    public String getDestination() {
        return destination;
    }

    public double getCost() {
        return cost;
    }

    public String getReason() {
        return reason;
    }

    public String getComment() {
        return comment;
    }

    public int getStatement() {
        return statement;
    }

}
