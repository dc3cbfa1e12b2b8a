// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// a city where the searched name was found, outside the city the search asked for.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final String cityCode;

    public SuggestionCity(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
