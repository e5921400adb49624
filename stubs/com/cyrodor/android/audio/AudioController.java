// Stand-in for the engine's audio: plays nothing, records each sound it is asked for in played.
package com.cyrodor.android.audio;

import java.util.ArrayList;

public final class AudioController {
    public final ArrayList<String> played = new ArrayList<String>();

    public final void play(int kind, int id) {
        played.add(kind + "," + id);
    }
}
