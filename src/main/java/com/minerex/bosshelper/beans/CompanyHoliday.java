/*
 * Company holiday entry; type is a boxed Integer, so when it is absent it reads null, not the 0
 * that means rest.
 */
package com.minerex.bosshelper.beans;

/**
 * 公司节假日
 */
public class CompanyHoliday {

    private int dayTime;
    private Integer type; // 0 休息

    public int getDayTime() {
        return dayTime;
    }

    public Integer getType() {
        return type;
    }

}
