/*
 * Decides whether the what's-new screen should appear, and opens it. shouldShowWhatsNew compares
 * the installed version code with the one stored in general settings. When the stored code is
 * lower, it records whether this is an update. showWhatsNew stores the installed code, so later
 * checks return false, then starts OldWhatsNewActivity.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.OldWhatsNewActivity;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.List;

public class WhatsNewUtil
{
  public static boolean shouldShowWhatsNew(Context context)
  {
    boolean showWhatsNew = false;
    // Returns false for the BLACKBERRY market, when no what's-new items are configured, or when
    // the package lookup fails.
    if (!ApplicationStatus.getInstance().getMarket().equals("BLACKBERRY"))
    {
      ApplicationStatus.getInstance().getProjectConfiguration();
      List items = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getWhatsNewItems();
      if ((items != null) && (items.size() != 0))
      {
        try
        {
          int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
          int currentVersionCode = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.get().intValue();
          if (currentVersionCode < currentVersion)
          {
            boolean isUpdate = false;
            // A stored code of -1 leaves isUpdate false; any other lower code, for example stored
            // 5 against installed 7, sets it true.
            if (currentVersionCode != -1)
              isUpdate = true;
            ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isUpdate.set(Boolean.valueOf(isUpdate));
            showWhatsNew = true;
          }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
      }
    }
    return showWhatsNew;
  }

  public static void showWhatsNew(Activity activity, Class<?> fromClass, boolean fromReceiver)
  {
    try
    {
      // If the package lookup fails, the stored code is left unchanged but the screen still opens.
      ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.set(Integer.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode));
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    Intent intent = new Intent(activity.getApplicationContext(), OldWhatsNewActivity.class);
    if (fromClass != null)
      intent.putExtra("class", fromClass.getCanonicalName());
    intent.putExtra("fr", true);
    intent.putExtra("showLogo", false);
    activity.startActivity(intent);
  }
}
