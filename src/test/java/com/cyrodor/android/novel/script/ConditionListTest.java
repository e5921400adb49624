/*
 * Checks how ConditionList parses and evaluates condition strings against a VariableStore and an
 * Environment. Each holds call builds a new list from its string, so no result carries over
 * between checks.
 */
package com.cyrodor.android.novel.script;

import static org.junit.Assert.*;

import com.cyrodor.android.novel.engine.state.Environment;
import com.cyrodor.android.novel.engine.state.VariableStore;

import org.junit.Test;

public class ConditionListTest {
    private final VariableStore store = new VariableStore();
    private final Environment env = new Environment();

    private boolean holds(String condition) {
        return new ConditionList(condition).evaluate(store, env);
    }

    @Test
    public void comparesNumbersStoreBeforeEnvironment() {
        env.set("a", 3);
        env.set("b", 5);
        // b is 5 in the environment but 7 in the store, and the assertions hold only if the
        // store's 7 wins. The unset name none compares equal to -1, and a ?? 3 is expected to hold
        // as well.
        store.set("b", 7);
        assertTrue(holds("a == 3") && holds("a != 4") && holds("b > 6") && holds("a < b")
                && holds("b >= 7") && holds("a <= 3") && holds("none == -1") && holds("a ?? 3"));
        assertFalse(holds("a != 3") || holds("b > 7") || holds("b < 7") || holds("a >= 4")
                || holds("b <= 6") || holds("b == 5"));
        // Conditions joined by & must all hold. Here c is set nowhere, so c == 0 fails the whole
        // list.
        ConditionList list = new ConditionList("a == 3&b == 5&c == 0");
        assertFalse(list.isSatisfied());
        assertFalse(list.evaluate(store, env));
        assertTrue(holds("a == 3&b == 7") && !list.isSatisfied());
    }

    @Test
    public void matchesWholeEntriesOfSlashLists() {
        // =~ holds when the value equals one whole slash-separated entry, ignoring case: Bob
        // matches BOB but not bo. !~ is its negation.
        env.values.put("name", "Bob");
        // An unset name is compared as its own text: cd is found in ab/cd, but c is not.
        assertTrue(holds("name =~ ann/BOB") && holds("name !~ ann/bo") && holds("cd =~ ab/cd"));
        assertFalse(holds("name =~ bo/b") || holds("c =~ ab/cd") || holds("name !~ bob"));
        // "/" never matches an entry of a//b, so =~ fails and !~ holds.
        assertTrue(!holds("/ =~ a//b") && holds("/ !~ a//b"));
        // Once the store has name, it overrides the environment's Bob, just as with numbers.
        store.values.put("name", "cat");
        assertTrue(holds("name =~ dog/cat") && !holds("name =~ bob"));
    }
}
