// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// the places a stand-in PoiSearch found, or the cities holding them when none is in the city
// searched.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final ArrayList<PoiItem> pois;
    private final List<SuggestionCity> suggestionCitys;

    PoiResult(ArrayList<PoiItem> pois, List<SuggestionCity> suggestionCitys) {
        this.pois = pois;
        this.suggestionCitys = suggestionCitys;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public List<SuggestionCity> getSearchSuggestionCitys() {
        return suggestionCitys;
    }
}
