/*
 * Tests GameConfig by feeding it text payloads and checking the flags and values that load() sets,
 * plus the names StateNames gives to state numbers.
 */
package com.cyrodor.android.novel;

import static org.junit.Assert.*;

import com.cyrodor.android.app.AppFlags;

import org.junit.Test;

public class GameConfigTest {
    private static void load(String text) {
        // Each char becomes its own int code, one element per character, which setEncodedData
        // takes as the payload.
        int[] data = new int[text.length()];
        for (int i = 0; i < data.length; i++) data[i] = text.charAt(i);
        GameConfig.setEncodedData(data);
        GameConfig.load();
    }

    @Test
    public void loadsSettingsFromPayload() {
        load("advert\t1\n"); // no debug entry: debug stays off
        assertFalse(AppFlags.debug);
        // Entries are key, tab, value, ending in a newline. The comma-separated ticket value is
        // listed entry by entry in describe, while advert is shown on one line.
        load("advert\t1\ndebug\t1\nsound\t0\nticket\tT1,T2\nreward_params\tp=1\n");
        assertTrue(GameConfig.advertEnabled && AppFlags.debug);
        assertFalse(GameConfig.isEnabled("sound") || GameConfig.isEnabled("absent"));
        assertEquals("p=1", GameConfig.getValue("reward_params"));
        String described = GameConfig.describe();
        assertTrue(described.contains("ticket:\n T1\n T2\n") && described.contains("advert: 1\n"));

        // A debug value that is a URL instead of 1 leaves debug off and is kept as debugUrl. The
        // final advert 0 entry has no trailing newline, yet it still clears advertEnabled, which
        // was true after the previous load.
        load("debug\thttp://debug.example/\nadvert\t0");
        assertFalse(AppFlags.debug || GameConfig.advertEnabled);
        assertEquals("http://debug.example/", AppFlags.debugUrl);
    }

    @Test
    public void namesStates() {
        // 22 is the number named SCENE, which NovelEngineStartTest expects right after start; an
        // unknown number such as 99 gives a question mark.
        assertEquals("SCENE", StateNames.getStateName(22));
        assertEquals("?", StateNames.getStateName(99));
    }
}
