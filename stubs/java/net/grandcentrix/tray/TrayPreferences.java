/*
 * Stand-in for the Tray library (net.grandcentrix.tray), which no registry serves.
 * A preferences module kept in the app's SharedPreferences: values are stored as text and
 * read back in the type asked for; a module's version is kept beside its values, and
 * onCreate runs once, when the module is first created.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.SharedPreferencesImport;

public class TrayPreferences {
    private static final String VERSION_KEY = "__tray_version";
    private final Context context;
    private final SharedPreferences store;

    public TrayPreferences(Context context, String module, int version) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        store = this.context.getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
        // Only the first creation stores a version; a later construction with a different version
        // is never compared or stored, whereas Tray calls onUpgrade or onDowngrade when the
        // version changes.
        if (!store.contains(VERSION_KEY)) {
            store.edit().putString(VERSION_KEY, String.valueOf(version)).commit();
            onCreate(version);
        }
    }

    /** Called once, when the module is created for the first time. */
    protected void onCreate(int initialVersion) {
    }

    public Context getContext() {
        return context;
    }

    /** Moves each import's value out of its SharedPreferences into this module. */
    public void migrate(SharedPreferencesImport... imports) {
        for (SharedPreferencesImport in : imports) {
            String value = in.read();
            if (value != null) {
                put(in.getTrayKey(), value);
                in.remove();
            }
        }
    }

    public boolean put(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public String getString(String key, String defaultValue) {
        return store.contains(key) ? store.getString(key, defaultValue) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        try {
            String v = getString(key, null);
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            String v = getString(key, null);
            return v == null ? defaultValue : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            String v = getString(key, null);
            return v == null ? defaultValue : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String v = getString(key, null);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public boolean remove(String key) {
        return store.edit().remove(key).commit();
    }

    /** Removes every value; the module itself (its version) stays. */
    public boolean clear() {
        String version = store.getString(VERSION_KEY, "1");
        return store.edit().clear().putString(VERSION_KEY, version).commit();
    }
}
