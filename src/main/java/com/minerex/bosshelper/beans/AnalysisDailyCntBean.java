/*
 * Read-only count of daily reports submitted by one employee; an unfilled dailyCount reads 0.
 */
package com.minerex.bosshelper.beans;

/**
 * 员工日报提交数统计
 */
public class AnalysisDailyCntBean {

    private int userId;
    private String userName;
    private int dailyCount;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getDailyCount() {
        return dailyCount;
    }

}
