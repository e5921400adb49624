/*
 * An index over a set number of items that remembers the previous index. move is the only way to
 * step, and it keeps the index between 0 and count - 1. setCount comes before the first move,
 * since the count starts at 0.
 */
package com.cyrodor.cache;

/**
 * A counter over a number of items with the index of the current item and of the one before it.
 */
public final class TouchEvent {
    /** Whether the index runs round from the last item to the first; kept as given. */
    final boolean wrap;
    private int count = 0;
    private int index = 0;
    private int lastIndex = 0;

    public TouchEvent(boolean wrap) {
        this.wrap = wrap;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    public final void reset() {
        index = 0;
        lastIndex = 0;
    }

    /**
     * Moves the index by step, the old index becoming the last index; past the last item it runs
     * round to the first only when wrap, else it stays on the last; it stops at the first.
     */
    public final void move(int step) {
        // With count 3 and index 2, move(1) gives 0 when wrap and stays at 2 otherwise, and
        // lastIndex becomes 2 either way. With count 0 the index ends at 0, because count - 1 is
        // -1 and the check below lifts it.
        lastIndex = index;
        index += step;
        if (index >= count) {
            index = wrap ? 0 : count - 1;
        }
        if (index < 0) {
            index = 0;
        }
    }

    public final int getIndex() {
        return index;
    }

    public final int getLastIndex() {
        return lastIndex;
    }
}
