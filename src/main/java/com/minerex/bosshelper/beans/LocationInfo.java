/*
 * Mutable location sample with lat/lon and marsLat/marsLon coordinates, time, accuracy, distances
 * and a locationType.
 */
package com.minerex.bosshelper.beans;

public class LocationInfo {
    public double lat;
    public double lon;
    public double marsLat;
    public double marsLon;
    public int locationTime;
    public float accuracy;
    /**
     * distance starts at -1 rather than 0, and locationType starts at 0, which matches none of the
     * TYPE_ values 1 to 3.
     */
    public double distance = -1;
    public int locationType = 0;
    public static int TYPE_GPS = 1;
    public static int TYPE_WIFI = 2;
    public static int TYPE_CL = 3;
    public double distanceFromCenter;   // 距离选中中心的偏移
    public double avgDistanceFromCenterOffset;  // 平均偏移
}
