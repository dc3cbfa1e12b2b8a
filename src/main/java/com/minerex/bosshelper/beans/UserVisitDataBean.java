package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 员工拜访数
 */
public class UserVisitDataBean implements Serializable {

    private int userId;
    private String userName;
    private int visitCount;
    private int missedVisitCount;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getMissedVisitCount() {
        return missedVisitCount;
    }

}
