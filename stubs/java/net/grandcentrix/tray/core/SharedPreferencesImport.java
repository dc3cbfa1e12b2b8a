/*
 * Stand-in for Tray's SharedPreferencesImport (see net.grandcentrix.tray.TrayPreferences):
 * one key of a plain SharedPreferences file, to be moved into a Tray module under trayKey.
 */
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesImport {
    private final SharedPreferences prefs;
    private final String key;
    private final String trayKey;

    public SharedPreferencesImport(Context context, String prefsName, String key, String trayKey) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.key = key;
        this.trayKey = trayKey;
    }

    public String getTrayKey() {
        return trayKey;
    }

    /** The value as text, or null when the file doesn't hold the key. */
    public String read() {
        Object v = prefs.getAll().get(key);
        return v == null ? null : String.valueOf(v);
    }

    public void remove() {
        prefs.edit().remove(key).commit();
    }
}
