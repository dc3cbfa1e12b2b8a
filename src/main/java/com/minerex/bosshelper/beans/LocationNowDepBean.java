/*
 * Read-only department id and name that group staff in the location list.
 */
package com.minerex.bosshelper.beans;

/**
 * 员工位置列表中的部门
 */
public class LocationNowDepBean {

    private int id;
    private String departmentName;

    public int getId() {
        return id;
    }

    public String getDepartmentName() {
        return departmentName;
    }

}
