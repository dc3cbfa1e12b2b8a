/*
 * Plain holder for one position given twice: as Lat/Lon, and as MarsLat/MarsLon, the pair the
 * existing comment marks as Mars-coordinate data. Each field has only a getter and a setter, with
 * no conversion between the two pairs.
 */
package com.minerex.bosshelper.ui.base;

public class JSLocationResult {
    private double Lat;
    private double Lon;

    //火星坐标系数据
    private double MarsLat;
    private double MarsLon;

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double lon) {
        Lon = lon;
    }

    public double getMarsLat() {
        return MarsLat;
    }

    public void setMarsLat(double marsLat) {
        MarsLat = marsLat;
    }

    public double getMarsLon() {
        return MarsLon;
    }

    public void setMarsLon(double marsLon) {
        MarsLon = marsLon;
    }
}
