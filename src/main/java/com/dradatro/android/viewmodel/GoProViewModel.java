package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import minezo.binding.Command;
import minezo.binding.observables.StringObservable;

/**
 * The "go pro" page: its buy button opens the store page of the pro version.
 */
public class GoProViewModel {

    private final Activity activity;

    public final StringObservable marketUrl = new StringObservable("");

    public final Command goPro = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            String url = marketUrl.get();
            if (url == null || url.length() == 0) {
                return;
            }
            // from the screen whose button was tapped: the shared model keeps the screen it was made for
            Context context = view != null ? view.getContext() : activity;
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No store or browser on the device: the button does nothing.
            }
        }
    };

    public GoProViewModel(Activity activity) {
        this.activity = activity;
    }

    public void setMarketUrl(String url) {
        marketUrl.set(url);
    }
}
