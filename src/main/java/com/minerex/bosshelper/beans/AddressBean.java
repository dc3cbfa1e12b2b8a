/*
 * Immutable search result whose four fields are set once in the constructor; it has no getters, so
 * nothing can read the values through this class.
 */
package com.minerex.bosshelper.beans;

/**
 * 地点搜索得到的地址
 */
public class AddressBean {

    private double longitude;
    private double latitude;
    private String title;
    private String details;

    public AddressBean(double longitude, double latitude, String title, String details) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.title = title;
        this.details = details;
    }

}
