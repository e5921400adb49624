/*
 * A one-method interface that turns a byte array into another byte array.
 */
package com.cyrodor.codec;

public interface Decoder {
    byte[] decode(byte[] data);
}
