/*
 * A department and its staff list, built through setters.
 */
package com.minerex.bosshelper.beans;

import java.util.List;

/**
 * 部门及其员工
 */
public class DepUser {

    private int depId;
    private String depName;
    /**
     * The setter stores the caller's list itself without copying it, so changes made by either
     * holder show in both; the field is null until set.
     */
    private List<UserInfo> userList;

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

}
