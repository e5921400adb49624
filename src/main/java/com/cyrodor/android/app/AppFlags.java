/*
 * Static fields shared by the whole process; debug starts false and debugUrl null until something
 * sets them.
 */
package com.cyrodor.android.app;

/**
 * Debug settings that GameConfig.load sets from the game settings.
 */
public final class AppFlags {
    public static boolean debug = false;
    public static String debugUrl = null;
}
