/*
 * Count for one task type. The type id and name can be set, but cnt has only a getter and stays 0
 * unless filled from outside.
 */
package com.minerex.bosshelper.beans;

/**
 * 某类任务的数量
 */
public class TaskCountBean {

    private int taskType;
    private String taskTypeName;
    private int cnt;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public int getCnt() {
        return cnt;
    }

}
