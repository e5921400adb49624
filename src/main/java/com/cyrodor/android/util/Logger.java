/*
 * A thin static wrapper over android.util.Log that passes the tag and message as given, plus the
 * throwable when there is one, so its stack trace is logged.
 */
package com.cyrodor.android.util;

import android.util.Log;

public final class Logger {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
