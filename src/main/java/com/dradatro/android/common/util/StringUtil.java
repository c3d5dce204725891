/*
 * Static helpers for Base64 encoding, day.month.year date formatting and null-or-empty string
 * checks.
 */
package com.dradatro.android.common.util;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class StringUtil
{
  public static byte[] encodeBase64(byte[] file)
    throws IOException
  {
    // A null or zero-length input returns an empty array without calling the encoder.
    return (file != null) && (file.length != 0) ? Base64.encode(file) : new byte[0];
  }

  public static String formatDate(long time)
  {
    return new SimpleDateFormat("dd.MM.yyyy").format(Long.valueOf(time));
  }

  public static boolean isEmpty(String s)
  {
    return (s == null) || (s.length() == 0);
  }
}
