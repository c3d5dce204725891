/*
 * Checks that the onboarding pager adapter makes one page fragment per item, and that a page shows
 * its item's title. The first test calls instantiateItem directly on an unattached pager. The
 * second attaches the pager to an activity and lets the main looper run, so the page fragment is
 * added and its views inflated before the title view is read.
 */
package com.dradatro.android.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.onboarding.model.OnboardingItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The onboarding sheet's pages, one for each item. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPagerAdapterTest {

    @Test
    public void thePagerMakesAPageForAnItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(activity.getSupportFragmentManager(),
                Collections.singletonList(new OnboardingItem())) {
        };

        ViewPager pager = new ViewPager(activity);
        // The pager needs a view id, because the page fragments are placed into it as their
        // container.
        pager.setId(1);

        assertEquals(1, adapter.getCount());
        // The page for position 0 is an OnboardingPageFragment.
        assertTrue(adapter.instantiateItem(pager, 0) instanceof OnboardingPageFragment);
    }

    @Test
    public void aPageShowsItsItemsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(1);
        // The pager is made the activity's content, so findViewById can reach the page's views
        // once they are inflated.
        activity.setContentView(pager);
        pager.setAdapter(new OnboardingPagerAdapter(activity.getSupportFragmentManager(), Collections.singletonList(new OnboardingItem() {
            // The item points its title at an existing string resource, so the shown text can be
            // checked.
            @Override public int getTitleResId() { return R.string.onboarding_bottom_sheet_next; }
            @Override public int getIconResId() { return AppResources.DrawableIds.ic_arrow_back; }
            @Override public int getMessageResId() { return R.string.onboarding_bottom_sheet_done; }
        })) {
        });
        // Running the main looper carries out the pending fragment work that creates the page.
        ShadowLooper.idleMainLooper();

        // "Next" is the default-locale text of the string resource used as the title.
        assertEquals("Next", ((TextView) activity.findViewById(R.id.fragment_onboarding_bottom_sheet_title)).getText().toString());
    }
}
