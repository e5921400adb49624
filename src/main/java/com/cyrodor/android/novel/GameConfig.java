/*
 * Holds the game's settings as a static string table that is filled from a decoded payload and
 * then read through isEnabled and getValue. setEncodedData must run before load, because load
 * parses encodedData line by line into the cache and then derives the advert flag, the debug flags
 * and the ticket data from it. setValue writes to the same table, and describe prints it with the
 * ticket shown through the TicketManager.
 */
package com.cyrodor.android.novel;

import com.cyrodor.text.TextReader;
import com.cyrodor.android.app.AppFlags;
import com.cyrodor.android.store.ticket.TicketManager;
import com.cyrodor.android.novel.script.PayloadDecoder;

import java.util.HashMap;

public final class GameConfig {

    public static boolean advertEnabled = false;
    public static TicketManager ticket = new TicketManager();

    private static HashMap<String, String> cache = new HashMap<String, String>();
    /**
     * Stays null until setEncodedData runs, and load reads it.
     */
    private static String encodedData = null;

    public static final void load() {
        TextReader reader = new TextReader();
        TextReader inner = new TextReader();
        
        // Each line holds a tab separated key and value
        reader.setText(encodedData);
        // The do-while parses the current line before advancing, so the first line is always read.
        // Only the first two tab fields of a line are used, and a repeated key overwrites the
        // earlier value.
        do {
            inner.setText(reader.current(), "\t");
            String key = inner.current();
            inner.next();
            String value = inner.current();
            cache.put(key, value);
        } while(reader.next());
        
        advertEnabled = isEnabled("advert");
        if (isEnabled("debug") && getValue("debug").indexOf("http://") == 0) {
            AppFlags.debug = false;
            AppFlags.debugUrl = getValue("debug");
        } else {
            AppFlags.debug = isEnabled("debug");
        }
        
        if (isEnabled("ticket")) {
            ticket.load(getValue("ticket"));
        }
    }

    public static final void setValue(String key, String value) {
        cache.put(key, value);
    }

    public static final void setEncodedData(int[] array) {
        byte[] b = new byte[array.length];
        int length = array.length;
        for (int n = 0; n < length; n++) {
            // The cast keeps only the low 8 bits of each int, so 300 becomes 44.
            b[n] = (byte) array[n];
        }
        encodedData = PayloadDecoder.decode(b);
    }

    public static final boolean isEnabled(String key) { 
        // A missing key or the value "0" counts as off; "1" or "yes" counts as on.
        return (cache.containsKey(key) && !cache.get(key).equals("0"));
    }

    public static final String describe() {
        StringBuffer buffer = new StringBuffer("");
        for (String key : cache.keySet()) {
            // The ticket entry is printed from the loaded TicketManager rather than from its raw
            // value.
            if (key.equals("ticket")) {
                buffer.append(key).append(":\n").append(ticket.toString());
                continue;
            }
            buffer.append(key).append(": ").append(getValue(key)).append("\n");
        }
        return buffer.toString();
    }

    public static final String getValue(String key) {
        return cache.get(key);
    }
}
