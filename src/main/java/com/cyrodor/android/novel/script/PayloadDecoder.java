/*
 * Turns a byte array into a string by reading it as UTF-8, with no other change to the bytes.
 */
package com.cyrodor.android.novel.script;

import java.nio.charset.StandardCharsets;

/**
 * Turns the settings payload into its text. The payload is hidden data: its bytes pass through
 * unchanged, read as UTF-8 text; nothing is decoded here.
 */
public final class PayloadDecoder {
    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
