/*
 * Routes menu input (touch, back, fast-forward, exit and help) to the screen and audio of a
 * NovelBase parent. Every handler only acts while active is set; otherwise it ends the screen
 * action and resets the cursor. refreshActive recomputes active from the engine's current and
 * previous state and captures the screen on some transitions. An accepted input begins a screen
 * action, usually plays a sound and asks the engine to refresh.
 */
package com.cyrodor.android.novel;

import com.cyrodor.android.audio.AudioController;
import com.cyrodor.android.novel.display.Screen;
import com.cyrodor.android.novel.ui.SystemUi;
import com.cyrodor.cache.TouchEvent;

public final class MenuController {

    private NovelBase engine;
    private Screen screen;
    private AudioController player;
    
    /**
     * Set only by refreshActive and read by every input handler.
     */
    boolean active = false;

    /**
     * Copies the parent's screen and audio references once, so the parent must have set both
     * before this runs.
     */
    MenuController(NovelBase parent) {
        engine= parent;
        screen = parent.screen;
        player = parent.audio;
    }

    final void handleTouch(TouchEvent cursor) {
        int sound = -1;
        int index = cursor.getIndex();
        int lastIndex = cursor.getLastIndex();
        int lastItem = cursor.getCount() - 1;
        // An unchanged index counts as no move, so the cursor is reset instead of playing a sound.
        if (!active || index == lastIndex) {
            screen.endAction();
            screen.resetCursor();
            return;
        }
        screen.beginAction();
        screen.hideCursor();
        if (!screen.isReady()) {
            // While the screen is not ready, the sound depends on the "u_r" setting: -1 if it is
            // set, -3 if not.
            sound = engine.settings.isSet("u_r") ? -1 : -3;
        } else if (index >= 0 && index <= lastItem
                && (lastItem <= 1 || index != lastItem || lastIndex != 0)
                && (index > lastIndex || lastItem > 1 && index == 0 && lastIndex == lastItem)) {
            // Forward moves, including a wrap from last to first, give -3. With count 4: 3
            // to 0 gives -3, 0 to 3 gives -1. With count 2 there is no wrap rule: 0 to 1 gives -3,
            // 1 to 0 gives -1.
            sound = -3;
        }
        // The sound stays -1 when no branch matched, for example after a backward move or an index
        // outside 0 to lastItem.
        player.play(10, sound);
        engine.refresh();
    }

    final void refreshActive(boolean flush) {
        // Clearing active first means any path that does not set it leaves input disabled.
        active = false;
        switch (engine.state) {
            case 81: 
            case 82:
            case 83:
                // The dialog input states 81 to 83 always stay inactive.
                return;
            case 62: 
            case 63:
            case 61: 
            case 60:
                // Gallery states 60 to 63 fall through to case 80, so they capture the screen and
                // become active; state 80 becomes active without a capture.
                screen.captureScreen();
            case 80: 
                active = true;
                return;
            case 21:
                // SCENE_START captures the screen but stays inactive.
                screen.captureScreen();
                return;
            default:
                // With flush set, help, config, load and history menus become active whatever the
                // previous state was.
                if (flush) {
                    switch (engine.state) {
                        case 100: 
                        case 72: 
                        case 70: 
                        case 51: 
                        case 50: 
                            active = true;
                            return;
                    }
                }
                // Otherwise the result depends on the previous state. For example, leaving
                // SCENE_MENU (40) always activates input and also captures the screen when the new
                // state is 80, 24 or 23.
                switch (engine.lastState) {
                    case 40:
                        active = true;
                        switch (engine.state) {
                            default: 
                                return;
                            case 80: 
                            case 24: 
                            case 23:
                                screen.captureScreen();
                                return;
                        }
                    case 100:
                        switch (engine.state) {
                            case 12: 
                            case 11:
                                screen.captureScreen();
                                break;
                        }
                        active = true;
                        return;
                    case 70:
                        switch (engine.state) {
                            case 12: 
                            case 40:
                                // There is no break here, but this is the last case, so control
                                // goes on to set active.
                                screen.captureScreen();
                        }
                        active = true;
                        return;
                    case 50: 
                    case 51:
                        switch (engine.state) { 
                            case 40: 
                            case 11:
                                screen.captureScreen();
                        }
                        active = true;
                        return;
                    case 23:
                        // Coming from SCENE_WAIT, only a move to SCENE_MENU activates input.
                        switch (engine.state) { 
                            case 40: 
                                active = true;
                        }
                        return;
                    case 72:
                        active = true;
                        return;
                    case 12: 
                    case 11:
                        // Coming from a title menu, only moves to help, config, history or load
                        // activate input, without a capture.
                        switch (engine.state) {
                            case 100: 
                            case 70: 
                            case 51: 
                            case 50: 
                                active = true;
                        }
                        return;
                    case 80:
                        // Coming from DIALOG, only SCENE_WAIT captures the screen and activates
                        // input. Any previous state not listed leaves input inactive.
                        switch (engine.state) {
                            case 23: 
                                screen.captureScreen();
                                active = true;
                        }
                        return;
                }
        }
    }

    final void onBack(boolean pushed) {
        if (!active || !pushed) {
            screen.endAction();
            screen.resetCursor();
        } else {
            screen.beginAction();
            screen.hideCursor();
            // Back and exit share sound id 9 and differ only in the second argument: -1 for back,
            // -3 for exit.
            player.play(9, -1);
            engine.refresh();
        }
    }

    final void onFastForward(boolean pushed) {
        if (!active || !pushed) {
            screen.endAction();
            screen.resetCursor();
        } else {
            screen.beginAction();
            // The effect is set before the refresh and started after it, and no sound is played.
            screen.setEffect(1,200);
            engine.refresh();
            screen.startEffect();
        }
    }

    final void onExit(boolean pushed) {
        if (!active || !pushed) {
            screen.endAction();
            screen.resetCursor();
        } else {
            screen.beginAction();
            screen.hideCursor();
            player.play(9, -3);
            engine.refresh();
        }
    }

    final void onHelp(boolean pushed) {
        if (active && pushed) {
            screen.beginAction();
            screen.hideCursor();
            // The help sound takes -3 when the system UI is visible and -1 otherwise.
            if (SystemUi.isVisible()) {
                player.play(11, -3);
            } else {
                player.play(11, -1);
            }
            engine.refresh();
        } else {
            screen.endAction();
            screen.resetCursor();
        }
    }
}
