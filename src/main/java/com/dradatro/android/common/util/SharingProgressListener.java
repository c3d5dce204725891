/*
 * Callback for sharing progress, text messages and a final success flag with a message, each
 * tagged with a position.
 */
package com.dradatro.android.common.util;

public abstract interface SharingProgressListener
{
  public abstract void onFinished(int position, boolean success, String message);

  public abstract void onMessage(int position, String message);

  public abstract void onProgress(int position);
}
