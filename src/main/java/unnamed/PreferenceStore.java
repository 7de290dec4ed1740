/*
 * Reads and writes the SDK's private SharedPreferences file. The typed getter or putter is picked
 * from the runtime type of the default or the value. put stores any other type as its toString,
 * and save stores an object's Gson JSON as a string. Writes go through apply, so they are queued
 * rather than written at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The speech SDK's preferences. get returns a value of the default's type (String, Boolean,
 * Integer, Long or Float), or the default when the key is not set.
 */
public final class PreferenceStore {
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("asrsdk_preferences", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        // A missing key returns defaultValue unchanged, even when it is null.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String default, a null default or one of any other type, such as Double, reads the key
        // as a string, which matches how put stores such values.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Putting a null string removes the key, as the SharedPreferences editor treats it.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Stores an object as JSON. */
    public static void save(String key, Object value) {
        put(key, new Gson().toJson(value));
    }
}
