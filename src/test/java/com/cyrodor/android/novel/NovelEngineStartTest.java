/*
 * Starts NovelEngine under Robolectric and checks both what the start wires up and how input
 * reaches the menu. The press and tap helpers clear the recorded screen calls and played audio,
 * dispatch one event, and return both lists as one string, so each assertion sees only that
 * event's effects.
 */
package com.cyrodor.android.novel;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android.Boku.NovelEngine;
import com.evvevia.android.Boku.R;
import com.evvevia.android_ex.ExController;
import com.evvevia.android_ex.ui.ExDialogWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start (NovelEngine on NovelBase) and the menu input it hands on. */
@RunWith(RobolectricTestRunner.class)
public class NovelEngineStartTest {

    /**
     * JUnit creates a new instance per test method, so each test gets a freshly set-up activity.
     */
    private NovelEngine engine = Robolectric.buildActivity(NovelEngine.class).setup().get();

    /** What a key press makes the screen and audio do. */
    private String press(int keyCode, int action) {
        engine.screen.calls.clear();
        engine.audio.played.clear();
        engine.dispatchKeyEvent(new KeyEvent(action, keyCode));
        // Only the first two screen calls are compared, so any redraws after a key press are
        // ignored. This throws if the key made fewer than two calls.
        return engine.screen.calls.subList(0, 2) + " " + engine.audio.played;
    }

    /** What a tap at the height y makes the screen and audio do. */
    private String tap(float y) {
        engine.screen.calls.clear();
        engine.audio.played.clear();
        // The event is at x 1 and height y, with down time and event time 0 and no meta state.
        // Only ACTION_UP is sent, with no matching down.
        engine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
        return engine.screen.calls + " " + engine.audio.played;
    }

    @Test
    public void startBuildsControllerAndOpensFirstScript() {
        // The host must be an ExController, and the same object must be the static
        // ExDialogWorker.helper that dialogs reach.
        ExController controller = (ExController) engine.host;
        assertSame(controller, ExDialogWorker.helper);
        assertNotNull(controller.billing);
        assertNotNull(controller.reward);
        assertNotNull(controller.promotion);
        // After start, ResourceIds must hold the app's generated R ids.
        assertEquals(R.layout.ex_dialog, ResourceIds.Layout.exDialog);
        // State 22 is the one StateNames calls SCENE, with the first script line on screen.
        assertEquals(22, engine.state);
        assertEquals("Aki: Morning. Day one of the trip.", engine.screen.text);
        // line 1 goes on by itself, line 2's condition fails: the tap stops on line 3, the choice
        tap(1);
        assertEquals("\u30fbTo the park -? ? ?", engine.screen.text);
    }

    @Test
    public void menuActsOnlyWhenActiveByStateAndLastState() {
        int down = KeyEvent.ACTION_DOWN;
        // First brings the script to the choice line, so the menu taps below redraw that choice.
        tap(1);
        engine.setState(80);
        // a tap moves the cursor over the line's two choices: lower half on, upper half back
        String redraw = "showText \u30fbTo the park -? ? ?]";
        // A tap at height 400 and one at 1 both hide the cursor and redraw the choice text. They
        // differ only in the pair recorded as played: [10,-3] against [10,-1].
        assertEquals("[beginAction, hideCursor, " + redraw + " [10,-3]", tap(400));
        assertEquals("[beginAction, hideCursor, " + redraw + " [10,-1]", tap(1));
        // The third tap ends the action and resets the cursor, with nothing played.
        assertEquals("[endAction, resetCursor] []", tap(1));
        // Entering 80 kept 22, the scene state, as lastState.
        assertEquals(22, engine.lastState);
        // Back records [9,-1] on key down; its key up alone ends the action.
        assertEquals("[beginAction, hideCursor] [9,-1]", press(KeyEvent.KEYCODE_BACK, down));
        assertEquals("[endAction, resetCursor] []", press(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP));
        // Escape records [9,-3] and Menu [11,-1]. Fast forward plays nothing, sets effect 1,200
        // and later calls startEffect.
        assertEquals("[beginAction, hideCursor] [9,-3]", press(KeyEvent.KEYCODE_ESCAPE, down));
        assertEquals("[beginAction, hideCursor] [11,-1]", press(KeyEvent.KEYCODE_MENU, down));
        assertEquals("[beginAction, setEffect 1,200] []", press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, down));
        assertTrue(engine.screen.calls.contains("startEffect"));
        // In state 81, each of the four keys only ends the action and resets the cursor, playing
        // nothing.
        engine.setState(81);
        for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_MENU,
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD}) {
            assertEquals("[endAction, resetCursor] []", press(key, down));
        }
        // by the last state: from 81 none, from 40 every state (23 with a capture), from 23 only 40
        engine.setState(40);
        assertFalse(engine.menu.active);
        engine.screen.calls.clear();
        // Going from 40 to 23 activates the menu and, since the list was just cleared, records
        // exactly one captureScreen call.
        engine.setState(23);
        assertTrue(engine.menu.active);
        assertEquals("[captureScreen]", engine.screen.calls.toString());
        engine.setState(12);
        assertFalse(engine.menu.active);
        // With 12 as the last state, entering 100 makes the menu active again.
        engine.setState(100);
        assertTrue(engine.menu.active);
    }
}
