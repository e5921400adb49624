/*
 * Plays the script assets through a ScriptPlayer attached to a ScriptContext backed by
 * SharedPreferences and a ScriptReader over the app's assets. setUp must init ScriptUtil and
 * attach the player before jumping to ch1. line is read once from currentLine, yet its contents
 * follow every advance, so the player refills that one ScriptLine rather than replacing it.
 */
package com.cyrodor.android.novel.script;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import com.cyrodor.android.novel.engine.ScriptContext;
import com.cyrodor.android.novel.engine.ScriptReader;
import com.cyrodor.android.novel.engine.ScriptUtil;
import com.cyrodor.text.LineReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the shipped script data (assets/script: ch1, ch2). */
@RunWith(RobolectricTestRunner.class)
public class ScriptPlayerTest {
    private SharedPreferences prefs;
    private ScriptContext context;
    private ScriptPlayer player;
    private ScriptLine line;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The end of ch2 later writes seen_end into these globals preferences.
        prefs = app.getSharedPreferences("globals", 0);
        context = new ScriptContext(prefs);
        ScriptReader reader = new ScriptReader(app.getAssets());
        ScriptUtil.init(context, reader);
        player = new ScriptPlayer();
        player.attach(context, reader);
        player.jumpToLabel("ch1");
        line = player.currentLine;
    }

    private void toCh2End() {
        // Three advances reach the line naming ch2, as in the first test. The jump and one more
        // advance then reach ch2's last line.
        for (int i = 0; i < 3; i++) player.advanceToUnread();
        player.jumpToLabel(line.label);
        player.advanceToUnread();
    }

    @Test
    public void playsLinesWithCommandsChangeChecksAndText() {
        assertEquals("Aki: Morning. Day one of the trip.", line.getDisplayText());
        assertEquals(2, context.environment.getInt("route"));
        assertTrue(line.skippable);
        assertEquals("res/chara/aki.png", line.sprite);
        assertEquals("bg/room.png", line.bgPath);
        assertEquals("chara/aki.png", line.layers[0][0]);
        // Every change flag is set on the first line. After commit, the next line reports only
        // what differs from this one.
        assertTrue(line.isBgChanged() && line.isBgmChanged() && line.isImageChanged());
        line.commit();

        assertTrue(player.advanceToUnread());
        assertEquals("Route 2 it is.", line.getDisplayText());
        assertFalse(line.isBgChanged() || line.isBgmChanged() || line.isImageChanged());
        assertTrue(line.isLayersChanged() && line.isSeChanged() && line.seLoop);
        line.commit();

        assertTrue(player.advanceToUnread()); // line 2's condition (route == 1) fails
        assertEquals(3, player.position);
        // The choice line carries waitMode -3, and _scpt reads 1 once it is reached.
        assertEquals(-3, line.waitMode);
        assertEquals(1, context.environment.getInt("_scpt"));
        assertEquals("\u30fbTo the park -? ? ?", line.getDisplayText());
        assertEquals("park", line.getSelection(0).resultValue);

        assertTrue(player.advanceToUnread());
        // This line carries a label instead of text; jumping to it moves play into the ch2 script.
        assertEquals("ch2", line.label);
        player.jumpToLabel(line.label);
        assertEquals("\"voice/aki_001.ogg\"", line.voiceTag);
        assertTrue(player.advanceToUnread());
        // Reaching ch2's last line stores seen_end as 1 in the globals. A further advance then
        // returns false because the script has ended.
        assertEquals("1", prefs.getString("seen_end", null));
        assertFalse(player.advanceToUnread());
        assertEquals(" 1 *2", context.environment.history.dump(false));
    }

    @Test
    public void skipsAndRewindsAcrossScriptsThroughHistory() {
        toCh2End();
        // Skipping starts from ch2's first line. locationKey reads as script name, #, position.
        player.startSkipping();
        assertEquals("ch2#0", player.locationKey());
        // Each retreat steps back through history, crossing into ch1 at position 4, then the
        // choice, then 1, then 0. Position 2 is never visited because its condition failed. At 0 a
        // further retreat returns false and stays.
        assertTrue(player.retreatToUnread());
        assertEquals("ch1#4", player.locationKey());
        assertTrue(player.retreatToUnread());
        // The raw text keeps the choice's line breaks, unlike its display text.
        assertEquals("\u30fbTo the park\n\n- ? ? ?\n\n", line.text);
        assertTrue(player.retreatToUnread());
        assertEquals("ch1#1", player.locationKey());
        assertTrue(player.retreatToUnread());
        assertFalse(player.retreatToUnread());
        assertEquals("ch1#0", player.locationKey());

        // skipForward retraces 1, 3 and 4, then enters ch2#0. Moving on to ch2#1 returns false
        // even though the place did change.
        assertTrue(player.skipForward());
        assertEquals("ch1#1", player.locationKey());
        assertTrue(player.skipForward());
        assertEquals("ch1#3", player.locationKey());
        assertTrue(player.skipForward());
        assertTrue(player.skipForward());
        assertEquals("ch2#0", player.locationKey());
        assertFalse(player.skipForward());
        assertEquals("ch2#1", player.locationKey());
        assertFalse(player.skipForward()); // at the end of the latest script the place stays
        assertEquals("ch2#1", player.locationKey());

        // The first retreat's result is not checked; two retreats from ch2#1 lead to ch1#4.
        player.retreatToUnread();
        assertTrue(player.retreatToUnread());
        assertEquals("ch1#4", player.locationKey());
        // Stopping puts the player back at ch2#1, the furthest point reached, and interactive
        // becomes true.
        player.stopSkipping();
        assertEquals("ch2#1", player.locationKey());
        assertTrue(player.interactive);
    }

    @Test
    public void dumpsLineAndPlayer() {
        LineReader text = new LineReader();
        text.load(line.getDisplayText());
        // The dump lists the line's wait, condition, images, sounds and text settings, then its
        // numbered text row read through the LineReader loaded with the display text.
        assertEquals("Wait: 0+\nCondition: true\n\nBG: bg/room.png\nChara:\n (L) chara/aki.png,,\n"
                + "Effect: \nBGM: bgm/morning.ogg\nSE: \nTextMode: 0\nTextColor: 255,255,255\n"
                + "TextName: \"Aki: \"\n\n# 1|34|Aki: Morning. Day one of the trip.|\n", line.toDebugString(text));
        // seek(3) moves to the choice line, whose dump ends with each selection and its result
        // value.
        player.seek(3);
        assertTrue(line.toDebugString(new LineReader()).endsWith("Selections:\n [0]\"To the park\"\n  -> \"park\"\n"
                + " [1]\"Stay home\"\n  -> \"home\""));
        // toString gives the script name, its table, the position and the history.
        assertEquals("\"ch1\"(table 1) #3\n\nHistory:  *1:ch1", player.toString());
    }
}
