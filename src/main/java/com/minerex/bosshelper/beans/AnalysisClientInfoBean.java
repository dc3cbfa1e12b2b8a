/*
 * Read-only client record with no constructor or setters. For most values it keeps one field per
 * key spelling, so a single instance holds the lower-case or the camel-case variant, depending on
 * which reply filled it. A caller must read the getter that matches the query it made.
 */
package com.minerex.bosshelper.beans;

/**
 * 客户信息。queryClientList 的应答用小写键（clientid、clientname …），
 * queryClientListInRang 用驼峰键（clientId、clientName …），两种都保留
 */
public class AnalysisClientInfoBean {

    /**
     * Only the spelling that matches the reply gets filled. For a queryClientList record,
     * getClientid() holds the id and getClientId() stays 0.
     */
    private int clientid;
    private int clientId;
    private String clientname;
    private String clientName;
    private int clienttype;
    private int clientType;
    private String clientTypeName;
    /**
     * clientmanagerid and clientmanagerId differ only in the case of one letter, and their getters
     * keep that case.
     */
    private int clientmanagerid;
    private int clientmanagerId;
    /**
     * Has a single spelling, unlike the paired fields around it.
     */
    private String clientManagerName;
    private String contactname;
    private String contactName;
    /**
     * timeStamp and time_stamp are separate fields as well; the one that is not filled reads 0.
     */
    private int timeStamp;
    private int time_stamp;
    private int type;
    private String typeName;
    private int purposeId;
    private String purposeName;
    private int purtendency;
    private int position;
    private String positionName;
    private int state;
    private String address;
    /**
     * Coordinates are float, and the longitude is named lon here, not lng.
     */
    private float lat;
    private float lon;
    private String mobile;
    private String telephone;
    private String email;
    private String fax;
    private String department;
    private String note;
    private String picurl;

    public int getClientid() {
        return clientid;
    }

    public int getClientId() {
        return clientId;
    }

    public String getClientname() {
        return clientname;
    }

    public String getClientName() {
        return clientName;
    }

    public int getClienttype() {
        return clienttype;
    }

    public int getClientType() {
        return clientType;
    }

    public String getClientTypeName() {
        return clientTypeName;
    }

    public int getClientmanagerid() {
        return clientmanagerid;
    }

    public int getClientmanagerId() {
        return clientmanagerId;
    }

    public String getClientManagerName() {
        return clientManagerName;
    }

    public String getContactname() {
        return contactname;
    }

    public String getContactName() {
        return contactName;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getTime_stamp() {
        return time_stamp;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getPurposeId() {
        return purposeId;
    }

    public String getPurposeName() {
        return purposeName;
    }

    public int getPurtendency() {
        return purtendency;
    }

    public int getPosition() {
        return position;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getDepartment() {
        return department;
    }

    public String getNote() {
        return note;
    }

    public String getPicurl() {
        return picurl;
    }

}
