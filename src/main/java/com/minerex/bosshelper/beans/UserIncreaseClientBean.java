package com.minerex.bosshelper.beans;

/**
 * 员工新增客户数
 */
public class UserIncreaseClientBean {

    private int userId;
    private String userName;
    private int clientCount;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getClientCount() {
        return clientCount;
    }

}
