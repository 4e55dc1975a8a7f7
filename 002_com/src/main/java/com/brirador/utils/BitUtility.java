package com.brirador.utils;

/**
 * Conversions between numbers and their bytes, most significant byte first.
 */
public final class BitUtility {

    private BitUtility() {
    }

    /**
     * The 8 bytes of the IEEE 754 bits of the value (Double.doubleToLongBits).
     */
    public static byte[] toBytes(double value) {
        long bits = Double.doubleToLongBits(value);
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) bits;
            bits >>>= 8;
        }
        return bytes;
    }
}
