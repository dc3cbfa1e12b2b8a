// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// icons and textures come from the app's own drawables.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
