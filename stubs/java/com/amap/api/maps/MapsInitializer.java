// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// the privacy consent governs the vendor's data collection; the plain view collects nothing.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    /**
     * Both consent calls are ignored here, unlike AMap, which records them.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
