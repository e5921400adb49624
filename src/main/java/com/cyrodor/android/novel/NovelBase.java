/*
 * Activity that wires the script engine together and feeds it input. onCreate builds the shared
 * ScriptContext and ScriptReader first and hands them to ScriptUtil and the player. It then makes
 * the screen, audio, menu and host, jumps to table 1 and shows its line. Later touches and keys
 * drive the same player and menu. state and lastState change only through setState, which keeps
 * the previous value.
 */
package com.cyrodor.android.novel;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyrodor.android.audio.AudioController;
import com.cyrodor.android.novel.display.Screen;
import com.cyrodor.android.novel.engine.ScriptContext;
import com.cyrodor.android.novel.engine.ScriptReader;
import com.cyrodor.android.novel.engine.ScriptUtil;
import com.cyrodor.android.novel.engine.state.VariableStore;
import com.cyrodor.android.novel.script.ScriptPlayer;
import com.cyrodor.android.ui.ScriptHost;
import com.cyrodor.cache.TouchEvent;

/**
 * The engine's activity: on create it builds the engine, keeps the app's ScriptHost and opens the
 * first script of the script data; a tap goes on in the script, or to the menu while it is
 * active; keys go to the menu.
 */
public abstract class NovelBase extends Activity {
    public Screen screen;
    public AudioController audio;
    /** The user's settings: the global variables. */
    public VariableStore settings;
    public int state = 0;
    public int lastState = 0;
    protected ScriptContext context;
    protected ScriptPlayer player;
    protected MenuController menu;
    protected ScriptHost host;

    protected abstract ScriptHost createDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The global variables persist in the private preferences file named globals, which the
        // ScriptContext constructor reads at once.
        context = new ScriptContext(getSharedPreferences("globals", MODE_PRIVATE));
        ScriptReader reader = new ScriptReader(getAssets());
        // ScriptUtil.init must run before anything asks for a table name, since tableName reads
        // through the reader handed in here; init also fills the placeholders from this context.
        ScriptUtil.init(context, reader);
        player = new ScriptPlayer();
        player.attach(context, reader);
        screen = new Screen();
        audio = new AudioController();
        settings = context.globals;
        // The menu is built before the setState call below, because setState calls
        // menu.refreshActive.
        menu = new MenuController(this);
        host = createDialog();
        // Starts at the table with id 1 among res.txt's kind 0 rows.
        player.jumpToLabel(ScriptUtil.tableName(1));
        setState(22);
        refresh();
    }

    public final void setState(int next) {
        // The old state moves to lastState before the new one replaces it, and the menu is
        // refreshed with false on every change.
        lastState = state;
        state = next;
        menu.refreshActive(false);
    }

    /**
     * Shows the current line.
     */
    final void refresh() {
        screen.showText(player.currentLine.getDisplayText());
    }

    /**
     * Jumps where the line says to go, else to the next line that holds, and again while the line
     * reached asks to go on by itself.
     */
    final void advance() {
        // A line with a label always jumps; only a line without one can end the loop early, when
        // advanceToUnread returns false. The loop repeats while the line reached has autoAdvance
        // set, so a run of such lines passes in one tap, and only the line where it stops is
        // shown.
        do {
            if (player.currentLine.label != null) {
                player.jumpToLabel(player.currentLine.label);
            } else if (!player.advanceToUnread()) {
                break;
            }
        } while (player.currentLine.autoAdvance);
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch acts, so one tap is handled once rather than on both down
        // and up.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (menu.active) {
                // The cursor over the shown line's choices: a tap on the lower half moves it on, on
                // the upper half back.
                TouchEvent cursor = player.currentLine.selectionCount;
                // Worked example: on a display 1920 pixels high, a release at y 700 gives 1400 <
                // 1920 and a step of -1; at y 1200 it gives 2400 and a step of +1. TouchEvent.move
                // then keeps the index in range.
                cursor.move(event.getY() * 2 < getResources().getDisplayMetrics().heightPixels ? -1 : 1);
                menu.handleTouch(cursor);
            } else {
                advance();
            }
        }
        // Every touch event is consumed, including the down and move events that do nothing here.
        return true;
    }

    /**
     * Shared by key down and key up, with pushed telling the menu which one it is. Returning true
     * keeps these keys from the default Activity handling, so behaviour such as back finishing the
     * activity never runs for them.
     */
    private boolean key(int keyCode, boolean pushed) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            menu.onBack(pushed);
            return true;
        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            menu.onFastForward(pushed);
            return true;
        case KeyEvent.KEYCODE_ESCAPE:
            menu.onExit(pushed);
            return true;
        case KeyEvent.KEYCODE_MENU:
            menu.onHelp(pushed);
            return true;
        }
        // Any other key returns false, so onKeyDown and onKeyUp fall back to the Activity's own
        // handling.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return key(keyCode, true) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return key(keyCode, false) || super.onKeyUp(keyCode, event);
    }
}
