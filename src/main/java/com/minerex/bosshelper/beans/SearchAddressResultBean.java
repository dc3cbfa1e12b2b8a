/*
 * Serializable address search result holding an address string and a latitude, with no longitude
 * field.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 地址搜索结果
 */
public class SearchAddressResultBean implements Serializable {

    private String address;
    private double lat;

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

}
