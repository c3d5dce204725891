/*
 * Routes an incoming intent to the project's configured deep-linking activity. A URL in the
 * open_url extra is tried first; otherwise the intent's own data URI is used when its scheme is
 * the app's package name or https. When a target intent is built, the optional follow-up intent is
 * appended, both go to ActivityUtil.startIntents together, and the boolean result tells the caller
 * whether anything was started.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkHelper {
    public static boolean hasOpenUrl(Intent intent){
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("open_url"));
    }

    /**
     * Accepts only a scheme equal to context.getPackageName() or https, so http or any other
     * scheme returns false.
     */
    public static boolean isAppDeepLink(Context context, Intent intent){
        return intent!=null &&
                intent.getData()!=null &&
                intent.getData().getScheme()!=null &&
                (intent.getData().getScheme().equals(context.getPackageName()) || intent.getData().getScheme().equals("https"));
    }

    public static boolean handleDeepLink(Context context, Intent intent, Intent afterwardsIntent){
        List<Intent> intentList = new ArrayList<Intent>();
        if(hasOpenUrl(intent)){
            Class<?> deepLinkingActivityClass = ApplicationStatus.getInstance().getProjectConfiguration().getDeepLinkingActivityClass();

            if(deepLinkingActivityClass!=null){
                Intent deeplinkIntent = new Intent(context, deepLinkingActivityClass);
                deeplinkIntent.setData(Uri.parse(intent.getStringExtra("open_url")));
                // getExtras() cannot be null here because hasOpenUrl already found the open_url
                // extra, so all original extras, open_url included, are carried along.
                deeplinkIntent.putExtras(intent.getExtras());
                deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentList.add(deeplinkIntent);
            }
        } else if(isAppDeepLink(context, intent)){
            Class<?> deepLinkingActivityClass = ApplicationStatus.getInstance().getProjectConfiguration().getDeepLinkingActivityClass();

            if(deepLinkingActivityClass!=null){
                Intent deeplinkIntent = new Intent(context, deepLinkingActivityClass);
                deeplinkIntent.setData(intent.getData());
                deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentList.add(deeplinkIntent);
            }
        }

        // The list is empty when no link was found or no deep-linking activity is configured; then
        // afterwardsIntent is not started either and false is returned.
        if(!intentList.isEmpty()){
            if(afterwardsIntent!=null){
                intentList.add(afterwardsIntent);
            }
            ActivityUtil.startIntents(context, intentList);
            return true;
        }

        return false;
    }
}
