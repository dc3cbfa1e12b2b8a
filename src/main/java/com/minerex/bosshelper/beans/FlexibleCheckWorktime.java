/*
 * Stores one record as six boxed Integer fields, each with a plain getter and setter and no
 * checks, so any value, including null, is kept as given.
 */
package com.minerex.bosshelper.beans;

/**
 * 员工当前弹性考勤时间
 */
public class FlexibleCheckWorktime {
    private Integer id;
    private Integer checkGroupId;//弹性考勤组ID
    private Integer onduty;//上班打卡截止时间（24H制10进制）
    private Integer offwork;//下班打卡截止时间（24H制10进制）
    /**
     * The setters for the two photo fields accept any Integer, not only 0 or 1; being boxed, a
     * field can also be null, and unboxing a null into an int throws NullPointerException.
     */
    private Integer ondutyPhotoType;//内勤上班是否需要拍照（0表示不需要拍照，1表示需要拍照）
    private Integer offworkPhotoType;//内勤下班是否需要拍照（0表示不需要拍照，1表示需要拍照）

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCheckGroupId() {
        return checkGroupId;
    }

    public void setCheckGroupId(Integer checkGroupId) {
        this.checkGroupId = checkGroupId;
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

    public Integer getOndutyPhotoType() {
        return ondutyPhotoType;
    }

    public void setOndutyPhotoType(Integer ondutyPhotoType) {
        this.ondutyPhotoType = ondutyPhotoType;
    }

    public Integer getOffworkPhotoType() {
        return offworkPhotoType;
    }

    public void setOffworkPhotoType(Integer offworkPhotoType) {
        this.offworkPhotoType = offworkPhotoType;
    }
}
