package com.minerex.bosshelper.beans;

/**
 * 计量单位
 */
public class UnitBean {

    private int unitId;
    private String unitName;

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

}
