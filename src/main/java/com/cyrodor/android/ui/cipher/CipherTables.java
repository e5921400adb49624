/*
 * Three static slots for the cipher tables, each null until the app assigns it.
 */
package com.cyrodor.android.ui.cipher;

/**
 * Holds the cipher tables the app hands it (hidden data), unchanged.
 */
public final class CipherTables {
    public static int[][] blocks = null;
    public static int[] order = null;
    public static int[] data = null;
}
