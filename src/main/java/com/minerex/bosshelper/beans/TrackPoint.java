/*
 * Track point waiting for reverse geocoding. The id and boxed coordinates are set through setters,
 * and only address can be read, which stays null until filled elsewhere.
 */
package com.minerex.bosshelper.beans;

/**
 * 需要逆地理编码的轨迹点
 */
public class TrackPoint {

    private Integer id;
    private Double lat;
    private Double lon;
    private String address;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

}
