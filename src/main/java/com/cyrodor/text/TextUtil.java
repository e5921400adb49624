/*
 * Two static text helpers: measure counts display cells, and expand fills placeholder marks
 * through a TemplateResolver.
 */
package com.cyrodor.text;

public final class TextUtil {

    /**
     * Width of a text in half-width cells: a character above U+00FF takes two unless halfWidth.
     * With trim, blanks at either end are left out.
     */
    public static int measure(String text, boolean halfWidth, boolean trim) {
        if (text == null) {
            return 0;
        }
        if (trim) {
            text = text.trim();
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Worked example: "aあ" gives 1 + 2 = 3, or 2 with halfWidth; characters up to U+00FF
            // count as 1.
            width += !halfWidth && text.charAt(i) > 0xff ? 2 : 1;
        }
        return width;
    }

    /**
     * Replaces each open + key + close in the text by what the resolver gives for the key; with no
     * resolver the key stays, without its marks. An open mark with no close stays as it is; null
     * gives null.
     */
    public static String expand(String text, String open, String close, TemplateResolver resolver) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int start = 0;
        int count = 0;
        int at;
        while ((at = text.indexOf(open, start)) != -1) {
            int end = text.indexOf(close, at + open.length());
            if (end == -1) {
                // When an open mark has no close, the scan ends and the rest of the text, from the
                // last point written, is copied as it is.
                break;
            }
            out.append(text, start, at);
            String key = text.substring(at + open.length(), end);
            // Worked example with open "@{", close "}" and a resolver giving Ann: "Hi @{n}!"
            // becomes "Hi Ann!", with index 0 and position 3, the length of "Hi " already written.
            // The index counter only grows when a resolver is given.
            out.append(resolver == null ? key : resolver.lookup(key, count++, out.length()));
            start = end + close.length();
        }
        return out.append(text.substring(start)).toString();
    }
}
