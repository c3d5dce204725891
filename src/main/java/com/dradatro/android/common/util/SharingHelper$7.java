package com.dradatro.android.common.util;

/**
 * Forwards the final result for one item, with its success flag and message.
 */
class SharingHelper$7
  implements Runnable
{
  final SharingHelper helper;
  final int position;
  final boolean success;
  final String message;

  SharingHelper$7(SharingHelper helper, int position, boolean success, String message)
  {
    this.helper = helper;
    this.position = position;
    this.success = success;
    this.message = message;
  }

  @Override
  public void run()
  {
    this.helper.progressListener.onFinished(this.position, this.success, this.message);
  }
}
