/*
 * Loads key=value lines into a map and answers lookups, falling back to the key itself.
 */
package com.cyrodor.text;

import java.util.HashMap;

/** The ex screens' strings: one "key=value" a line; blank lines and lines starting with # are skipped. */
public final class LangStrings {

    private HashMap<String, String> strings = new HashMap<String, String>();

    /**
     * Entries are added to those already loaded, so a later line with the same key wins; null text
     * is ignored.
     */
    public void load(String text) {
        if (text == null) {
            return;
        }
        for (String line : text.split("\r?\n")) {
            // eq > 0 skips a line with no = as well as one starting with =. The key is trimmed,
            // but the value is kept as written, except that each literal backslash-n becomes a
            // newline.
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#")) {
                strings.put(line.substring(0, eq).trim(), line.substring(eq + 1).replace("\\n", "\n"));
            }
        }
    }

    /** A key with no string gives the key itself, so a missing entry still shows. */
    public String getString(String key) {
        String value = strings.get(key);
        return value == null ? key : value;
    }
}
