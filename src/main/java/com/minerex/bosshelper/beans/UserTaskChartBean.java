package com.minerex.bosshelper.beans;

/**
 * 员工任务数
 */
public class UserTaskChartBean {

    private String userName;
    private int taskCount;

    public String getUserName() {
        return userName;
    }

    public int getTaskCount() {
        return taskCount;
    }

}
