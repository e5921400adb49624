/*
 * Static slots for the billing public key, null until the app sets them, and a decode that returns
 * its input.
 */
package com.cyrodor.android.billing.store;

/**
 * Holds the billing public key the app hands it (hidden data), unchanged. It decodes nothing: decode
 * passes its data through unchanged.
 */
public final class PublicKeyHolder {
    public static String first = null;
    public static String second = null;

    public static String decode(String data, String key) {
        // The key argument is ignored; the result is the data argument itself.
        return data;
    }
}
