// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// the plain view shows zoom buttons and a scale bar; it has no tilt, rotation or my-location
// layer to switch.
package com.amap.api.maps;

public class UiSettings {
    private final MapView view;
    boolean scaleControlsEnabled;

    UiSettings(MapView view) {
        this.view = view;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        view.showZoomControls(enabled);
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
        view.invalidate();
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
