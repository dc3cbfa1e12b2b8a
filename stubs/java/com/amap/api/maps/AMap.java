// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// keeps the markers, lines, circles, camera and listeners it is given; MapView draws them and
// turns taps into the listeners' calls.
package com.amap.api.maps;

import android.graphics.PointF;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    // AMap's zoom range, and the pixels of a world-wide tile at zoom 0
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;
    private static final double TILE_DP = 256;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    // moves made before the view has a size to fit a box into, applied once it has one
    private final List<CameraUpdate> pendingMoves = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    float zoom = 10;
    Marker infoWindowMarker;
    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    OnInfoWindowClickListener infoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;

    AMap(MapView view) {
        this.view = view;
        this.uiSettings = new UiSettings(view);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        polylines.clear();
        circles.clear();
        showInfoWindow(null);
    }

    public void moveCamera(CameraUpdate update) {
        if (!pendingMoves.isEmpty() || (update.bounds != null && view.getWidth() == 0)) {
            pendingMoves.add(update);
        } else if (update.bounds != null) {
            fit(update.bounds, update.padding);
        } else {
            setCamera(update.target != null ? update.target : target, Float.isNaN(update.zoom) ? zoom : update.zoom);
        }
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    // The calls below are how the overlays in com.amap.api.maps.model reach their map.

    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        view.rebuildInfoWindow();
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    public void setToTop(Marker marker) {
        if (markers.remove(marker)) {
            markers.add(marker);
            view.invalidate();
        }
    }

    public void remove(Object overlay) {
        markers.remove(overlay);
        circles.remove(overlay);
        if (overlay == infoWindowMarker) {
            showInfoWindow(null);
        }
        view.invalidate();
    }

    public void refresh() {
        view.positionInfoWindow();
        view.invalidate();
    }

    void onLoaded() {
        List<CameraUpdate> moves = new ArrayList<>(pendingMoves);
        pendingMoves.clear();
        for (CameraUpdate move : moves) {
            moveCamera(move);
        }
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void setCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        refresh();
    }

    private void fit(LatLngBounds bounds, int padding) {
        if (bounds.southwest == null) {
            return;
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double zoom0 = scaleAt(0);
        double fitX = Math.max(1, view.getWidth() - 2 * padding)
                / ((ne.longitude - sw.longitude) * zoom0 * Math.cos(Math.toRadians(center.latitude)));
        double fitY = Math.max(1, view.getHeight() - 2 * padding) / ((ne.latitude - sw.latitude) * zoom0);
        setCamera(center, (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2)));
    }

    // pixels per degree of latitude (and per degree of longitude at the equator)
    double scale() {
        return scaleAt(zoom);
    }

    private double scaleAt(float zoom) {
        return TILE_DP * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom) / 360;
    }

    /**
     * Points map linearly in degrees around the target here, with longitude scaled by the cosine
     * of the target's latitude. AMap uses Web Mercator, whose spacing in latitude grows toward the
     * poles, so points far from the target, and boxes fitted by fit, land apart from where AMap
     * puts them.
     */
    PointF toScreen(LatLng point) {
        double k = scale();
        return new PointF((float) (view.getWidth() / 2.0 + (point.longitude - target.longitude) * k * cosTarget()),
                (float) (view.getHeight() / 2.0 - (point.latitude - target.latitude) * k));
    }

    LatLng fromScreen(float x, float y) {
        double k = scale();
        return new LatLng(target.latitude - (y - view.getHeight() / 2.0) / k,
                target.longitude + (x - view.getWidth() / 2.0) / (k * cosTarget()));
    }

    private double cosTarget() {
        return Math.cos(Math.toRadians(target.latitude));
    }
}
