/*
 * Holds the bundle listing response; the JSON "included" array is read into the list of archives.
 */
package com.dradatro.android.content.net.assets;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundlesResponse {
  @SerializedName("included")
  public List<ReactNativeArchive> reactNativeArchives;
}
