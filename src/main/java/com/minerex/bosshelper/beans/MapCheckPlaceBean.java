/*
 * Describes a named place by its double latitude and longitude and an int CheckRadius, with plain
 * getters and setters.
 */
package com.minerex.bosshelper.beans;

public class MapCheckPlaceBean {
    private String PlaceName;
    private double PlaceLat;
    private double PlaceLon;
    /**
     * CheckRadius has no unit or range check, so zero or negative values are stored as given.
     */
    private int CheckRadius;

    public String getPlaceName() {
        return PlaceName;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public double getPlaceLat() {
        return PlaceLat;
    }

    public void setPlaceLat(double placeLat) {
        PlaceLat = placeLat;
    }

    public double getPlaceLon() {
        return PlaceLon;
    }

    public void setPlaceLon(double placeLon) {
        PlaceLon = placeLon;
    }

    public int getCheckRadius() {
        return CheckRadius;
    }

    public void setCheckRadius(int checkRadius) {
        CheckRadius = checkRadius;
    }
}
