/*
 * Converts a byte array to hex text, two characters per byte; null input returns null and an empty
 * array returns an empty string.
 */
package com.dradatro.android.webservice.util;

public class HexEncoder {
    // Encodes the bytes as lowercase hexadecimal, high nibble first.
    public static String encodeHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Shifting a negative byte sign-extends it to int, so the mask keeps only four bits.
            // Byte -1 gives 15 twice, written "ff", and 0x0A gives 0 then 10, written "0a".
            int nibble = (bytes[i] >>> 4) & 15;
            for (int remaining = 2; remaining != 0; remaining--) {
                if (nibble < 0 || nibble > 9) {
                    stringBuffer.append((char) ((nibble - 10) + 97));
                } else {
                    stringBuffer.append((char) (nibble + 48));
                }
                nibble = bytes[i] & 15;
            }
        }
        return stringBuffer.toString();
    }
}
