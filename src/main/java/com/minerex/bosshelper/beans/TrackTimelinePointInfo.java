package com.minerex.bosshelper.beans;

import java.util.Map;

/**
 * 轨迹时间线上的点：定位点、停留、移动段、离线点、拍照和拜访点
 */
public class TrackTimelinePointInfo {

    private int type; // 3 停留，4 移动，8 离线，100 拍照，200 拜访，201/202 终端签到/签退
    private int trackid;
    private double lat;
    private double lon;
    private int timestamp;
    private long time;
    private int starttime;
    private int endtime;
    private float mileage; // 里程（千米）
    private int battery;
    private int gpsState; // 1 GPS开启
    private int accuracy; // 精度（米）
    private String address;
    private String offlineTypeInfo; // 离线原因
    private Map<String, Object> paramMap; // 拍照、拜访点的附加信息

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTrackid() {
        return trackid;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public int getEndtime() {
        return endtime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public int getBattery() {
        return battery;
    }

    public int getGpsState() {
        return gpsState;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOfflineTypeInfo() {
        return offlineTypeInfo;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

}
