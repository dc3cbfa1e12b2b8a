/*
 * Subordinate id and name set through setters; only the id has a getter.
 */
package com.minerex.bosshelper.beans;

/**
 * 下属员工
 */
public class StaffBean {

    private int staffId;
    private String staffName;

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

}
