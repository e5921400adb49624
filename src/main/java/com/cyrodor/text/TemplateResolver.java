/*
 * A callback interface for TextUtil.expand that returns the replacement text for each placeholder
 * found.
 */
package com.cyrodor.text;

/**
 * Gives the text of a placeholder for TextUtil.expand: its key, how many placeholders came before
 * it and where it stands in the text built so far.
 */
public interface TemplateResolver {
    String lookup(String key, int index, int position);
}
