/*
 * A map of variables by name with text values. set stores a number as its text, and the int
 * readers parse it again on each call, so "12" reads as 12 while "abc" is readable only as text.
 * Environment builds on this class for the session, and ScriptContext uses one for the globals.
 */
package com.cyrodor.android.novel.engine.state;

import java.util.HashMap;

/**
 * Named variables of a script. Each is kept as text; one whose text is a whole number reads as an
 * int too.
 */
public class VariableStore {
    public final HashMap<String, String> values = new HashMap<String, String>();

    public final void set(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public final boolean hasString(String key) {
        return values.containsKey(key);
    }

    public final String getString(String key) {
        return values.get(key);
    }

    public final boolean hasInt(String key) {
        try {
            // Integer.parseInt throws NumberFormatException for null too, so an absent key gives
            // false without a separate check; "1.5" and " 3" also give false.
            Integer.parseInt(values.get(key));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 0 when the variable is absent or no number.
     */
    public final int getInt(String key) {
        return hasInt(key) ? Integer.parseInt(values.get(key)) : 0;
    }

    public final boolean isSet(String key) {
        // True for any non-zero number; "0", an absent key and a non-number all give false.
        return getInt(key) != 0;
    }
}
