// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// a plain view with no tiles that draws the map's circles, lines and markers on a background,
// shows the info window the app's adapter builds, and turns taps, long presses and drags into
// the map's listener calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(238, 234, 226);
    private static final int MARKER_DOT = Color.rgb(40, 110, 220);
    private static final double METERS_PER_DEGREE = 111320;

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final LinearLayout zoomControls;
    private final GestureDetector gestures;
    private View infoWindow;
    private Marker dragged;
    private boolean loaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        map = new AMap(this);
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton("+", 1));
        zoomControls.addView(zoomButton("-", -1));
        addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Only drag-panning, taps and long presses are handled here. There is no pinch or
        // double-tap zoom, both of which AMap's map offers by default, so the zoom changes only
        // through the buttons or camera moves.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null) {
                    if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                        marker.showInfoWindow();
                    }
                } else if (map.mapClickListener != null) {
                    map.mapClickListener.onMapClick(map.fromScreen(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null && marker.getOptions().isDraggable()) {
                    dragged = marker;
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragStart(marker);
                    }
                } else if (map.mapLongClickListener != null) {
                    map.mapLongClickListener.onMapLongClick(map.fromScreen(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                map.setCamera(map.fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy), map.zoom);
                return true;
            }
        });
    }

    private Button zoomButton(String text, final int step) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setCamera(map.target, map.zoom + step);
            }
        });
        return button;
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.zoom")) {
            map.setCamera(new LatLng(savedInstanceState.getDouble("amap.lat"), savedInstanceState.getDouble("amap.lon")),
                    savedInstanceState.getFloat("amap.zoom"));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap.lat", map.target.latitude);
        outState.putDouble("amap.lon", map.target.longitude);
        outState.putFloat("amap.zoom", map.zoom);
    }

    // No renderer thread or tile loading to pause and resume.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionInfoWindow();
        if (!loaded && getWidth() > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    // The window comes from the app's adapter: getInfoWindow as it is, else getInfoContents or
    // the title and snippet on a plain frame. Tapping it (outside the app's own clickable views)
    // calls the info window listener.
    void rebuildInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        final Marker marker = map.infoWindowMarker;
        if (marker == null) {
            return;
        }
        AMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        FrameLayout frame = new FrameLayout(getContext());
        View content = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (content == null) {
            content = adapter != null ? adapter.getInfoContents(marker) : null;
            String title = marker.getOptions().getTitle();
            String snippet = marker.getOptions().getSnippet();
            if (content == null && (title != null || snippet != null)) {
                TextView text = new TextView(getContext());
                text.setTextColor(Color.BLACK);
                text.setText(snippet == null ? title : title == null ? snippet : title + "\n" + snippet);
                content = text;
            }
            if (content == null) {
                map.infoWindowMarker = null;
                return;
            }
            frame.setBackgroundColor(Color.WHITE);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        frame.addView(content);
        frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = frame;
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // Puts the window above its marker's icon.
    void positionInfoWindow() {
        Marker marker = map.infoWindowMarker;
        if (infoWindow == null || marker == null) {
            return;
        }
        MarkerOptions options = marker.getOptions();
        PointF p = map.toScreen(options.getPosition());
        infoWindow.setTranslationX(p.x - infoWindow.getWidth() / 2f + options.getInfoWindowOffsetX());
        infoWindow.setTranslationY(p.y - iconBounds(options, p).height() * options.getAnchorV()
                - infoWindow.getHeight() + options.getInfoWindowOffsetY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragged == null) {
            gestures.onTouchEvent(event);
            return true;
        }
        dragged.setPosition(map.fromScreen(event.getX(), event.getY()));
        boolean end = event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        if (map.markerDragListener != null) {
            if (end) {
                map.markerDragListener.onMarkerDragEnd(dragged);
            } else {
                map.markerDragListener.onMarkerDrag(dragged);
            }
        }
        if (end) {
            dragged = null;
        }
        return true;
    }

    // The topmost visible marker whose icon is within a touch slop of the point.
    private Marker markerAt(float x, float y) {
        float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        List<Marker> markers = map.markers;
        for (int i = markers.size() - 1; i >= 0; i--) {
            MarkerOptions options = markers.get(i).getOptions();
            if (options.isVisible() && options.getPosition() != null) {
                RectF bounds = iconBounds(options, map.toScreen(options.getPosition()));
                bounds.inset(-slop, -slop);
                if (bounds.contains(x, y)) {
                    return markers.get(i);
                }
            }
        }
        return null;
    }

    private RectF iconBounds(MarkerOptions options, PointF p) {
        Bitmap icon = options.getIcon() != null ? options.getIcon().getBitmap(getContext()) : null;
        // A marker with no icon is sized and drawn as a 12 dp dot here, where AMap shows its
        // default pin image.
        float width = icon != null ? icon.getWidth() : 12 * density;
        float height = icon != null ? icon.getHeight() : 12 * density;
        float left = p.x - width * options.getAnchorU();
        float top = p.y - height * options.getAnchorV();
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        paint.setShader(null);
        for (Circle circle : map.circles) {
            CircleOptions options = circle.getOptions();
            if (options.getCenter() == null) {
                continue;
            }
            PointF c = map.toScreen(options.getCenter());
            float radius = (float) (options.getRadius() / METERS_PER_DEGREE * map.scale());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(options.getFillColor());
            canvas.drawCircle(c.x, c.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(options.getStrokeWidth());
            paint.setColor(options.getStrokeColor());
            canvas.drawCircle(c.x, c.y, radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : map.polylines) {
            PolylineOptions options = polyline.getOptions();
            Path path = new Path();
            for (LatLng point : options.getPoints()) {
                PointF p = map.toScreen(point);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            BitmapDescriptor texture = options.getCustomTexture();
            paint.setShader(texture == null ? null : new BitmapShader(texture.getBitmap(getContext()),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // Every line is painted black here, or with its texture, where AMap draws a line in
            // the color set on its PolylineOptions.
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(options.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MARKER_DOT);
        for (Marker marker : map.markers) {
            MarkerOptions options = marker.getOptions();
            if (!options.isVisible() || options.getPosition() == null) {
                continue;
            }
            RectF bounds = iconBounds(options, map.toScreen(options.getPosition()));
            if (options.getIcon() != null) {
                canvas.drawBitmap(options.getIcon().getBitmap(getContext()), bounds.left, bounds.top, null);
            } else {
                canvas.drawOval(bounds, paint);
            }
        }
        if (map.getUiSettings().scaleControlsEnabled) {
            float length = 80 * density;
            float x = 8 * density;
            float y = getHeight() - 8 * density;
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(2 * density);
            canvas.drawLine(x, y, x + length, y, paint);
            paint.setTextSize(12 * density);
            canvas.drawText(Math.round(length / map.scale() * METERS_PER_DEGREE) + "m", x, y - 4 * density, paint);
        }
    }
}
