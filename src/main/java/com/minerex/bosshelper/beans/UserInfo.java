package com.minerex.bosshelper.beans;

/**
 * 员工
 */
public class UserInfo {

    private int userid;
    private String name;
    private int departmentId;
    private String departmentName;
    private Byte isBind; // 1 已绑定

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public Byte getIsBind() {
        return isBind;
    }

}
