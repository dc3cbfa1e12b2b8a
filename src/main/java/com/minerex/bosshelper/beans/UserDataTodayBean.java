package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 员工今日数据
 */
public class UserDataTodayBean implements Serializable {

    private int checkIn;
    private int checkOut;
    private int daily;
    private int task;
    private int visit;

    public int getCheckIn() {
        return checkIn;
    }

    public int getCheckOut() {
        return checkOut;
    }

    public int getDaily() {
        return daily;
    }

    public int getTask() {
        return task;
    }

    public int getVisit() {
        return visit;
    }

}
