package com.dradatro.android.common.ui.fragments;

import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

// Shows the avatar from the disc cache once it has been loaded
class RegistrationFragment$4 extends SimpleImageLoadingListener
{
  final RegistrationFragment fragment;

  RegistrationFragment$4(RegistrationFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * On completion, uses the cached file so avatarFilePath points to a local file, not a URL.
   */
  public final void a(String imageUri)
  {
    File cachedFile = DiscCacheUtil.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
    // Without a cached file the path and image stay as they were.
    if ((cachedFile != null) && (cachedFile.exists()))
    {
      this.fragment.avatarFilePath = cachedFile.getAbsolutePath();
      this.fragment.avatarImage.setImageDrawable(new BitmapDrawable(this.fragment.getResources(), this.fragment.avatarFilePath));
    }
  }
}
