/*
 * Reads a whole asset file into a string through a static application context. init must run
 * before the first open, or the context is still null.
 */
package com.cyrodor.android.asset;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads text files from the app's assets; init() names the context whose assets are read. */
public final class AssetLoader {

    private static Context context;

    public static void init(Context c) {
        // The application context is kept instead of the one given, so an activity passed in is
        // not the object held.
        context = c.getApplicationContext();
    }

    /** The file's text as UTF-8, or null when it cannot be read. */
    public static String open(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096 bytes at a time until read reports no more data, then decodes all the
            // bytes once, so a multi-byte character split across two reads still decodes whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
