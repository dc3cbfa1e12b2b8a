/*
 * Carries one location configuration: its ids, company, operator, name, a log record held in
 * config, a list of time entries and a push text. The four TYPE_ constants give the numbers 0 to 3
 * for kinds of configuration, but nothing in this class reads or stores them.
 */
package com.minerex.bosshelper.beans;

import java.util.List;

public class LocationConfig {
    /**
     * Declared static but not final, so the values 0 to 3 hold only as long as no code assigns to
     * these fields.
     */
    public static int TYPE_NOT_LOCATION = 0;
    public static int TYPE_CHECK_CONFIG = 1;
    public static int TYPE_CUSTOM = 2;
    public static int TYPE_WORK_SCHEDULE = 3;

    /**
     * Ids are Integer rather than int, so each stays null until set, and unboxing an unset one
     * into an int throws NullPointerException.
     */
    private Integer locationConfigId;
    private Integer configUserId;
    private Integer companyId;
    private String operatorName;
    private String name;
    private LocationConfigLogPO config;
    /**
     * The setter stores the list it is given and the getter returns that same object, so changes
     * made through either side are seen by the other.
     */
    private List<LocationConfigTimePO> configTimeList;
    private String pushText;

    public Integer getLocationConfigId() {
        return locationConfigId;
    }

    public void setLocationConfigId(Integer locationConfigId) {
        this.locationConfigId = locationConfigId;
    }

    public Integer getConfigUserId() {
        return configUserId;
    }

    public void setConfigUserId(Integer configUserId) {
        this.configUserId = configUserId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocationConfigLogPO getConfig() {
        return config;
    }

    public void setConfig(LocationConfigLogPO config) {
        this.config = config;
    }

    public List<LocationConfigTimePO> getConfigTimeList() {
        return configTimeList;
    }

    public void setConfigTimeList(List<LocationConfigTimePO> configTimeList) {
        this.configTimeList = configTimeList;
    }

    public String getPushText() {
        return pushText;
    }

    public void setPushText(String pushText) {
        this.pushText = pushText;
    }
}
