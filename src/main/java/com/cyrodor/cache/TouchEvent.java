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

    public final int getIndex() {
        return index;
    }

    public final int getLastIndex() {
        return lastIndex;
    }
}
