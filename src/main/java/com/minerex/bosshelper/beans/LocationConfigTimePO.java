/*
 * Holds one time entry of a location configuration log, linked by locationConfigLogId, with onduty
 * and offwork values. All four fields are Integer and so stay null until set.
 */
package com.minerex.bosshelper.beans;

public class LocationConfigTimePO {
    private Integer id;
    private Integer locationConfigLogId;
    /**
     * Neither onduty nor offwork has a unit or range check here; the setters store any Integer,
     * null included.
     */
    private Integer onduty;
    private Integer offwork;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLocationConfigLogId() {
        return locationConfigLogId;
    }

    public void setLocationConfigLogId(Integer locationConfigLogId) {
        this.locationConfigLogId = locationConfigLogId;
    }

    public Integer getOnduty() {
        return onduty;
    }

    public void setOnduty(Integer onduty) {
        this.onduty = onduty;
    }

    public Integer getOffwork() {
        return offwork;
    }

    public void setOffwork(Integer offwork) {
        this.offwork = offwork;
    }
}
