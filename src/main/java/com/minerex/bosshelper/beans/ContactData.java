/*
 * Write-only phone contact: setters fill name, mobile and email, and there are no getters.
 */
package com.minerex.bosshelper.beans;

/**
 * 手机通讯录联系人
 */
public class ContactData {

    private String name;
    private String mobile;
    private String email;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
