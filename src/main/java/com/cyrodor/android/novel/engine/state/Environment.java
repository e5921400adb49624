/*
 * Session-side state of a script: the variables inherited from VariableStore, a History of the
 * table ids played that scriptChanged feeds, and the autoProceed flag that proceed sets. History
 * keeps every entry along with a cursor. Adding an entry puts the cursor back on the newest one.
 * back and forward move it one step, and past records when a step had nowhere to go.
 */
package com.cyrodor.android.novel.engine.state;

import com.cyrodor.android.novel.engine.ScriptUtil;

import java.util.ArrayList;

/**
 * The session's variables, the history of the scripts played, and the request to go on by itself
 * that a line makes (proceed).
 */
public final class Environment extends VariableStore {
    public final History history = new History();
    /**
     * Set by proceed and never cleared in this class.
     */
    public boolean autoProceed = false;

    public final int get(String key) {
        // Same as getInt: an absent or non-numeric variable gives 0.
        return getInt(key);
    }

    public final void proceed() {
        autoProceed = true;
    }

    public final void scriptChanged(String name) {
        // Records the table id of the name, or 0 for a name with no table, and moves the cursor
        // back to this newest entry.
        history.add(ScriptUtil.tableId(name));
    }

    /**
     * The table ids of the scripts played, oldest first, with a cursor that skipping moves along
     * them; reset puts it back on the latest.
     */
    public static final class History {
        private final ArrayList<Integer> tables = new ArrayList<Integer>();
        /**
         * -1 while no table has been added; otherwise an index into tables.
         */
        private int cursor = -1;
        /** Whether the last step found no entry: current() then names no table. */
        private boolean past = false;

        final void add(int table) {
            tables.add(table);
            reset();
        }

        public final void back() {
            // Worked example with tables [3, 7, 9]: the cursor starts at 2; back gives 7, and back
            // again gives 3. A third back sets past, so current() is 0 while the cursor stays at
            // 0. A forward from there clears past and moves to index 1, giving 7.
            past = !canGoBack();
            if (!past) {
                cursor--;
            }
        }

        public final void forward() {
            past = !canGoForward();
            if (!past) {
                cursor++;
            }
        }

        /**
         * 0 (no table) while empty, or when the last step went past either end.
         */
        public final int current() {
            // cursor is below 0 only while empty, because add always resets it to the last index.
            return cursor < 0 || past ? 0 : tables.get(cursor);
        }

        public final void reset() {
            cursor = tables.size() - 1;
            past = false;
        }

        public final boolean canGoBack() {
            // False at the first entry and while empty.
            return cursor > 0;
        }

        public final boolean canGoForward() {
            return cursor < tables.size() - 1;
        }

        /**
         * The ids (with names, the tables' names too), the cursor's marked with "*".
         */
        public final String dump(boolean names) {
            // Worked example: tables [3, 7] with the cursor on 7 give " 3 *7". With names, each id
            // is followed by ":" and its table name, printed as null when the id has none.
            StringBuffer buffer = new StringBuffer("");
            for (int i = 0; i < tables.size(); i++) {
                buffer.append(i == cursor ? " *" : " ").append(tables.get(i));
                if (names) {
                    buffer.append(":").append(ScriptUtil.tableName(tables.get(i)));
                }
            }
            return buffer.toString();
        }
    }
}
