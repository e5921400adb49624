/*
 * Holds static reward-screen settings as strings and converts the colour and gravity strings to
 * ints when the launch Intent is built.
 */
package jp.co.velnelin;

import android.graphics.Color;

/**
 * Configurations
 */
public class RewardConfig {

    protected static String ownerId = null;

    protected static String url = null;

    protected static String apiKey = null;

    protected static String loadingMsg = null;

    protected static String fromId = null;

    protected static String buttonString = null;

    protected static String bkColor = null;

    protected static String buttonGravity = null;

    public static int parseBkColor() {
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, and
        // callers check bkColor for null before calling.
        return Color.parseColor(bkColor);
    }

    public static int parseButtonGravity() {
        // buttonGravity must be decimal digits; otherwise NumberFormatException reaches the
        // caller.
        return Integer.parseInt(buttonGravity);
    }
}
