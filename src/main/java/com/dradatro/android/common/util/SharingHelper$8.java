package com.dradatro.android.common.util;

/**
 * Forwards a status message for one item to the progress listener.
 */
class SharingHelper$8
  implements Runnable
{
  final SharingHelper helper;
  final int position;
  final String message;

  SharingHelper$8(SharingHelper helper, int position, String message)
  {
    this.helper = helper;
    this.position = position;
    this.message = message;
  }

  @Override
  public void run()
  {
    this.helper.progressListener.onMessage(this.position, this.message);
  }
}
