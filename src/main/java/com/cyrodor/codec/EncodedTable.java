/*
 * A Decoder that keeps the int table it is given and returns its input array itself from decode.
 */
package com.cyrodor.codec;

/**
 * Holds the table it is handed (hidden data). It decodes nothing: the data passes through unchanged.
 */
public final class EncodedTable implements Decoder {
    public final int[] table;

    public EncodedTable(int[] table) {
        this.table = table;
    }

    @Override
    public final byte[] decode(byte[] data) {
        return data;
    }
}
