/*
 * Holds one current-location report: float latitude and longitude, an int timestamp, GPSType,
 * address text, battery, GpsState, Flag and accuracy, each behind a plain getter and setter.
 */
package com.minerex.bosshelper.beans;

public class LocationNowInfoBean {
    /**
     * Coordinates are float, so near 116 the gap between neighbouring values is about 0.0000076
     * and any finer digits of a coordinate are lost.
     */
    private float Lat;
    private float Lon;
    private int TimeStamp;
    private int GPSType;
    private String Address;
    private int Battery;
    private int GpsState;
    private int Flag;
    /**
     * Accuracy is an int here, unlike the float accuracy in LocationInfo, so it cannot hold a
     * fraction.
     */
    private int Accuracy;

    public float getLat() {
        return Lat;
    }

    public void setLat(float lat) {
        Lat = lat;
    }

    public float getLon() {
        return Lon;
    }

    public void setLon(float lon) {
        Lon = lon;
    }

    public int getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        TimeStamp = timeStamp;
    }

    public int getGPSType() {
        return GPSType;
    }

    public void setGPSType(int GPSType) {
        this.GPSType = GPSType;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getBattery() {
        return Battery;
    }

    public void setBattery(int battery) {
        Battery = battery;
    }

    public int getGpsState() {
        return GpsState;
    }

    public void setGpsState(int gpsState) {
        GpsState = gpsState;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public int getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(int accuracy) {
        Accuracy = accuracy;
    }
}
