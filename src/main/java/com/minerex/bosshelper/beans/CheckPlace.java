/*
 * Read-only attendance place: a name, double coordinates, and a whole-number radius that reads 0
 * when unfilled.
 */
package com.minerex.bosshelper.beans;

/**
 * 考勤地点
 */
public class CheckPlace {

    private String name;
    private double lat;
    private double lon;
    private int checkradius; // 考勤半径（米）

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getCheckradius() {
        return checkradius;
    }

}
