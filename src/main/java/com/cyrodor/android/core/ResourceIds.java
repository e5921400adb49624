/*
 * Static registry of Android resource ids. The dialog's layout and view ids are plain fields the
 * app assigns, and any other resource is looked up by a string key filled through add. Everything
 * is static, so the values hold for the whole process and must be set before a screen asks for
 * them.
 */
package com.cyrodor.android.core;

import java.util.HashMap;

/**
 * The app's resource ids, set by the app before the ex screens run: the dialog layout and its views
 * as fields, every other resource by its "type.name" key.
 */
public final class ResourceIds {

    public static final class Layout {
        /** The ex dialog layout. */
        public static int exDialog;
    }

    public static final class Id {
        public static int layoutRoot;
        public static int layoutButton;
        /** Row holding the single button. */
        public static int layoutSingle;
        /** Row holding the pair of buttons. */
        public static int layoutDouble;
        public static int webView;
        public static int buttonPositive;
        public static int buttonNegative;
        public static int buttonSingle;
    }

    /**
     * Map from key to id; add on a key that is already there replaces the old id.
     */
    private static HashMap<String, Integer> ids = new HashMap<String, Integer>();

    public static void add(String key, int id) {
        ids.put(key, id);
    }

    /** Returns 0, no resource, for a key that was never added. */
    public static int getId(String key) {
        Integer id = ids.get(key);
        // The null check is needed because the map gives null for an absent key; getId on a key
        // never added returns 0 instead of failing on unboxing.
        return id == null ? 0 : id;
    }
}
