/*
 * A single static slot for the key table, null until the app sets it.
 */
package com.cyrodor.android.security;

import com.cyrodor.codec.EncodedTable;

/**
 * Holds the key table the app hands it (hidden data), unchanged.
 */
public final class Keys {
    public static EncodedTable table = null;
}
