/*
 * Read-only task counts for one employee: user id and name with a list of TaskCountBean entries.
 */
package com.minerex.bosshelper.beans;

import java.util.ArrayList;

/**
 * 员工各类任务的数量
 */
public class TaskCountListBean {

    private int userId;
    private String userName;
    private ArrayList<TaskCountBean> typeCntList;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public ArrayList<TaskCountBean> getTypeCntList() {
        return typeCntList;
    }

}
