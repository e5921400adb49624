/*
 * A process-wide set of background image ids shown so far; register skips 0 and keeps every other
 * id once.
 */
package com.cyrodor.android.novel.image;

import java.util.HashSet;

/**
 * The ids of the background images shown so far.
 */
public final class ImageRegistry {
    public static final HashSet<Integer> seen = new HashSet<Integer>();

    public static void register(int id) {
        if (id != 0) {
            seen.add(id);
        }
    }
}
