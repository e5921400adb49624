/*
 * A TextReader split on newlines that also keeps the whole text, for toString and isEmpty.
 */
package com.cyrodor.text;

/**
 * A TextReader over the lines of a text, which it keeps.
 */
public final class LineReader extends TextReader {
    private String text = "";

    public final void load(String text) {
        this.text = text;
        setText(text);
    }

    public final void rewind() {
        // Goes back to the first line without splitting the text again.
        index = 0;
    }

    public final boolean isEmpty() {
        return text == null || text.length() == 0;
    }

    @Override
    public final String toString() {
        return text;
    }
}
