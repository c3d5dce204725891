/*
 * Builds the store link for the pro app, using the pro package name from the project configuration
 * and the "go_pro" and "pro" tags.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.AppLinkUtil;

public class DradatroAppLinkUtil extends AppLinkUtil {
   public static String buildProLink(Context context, String source) {
      return generateProAppStoreLink(context, "go_pro", source, ApplicationStatus.getInstance().getProjectConfiguration().getProAppPackageName(), "pro");
   }
}
