// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// an app drawable, drawn into a bitmap when the plain map view first draws it.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    // size of a drawable that has none of its own (a plain shape)
    private static final int DEFAULT_SIZE_DP = 24;

    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            Drawable drawable = context.getDrawable(resourceId);
            int size = Math.round(DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density);
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
