/*
 * Holds one latitude and longitude pair in public fields set by the constructor.
 */
package com.minerex.bosshelper.beans;

public class GpsPointBean {
    public double m_lat = 200, m_lon = 200;

    public GpsPointBean(double aLat, double aLon) {
        m_lat = aLat;
        m_lon = aLon;
    }
}
