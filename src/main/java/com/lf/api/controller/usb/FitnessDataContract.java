package com.lf.api.controller.usb;

import android.net.Uri;

/**
 * A contract for communication with the Fitness Data Provider.
 */
public class FitnessDataContract 
{
  // CONTENT_URI identifies the provider among all content providers on the system.
  public static final Uri CONTENT_URI =
      Uri.parse("content://com.google.android.example.lifefitnessdemo");

  public static class Data 
  {
    /**
     * Item URIs are this path with the numeric row id added as one more segment.
     */
    public static final Uri CONTENT_URI =
        FitnessDataContract.CONTENT_URI.buildUpon().appendPath("data").build();

    /**
     * Takes the base CONTENT_URI and appends an integer representing the item id.
     */
    public static final Uri getItemUri(int itemId) 
    {
      return Data.CONTENT_URI.buildUpon().appendPath(String.valueOf(itemId)).build();
    }
  }
}
