/*
 * Converts a byte array to lowercase hexadecimal text, two characters per byte with the high
 * nibble first. It returns null for null input and an empty string for an empty array.
 */
package com.dradatro.android.webservice.utils;

/**
 * General util class
 *
 */
public class Utils
{
    public static String toHex(byte[] bytes)
    {
        if (bytes == null)
        {
            return null;
        }

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // The mask drops the sign bits of the promoted byte, so 0xAB gives quartet 10 here and
            // then 11, at the low-nibble step, producing "ab".
            int quartet = (bytes[i] >>> 4) & 0x0f;
            for (int twoHalfs = 0; twoHalfs < 2; twoHalfs++)
            {
                if (quartet >= 0 && quartet <= 9)
                {
                    hexString.append((char) ('0' + quartet));
                }
                else
                {
                    hexString.append((char) ('a' + (quartet - 10)));
                }
                quartet = bytes[i] & 0x0f;
            }
        }
        return hexString.toString();

    }
}
