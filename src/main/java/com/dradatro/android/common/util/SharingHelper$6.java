package com.dradatro.android.common.util;

/**
 * Forwards a progress event for one item to the progress listener.
 */
class SharingHelper$6
  implements Runnable
{
  final SharingHelper helper;
  final int position;

  SharingHelper$6(SharingHelper helper, int position)
  {
    this.helper = helper;
    this.position = position;
  }

  @Override
  public void run()
  {
    this.helper.progressListener.onProgress(this.position);
  }
}
