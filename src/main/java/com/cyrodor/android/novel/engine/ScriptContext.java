/*
 * Bundles the state a playing script shares: session variables, global variables kept in
 * SharedPreferences, the played-line tracker and the voice history. Globals are read from the
 * preferences only in the constructor and written back only by saveGlobals, so changes stay in
 * memory until that call.
 */
package com.cyrodor.android.novel.engine;

import android.content.SharedPreferences;

import com.cyrodor.android.novel.engine.state.Environment;
import com.cyrodor.android.novel.engine.state.PlaybackTracker;
import com.cyrodor.android.novel.engine.state.VariableStore;

import java.util.ArrayList;
import java.util.Map;

/**
 * The state a script plays in: the session (environment, which the lines name variables), the
 * global variables kept in the given preferences, the lines played and the voices heard.
 */
public final class ScriptContext {
    public final Environment environment = new Environment();
    /**
     * Another name for environment, not a second store: both fields refer to the same object.
     */
    public final Environment variables = environment;
    public final VariableStore globals = new VariableStore();
    public final PlaybackTracker tracker = new PlaybackTracker();
    public final ArrayList<Integer> voiceHistory = new ArrayList<Integer>();
    private final SharedPreferences preferences;

    public ScriptContext(SharedPreferences preferences) {
        this.preferences = preferences;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Every stored value becomes text through String.valueOf, so a value saved as an int
            // or a boolean reads back here as its text; 3 becomes "3".
            globals.values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public final void saveGlobals() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : globals.values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes in the background without waiting. Only puts are made, so a key removed
        // from globals stays in the preferences.
        editor.apply();
    }
}
