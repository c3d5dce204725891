package com.dradatro.android;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.dradatro.android.mountainbike.pro.DradatroApplication;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The app's Application as the host starts it: Android installs the manifest's content providers
 * before Application.onCreate, Robolectric only when one is first used, so this does that step
 * first and then runs DradatroApplication.onCreate as it is.
 */
public class StartApplication extends DradatroApplication {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).newInstance();
                provider.attachInfo(this, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException("installing the manifest's content providers failed", e);
        }
        super.onCreate();
    }
}
