package com.minerex.bosshelper.beans.po;

/**
 * 排班
 */
public class WorkSchedulePO {
    /**
     * 排班日期
     */
    protected Integer date;

    public Integer getDate() {
        return date;
    }

}
