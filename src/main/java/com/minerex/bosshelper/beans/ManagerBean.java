/*
 * Manager id and name, filled through setters; the name has no getter, so only the id can be read
 * back.
 */
package com.minerex.bosshelper.beans;

/**
 * 管理者
 */
public class ManagerBean {

    private int managerId;
    private String managerName;

    public int getManagerId() {
        return managerId;
    }

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

}
