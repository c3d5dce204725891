package com.dradatro.android.ads.provider.banner.house;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradatro.android.ads.R;
import com.dradatro.android.ads.provider.banner.AdProvider;
import com.dradatro.android.ads.utils.AdUtils;

/**
 * A class for House Ad providers.
 *
 */
public class HouseAdProvider extends AdProvider {

    /**
     * Instantiates a new provider.
     *
     * @param placementId A unique ID to identify the ad
     */
    public HouseAdProvider(String placementId) {
        super(placementId);
    }

    /**
     * @return the ad type of this provider
     */
    @Override
    public final int getAdType() {
        return 1;
    }

    /**
     * @return true if this provider needs to fetch the ad via network
     */
    @Override
    public final boolean isExternal() {
        // House ads come from local resources, so display never checks connectivity for them.
        return false;
    }

    @Override
    protected final void loadInto(final ViewGroup container) {
        // The container must already hold a view with this id; the cast assumes it is an
        // ImageView.
        final ImageView view = (ImageView) container.findViewById(R.id.house_ad_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click passes this provider's placement ID, so tracking follows the
                // placement.
                AdUtils.handleHouseAdClick(v.getContext(), getPlacementId());
            }
        });
        // Shown and reported in one post, so the listener hears of the load only after the image
        // becomes visible.
        container.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                notifyLoaded();
            }
        });
    }

    // no-op
    @Override
    public final void destroy() {
    }

    // no-op
    @Override
    public final void pause() {
    }

    // no-op
    @Override
    public final void resume() {
    }
}
