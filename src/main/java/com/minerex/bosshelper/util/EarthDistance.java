/*
 * Computes the great-circle distance in meters between two points with the haversine formula on a
 * sphere of radius 6378137 m; arguments are longitude first.
 */
package com.minerex.bosshelper.util;

/**
 *         经纬度计算距离
 */

public class EarthDistance {
    private static final double EARTH_RADIUS = 6378137;

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    public static double GetDistance(double lng1, double lat1, double lng2,
                                     double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to 0.0001 m: 1234.56789 becomes round(12345678.9) = 12345679, then 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
}
