/*
 * Read-only employee entry in the staff location list.
 */
package com.minerex.bosshelper.beans;

/**
 * 员工位置列表中的员工
 */
public class LocationNowUserBean {

    private int userId;
    private String name;
    private int softwareType; // 0 标准版，无定位
    /**
     * Both 0 and -1 mean no upload, so a check for uploading must exclude both values, not just 0.
     */
    private int period; // 0 或 -1 不上传位置

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getSoftwareType() {
        return softwareType;
    }

    public int getPeriod() {
        return period;
    }

}
