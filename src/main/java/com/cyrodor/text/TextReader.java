/*
 * Splits a text into tokens once and walks them with an index. split or setText fill the list and
 * reset the index, current or token read the token at the index, and next moves the index on. A
 * later split throws away the old tokens.
 */
package com.cyrodor.text;

import java.util.ArrayList;

/**
 * Reads a text token by token: the tokens are the parts between the delimiters (a text that ends
 * with the delimiter gets no empty last token). next() stays on the last token and returns false.
 */
public class TextReader {
    private final ArrayList<String> tokens = new ArrayList<String>();
    protected int index = 0;

    public final void split(String text, String delimiter) {
        tokens.clear();
        index = 0;
        if (text == null) {
            // A null text gives no tokens, so current() returns null and count() returns 0.
            return;
        }
        int start = 0;
        int end;
        while ((end = text.indexOf(delimiter, start)) != -1) {
            tokens.add(text.substring(start, end));
            start = end + delimiter.length();
        }
        // Worked example with "\n": "a\nb\n" gives a and b; "a\n\nb" gives a, an empty token and
        // b; "" gives one empty token, since the list would otherwise stay empty.
        if (start < text.length() || tokens.isEmpty()) {
            tokens.add(text.substring(start));
        }
    }

    public final void setText(String text, String delimiter) {
        split(text, delimiter);
    }

    /**
     * Reads the text line by line.
     */
    public final void setText(String text) {
        split(text, "\n");
    }

    public final String current() {
        return index < tokens.size() ? tokens.get(index) : null;
    }

    public final String token() {
        return current();
    }

    public final boolean next() {
        if (index + 1 >= tokens.size()) {
            return false;
        }
        index++;
        return true;
    }

    public final int count() {
        return tokens.size();
    }
}
