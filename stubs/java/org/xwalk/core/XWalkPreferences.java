/*
 * Stand-in for Crosswalk's XWalkPreferences (not served by any registry; a native renderer):
 * keeps the values it is given; "remote-debugging" is handed on to WebView's debugging switch.
 */
package org.xwalk.core;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final String REMOTE_DEBUGGING = "remote-debugging";
    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}
