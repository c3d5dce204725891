/*
 * Shows a fixed promo image in place of a network ad. loadInto makes a click on the image open
 * AdKeys.openLink with this unit id, then shows the image and calls notifyLoaded on a later pass
 * of the view's queue. It needs no network and reports the base SDK as its minimum. Its lifecycle
 * callbacks do nothing.
 */
package com.dradatro.android.adnetwork.base.fallback;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradatro.android.ads.R;
import com.dradatro.android.adnetwork.base.AdProvider;
import com.dradatro.android.ads.util.AdKeys;

public class PromoBannerAd extends AdProvider {

    public PromoBannerAd(String unitId) {
        super(unitId);
    }

    @Override
    protected void loadInto(ViewGroup view) {

        // The container must hold a view with id ad_dradatro_pro that is an ImageView, or the cast
        // or the listener call fails.
        final ImageView promoImage = (ImageView) view.findViewById(R.id.ad_dradatro_pro);

        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdKeys.openLink(v.getContext(), getUnitId());
            }
        });

        // Posting runs the visibility change and notifyLoaded after loadInto has returned, not
        // during it.
        view.post(new Runnable() {

            @Override
            public void run() {
                promoImage.setVisibility(View.VISIBLE);
                notifyLoaded();
            }
        });

    }

    @Override
    public void destroy() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public boolean requiresNetwork() {
        return false;
    }

    @Override
    public int getMinSdk() {
        return Build.VERSION_CODES.BASE;
    }

}
