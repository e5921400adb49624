/*
 * Keeps the tickets from one comma-separated string: load replaces the whole list, and toString
 * prints the tickets back one to a line, each after a space.
 */
package com.cyrodor.android.store.ticket;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ticket list of the game settings: ticket ids parted by commas.
 */
public final class TicketManager {
    private final ArrayList<String> tickets = new ArrayList<String>();

    public final void load(String list) {
        tickets.clear();
        // String.split drops trailing empty parts, so "a,b," gives [a, b], while "a,,b" keeps an
        // empty ticket between a and b.
        tickets.addAll(Arrays.asList(list.split(",")));
    }

    /**
     * One ticket a line.
     */
    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer("");
        for (String ticket : tickets) {
            buffer.append(" ").append(ticket).append("\n");
        }
        return buffer.toString();
    }
}
