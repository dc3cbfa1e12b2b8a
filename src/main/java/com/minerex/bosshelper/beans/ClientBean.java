/*
 * Holds one client record as a mutable JavaBean. It covers contact details, coordinates,
 * classification ids with their display names, balances, visit counts and a list of ClientContact
 * entries. Every field is a boxed type, so each getter returns null until its setter runs, and
 * unboxing such a null throws NullPointerException. Eleven of the eighteen String setters trim
 * surrounding whitespace and keep null as null. The setters for clientManagerName, purposeName,
 * typeName, clientLevelName, regionName, clientCode and dealerClientName store the value
 * untouched. Unlike ClientContact, the class does not implement Serializable.
 */
package com.minerex.bosshelper.beans;

import java.util.List;

public class ClientBean {

    private Integer clientid;

    private String clientname;

    private String contactname;

    private String telephone;

    /**
     * Latitude and longitude are single-precision Float, so near 116 degrees values fall on steps
     * of about 0.0000076, and extra decimal places are lost.
     */
    private Float lat;

    private Float lon;

    private String address;

    private String fax;

    private String website;

    private String picurl;

    private String note;

    private Integer position;

    private Integer clientmanagerid;

    private String mobile;

    /**
     * Time values here and in lastVisitTime and updateTime are Integer, so any count stored must
     * fit within 2147483647.
     */
    private Integer timeStamp;

    private String email;

    private String department;

    private String clientCode;

    private Integer state;

    private Integer purposeId;

    private String purposeName;

    private Integer type;

    private String typeName;

    private Integer purtendency;

    private Integer clienttype;

    /**
     * isDealer and isRemove are Integer flags rather than Boolean; their setters accept any value,
     * including null, with no range check.
     */
    private Integer isDealer;

    private String clientManagerName;

    private Integer clientLevelId;

    private String clientLevelName;

    private Integer regionId;

    private String regionName;

    /**
     * remainder, debtSum and preReceiptSum are binary Double values, so adding 0.1 and 0.2 gives
     * 0.30000000000000004 rather than an exact decimal.
     */
    private Double remainder;

    private Double debtSum;

    private Double preReceiptSum;

    private Integer monthTempVisitCount;

    private Integer monthPlanVisitCount;

    private Integer lastVisitTime;

    /**
     * Held by reference: setClientContactList stores the caller's list and getClientContactList
     * returns that same object, so changes through either side show up here; it is null until set.
     */
    private List<ClientContact> clientContactList;

    /**
     * dealerClientId and dealerClientName are set independently, and nothing keeps the name in
     * step with the id.
     */
    private Integer dealerClientId;

    private String dealerClientName;

    private Integer isRemove;

    private Integer updateTime;

    public Integer getClientid() {
        return clientid;
    }

    public void setClientid(Integer clientid) {
        this.clientid = clientid;
    }

    public String getClientname() {
        return clientname;
    }

    public void setClientname(String clientname) {
        // Trims leading and trailing whitespace, so "  North Store " is stored as "North Store"; a
        // null argument is stored as null rather than throwing.
        this.clientname = clientname == null ? null : clientname.trim();
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname == null ? null : contactname.trim();
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone == null ? null : telephone.trim();
    }

    public Integer getClienttype() {
        return clienttype;
    }

    public void setClienttype(Integer clienttype) {
        this.clienttype = clienttype;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLon() {
        return lon;
    }

    public void setLon(Float lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? null : address.trim();
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax == null ? null : fax.trim();
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website == null ? null : website.trim();
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl == null ? null : picurl.trim();
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note == null ? null : note.trim();
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getClientmanagerid() {
        return clientmanagerid;
    }

    public void setClientmanagerid(Integer clientmanagerid) {
        this.clientmanagerid = clientmanagerid;
    }

    public String getClientManagerName() {
        return clientManagerName;
    }

    public void setClientManagerName(String clientManagerName) {
        // Unlike setClientname, this stores the name without trimming, so surrounding spaces
        // survive into the field.
        this.clientManagerName = clientManagerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile == null ? null : mobile.trim();
    }

    public Integer getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Integer timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? null : email.trim();
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department == null ? null : department.trim();
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPurtendency() {
        return purtendency;
    }

    public void setPurtendency(Integer purtendency) {
        this.purtendency = purtendency;
    }

    public Integer getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(Integer purposeId) {
        this.purposeId = purposeId;
    }

    public String getPurposeName() {
        return purposeName;
    }

    public void setPurposeName(String purposeName) {
        this.purposeName = purposeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getClientLevelId() {
        return clientLevelId;
    }

    public void setClientLevelId(Integer clientLevelId) {
        this.clientLevelId = clientLevelId;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Double getRemainder() {
        return remainder;
    }

    public void setRemainder(Double remainder) {
        this.remainder = remainder;
    }

    public Integer getIsRemove() {
        return isRemove;
    }

    public void setIsRemove(Integer isRemove) {
        this.isRemove = isRemove;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

    public Double getDebtSum() {
        return debtSum;
    }

    public void setDebtSum(Double debtSum) {
        this.debtSum = debtSum;
    }

    public Double getPreReceiptSum() {
        return preReceiptSum;
    }

    public void setPreReceiptSum(Double preReceiptSum) {
        this.preReceiptSum = preReceiptSum;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        // Not trimmed, so " C001" and "C001" stay distinct values when compared with equals.
        this.clientCode = clientCode;
    }

    public Integer getMonthTempVisitCount() {
        return monthTempVisitCount;
    }

    public void setMonthTempVisitCount(Integer monthTempVisitCount) {
        this.monthTempVisitCount = monthTempVisitCount;
    }

    public Integer getMonthPlanVisitCount() {
        return monthPlanVisitCount;
    }

    public void setMonthPlanVisitCount(Integer monthPlanVisitCount) {
        this.monthPlanVisitCount = monthPlanVisitCount;
    }

    public Integer getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(Integer lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public List<ClientContact> getClientContactList() {
        return clientContactList;
    }

    public void setClientContactList(List<ClientContact> clientContactList) {
        this.clientContactList = clientContactList;
    }

    public String getClientLevelName() {
        return clientLevelName;
    }

    public void setClientLevelName(String clientLevelName) {
        this.clientLevelName = clientLevelName;
    }

    public Integer getIsDealer() {
        return isDealer;
    }

    public void setIsDealer(Integer isDealer) {
        this.isDealer = isDealer;
    }

    public Integer getDealerClientId() {
        return dealerClientId;
    }

    public void setDealerClientId(Integer dealerClientId) {
        this.dealerClientId = dealerClientId;
    }

    public String getDealerClientName() {
        return dealerClientName;
    }

    public void setDealerClientName(String dealerClientName) {
        this.dealerClientName = dealerClientName;
    }
}
