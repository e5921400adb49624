/*
 * Static helpers over one ScriptContext and ScriptReader, which init must set before any other
 * call because every lookup reads them. Resources come from the reader by kind and id, and
 * conditions, table names and table ids build on that lookup. placeholders is a copy of the
 * variables that only refresh rebuilds, so it lags behind variable changes until refresh runs
 * again.
 */
package com.cyrodor.android.novel.engine;

import com.cyrodor.android.novel.script.ConditionList;

import java.util.HashMap;
import java.util.Locale;

/**
 * Lookups of the script data for the script lines; init hands it the context and the reader.
 */
public final class ScriptUtil {
    /** The variables' values by name for @{name} in texts: globals over the session's. */
    public static final HashMap<String, String> placeholders = new HashMap<String, String>();
    private static ScriptContext context;
    private static ScriptReader reader;

    public static void init(ScriptContext scriptContext, ScriptReader scriptReader) {
        context = scriptContext;
        reader = scriptReader;
        refresh();
    }

    /**
     * The resource string of a kind (see ScriptReader) by id; null for none.
     */
    public static String resource(int kind, int id) {
        return reader.resource(kind, id);
    }

    /**
     * A line with no condition string (id 0) holds; else its ConditionList over the globals, then
     * the session.
     */
    public static boolean checkCondition(int id) {
        String condition = resource(6, id);
        // The condition text is parsed anew on every call and evaluated against both stores.
        return condition == null || new ConditionList(condition).evaluate(context.globals, context.environment);
    }

    public static void refresh() {
        placeholders.clear();
        placeholders.putAll(context.environment.values);
        // Globals are copied last, so when a global and a session variable share a name, the
        // global's value is the one kept.
        placeholders.putAll(context.globals.values);
    }

    public static String formatNumber(int digits, int number) {
        // Zero-padded to the width: formatNumber(3, 7) gives "007". A longer number is not cut, so
        // (2, 123) gives "123"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%0" + digits + "d", number);
    }

    /**
     * A colour column holds 0xRRGGBB; 0 is the default, white.
     */
    public static int toColor(int code) {
        // Only the low 24 bits count: 0x12345678 gives 0x345678. Because 0 means white, black
        // cannot be given as 0, but 0x1000000 masks to 0 and gives black.
        return code == 0 ? 0xffffff : code & 0xffffff;
    }

    /**
     * A choice text that is a whole number carries that value.
     */
    public static boolean hasValue(String text) {
        // Allows only an optional minus sign and digits: "-12" counts, while "+3", "1.0" and "" do
        // not.
        return text != null && text.matches("-?[0-9]+");
    }

    public static int toValue(String text) {
        // Call hasValue first; text that is not a whole number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(text);
    }

    public static String tableName(int id) {
        return resource(0, id);
    }

    /**
     * 0 when no table has that name.
     */
    public static int tableId(String name) {
        // Scans ids from 1 upward and stops at the first id with no name, so a name after a gap is
        // not reached: with names for ids 1, 2 and 4, the name of id 4 gives 0.
        for (int id = 1; tableName(id) != null; id++) {
            if (tableName(id).equals(name)) {
                return id;
            }
        }
        return 0;
    }

    public static String describe(String name) {
        // An unknown name gives "table 0".
        return "table " + tableId(name);
    }
}
