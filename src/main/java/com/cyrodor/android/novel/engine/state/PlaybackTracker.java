/*
 * A set of "script#line" keys for the lines played, such as "intro#12". A line is kept once
 * however often it plays, and nothing is recorded while enabled is false.
 */
package com.cyrodor.android.novel.engine.state;

import java.util.HashSet;

/**
 * The lines played ("script#line"), kept while enabled; skipping turns it off.
 */
public final class PlaybackTracker {
    public boolean enabled = true;
    public final HashSet<String> played = new HashSet<String>();

    public final void record(String script, int line) {
        if (enabled) {
            played.add(script + "#" + line);
        }
    }
}
