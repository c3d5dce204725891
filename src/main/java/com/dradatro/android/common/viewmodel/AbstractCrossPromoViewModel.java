package com.dradatro.android.common.viewmodel;

import android.content.Context;
import android.view.View;

import minezo.binding.Command;
import minezo.binding.collections.ArrayListObservable;
import minezo.binding.observables.BooleanObservable;
import minezo.binding.observables.StringObservable;

/**
 * The page promoting the maker's other apps: two pro apps and four lite apps, each shown with its
 * name and icon and opened in the store when tapped. Flavours say which apps and what a tap does.
 */
public abstract class AbstractCrossPromoViewModel {

    /**
     * An app on the cross promotion page: the string resource of its name and its icon.
     */
    public static class CrossPromoAppInfo {

        public final int nameResId;
        public final int iconResId;

        public CrossPromoAppInfo(int nameResId, int iconResId) {
            this.nameResId = nameResId;
            this.iconResId = iconResId;
        }
    }

    public final StringObservable titleRow1 = new StringObservable("");
    public final StringObservable titleRow2 = new StringObservable("");
    public final BooleanObservable showTitleRow2 = new BooleanObservable(true);

    /** The apps in page order: pro 1, pro 2, lite 1 to 4. */
    public final ArrayListObservable<CrossPromoAppInfo> apps = new ArrayListObservable<CrossPromoAppInfo>(CrossPromoAppInfo.class);

    /**
     * Opens the app at the position given as the first argument, in the order of {@link #apps}.
     */
    public final Command appClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                onAppClicked(((Integer) args[0]).intValue());
            }
        }
    };

    /**
     * Fills the app list; call before binding.
     */
    public void initialize(Context context) {
        apps.clear();
        apps.add(getPro1AppInfo());
        apps.add(getPro2AppInfo());
        apps.add(getLite1AppInfo());
        apps.add(getLite2AppInfo());
        apps.add(getLite3AppInfo());
        apps.add(getLite4AppInfo());
    }

    public void onAppClicked(int position) {
        switch (position) {
            case 0:
                onPro1Clicked();
                break;
            case 1:
                onPro2Clicked();
                break;
            case 2:
                onLite1Clicked();
                break;
            case 3:
                onLite2Clicked();
                break;
            case 4:
                onLite3Clicked();
                break;
            case 5:
                onLite4Clicked();
                break;
            default:
                break;
        }
    }

    public abstract void onPro1Clicked();

    public abstract void onPro2Clicked();

    public abstract void onLite1Clicked();

    public abstract void onLite2Clicked();

    public abstract void onLite3Clicked();

    public abstract void onLite4Clicked();

    public abstract CrossPromoAppInfo getPro1AppInfo();

    public abstract CrossPromoAppInfo getPro2AppInfo();

    public abstract CrossPromoAppInfo getLite1AppInfo();

    public abstract CrossPromoAppInfo getLite2AppInfo();

    public abstract CrossPromoAppInfo getLite3AppInfo();

    public abstract CrossPromoAppInfo getLite4AppInfo();
}
