/*
 * Read-only location config: a type, an upload interval in seconds, and a workweek string whose
 * format this class leaves open.
 */
package com.minerex.bosshelper.beans;

/**
 * 定位配置
 */
public class LocationConfigLogPO {

    private int type;
    private int locInterval; // 上传间隔（秒）
    private String workweek;

    public int getType() {
        return type;
    }

    public int getLocInterval() {
        return locInterval;
    }

    public String getWorkweek() {
        return workweek;
    }

}
