// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// a marker on the plain map view, with its own copy of the options it was added with.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Object object;
    private boolean removed;

    public Marker(AMap map, MarkerOptions o) {
        this.map = map;
        this.options = new MarkerOptions().position(o.getPosition()).title(o.getTitle()).snippet(o.getSnippet())
                .icon(o.getIcon()).anchor(o.getAnchorU(), o.getAnchorV()).draggable(o.isDraggable())
                .visible(o.isVisible()).setInfoWindowOffset(o.getInfoWindowOffsetX(), o.getInfoWindowOffsetY());
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
        map.refresh();
    }

    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void setToTop() {
        map.setToTop(this);
    }

    public void remove() {
        removed = true;
        map.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
