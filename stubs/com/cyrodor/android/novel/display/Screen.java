// Stand-in for the engine's renderer: draws nothing, records what it is asked in calls.
package com.cyrodor.android.novel.display;

import java.util.ArrayList;

public final class Screen {
    public final ArrayList<String> calls = new ArrayList<String>();
    /** The text shown last; null until one is shown. */
    public String text = null;

    public final void showText(String text) {
        this.text = text;
        calls.add("showText " + text);
    }

    /**
     * Ready once it has shown a text.
     */
    public final boolean isReady() {
        return text != null;
    }

    public final void beginAction() {
        calls.add("beginAction");
    }

    public final void endAction() {
        calls.add("endAction");
    }

    public final void hideCursor() {
        calls.add("hideCursor");
    }

    public final void resetCursor() {
        calls.add("resetCursor");
    }

    public final void captureScreen() {
        calls.add("captureScreen");
    }

    public final void setEffect(int effect, int duration) {
        calls.add("setEffect " + effect + "," + duration);
    }

    public final void startEffect() {
        calls.add("startEffect");
    }
}
