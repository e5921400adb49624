/*
 * Static helpers over one private preferences file. Every call reaches the file through prefs, so
 * any Context of the app sees the same values. Each put or remove commits synchronously before
 * returning. Getters give null for a missing string and false for a missing boolean, so a stored
 * false cannot be told from an absent key.
 */
package jp.co.valmedex.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Advertising id values kept per context (shared preferences)
 */
public class AdIdStorage {

    private static final String NAME = "jp.co.valmedex.adid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
