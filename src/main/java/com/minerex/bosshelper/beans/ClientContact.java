/*
 * Holds one contact person tied to a client through clientId, as a mutable Serializable JavaBean.
 * All fields are boxed and start null. Every String setter trims surrounding whitespace and keeps
 * null as null, while the Integer setters store values unchecked.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class members;
 * adding or removing a member changes it and stops earlier serialized instances from being read
 * back.
 */
public class ClientContact implements Serializable {
    private Integer id;

    /**
     * Holds the owning client's id; nothing here checks that it matches the ClientBean whose
     * contact list holds this object.
     */
    private Integer clientId;

    private String name;

    /**
     * mainState and isRemove are Integer flags with no range check, and either may be null.
     */
    private Integer mainState;

    private String mobile;

    private String tel;

    private String department;

    private String duty;

    private String email;

    /**
     * Birthday is an Integer rather than a date type, and its setter applies no range check.
     */
    private Integer birthday;

    private Integer sex;

    private String fax;

    private String qq;

    private String wechat;

    private String remark;

    private Integer isRemove;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getClientId() {
        return clientId;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Trimming means " Li Wei " is stored as "Li Wei", so lookups by name match regardless of
        // stray spaces in the input.
        this.name = name == null ? null : name.trim();
    }

    public Integer getMainState() {
        return mainState;
    }

    public void setMainState(Integer mainState) {
        this.mainState = mainState;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile == null ? null : mobile.trim();
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel == null ? null : tel.trim();
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department == null ? null : department.trim();
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty == null ? null : duty.trim();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? null : email.trim();
    }

    public Integer getBirthday() {
        return birthday;
    }

    public void setBirthday(Integer birthday) {
        this.birthday = birthday;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax == null ? null : fax.trim();
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq == null ? null : qq.trim();
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat == null ? null : wechat.trim();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public Integer getIsRemove() {
        return isRemove;
    }

    public void setIsRemove(Integer isRemove) {
        this.isRemove = isRemove;
    }
}
