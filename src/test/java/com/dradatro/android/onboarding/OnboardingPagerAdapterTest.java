package com.dradatro.android.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dradatro.android.onboarding.model.OnboardingItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        pager.setId(1);

        assertEquals(1, adapter.getCount());
        assertTrue(adapter.instantiateItem(pager, 0) instanceof OnboardingPageFragment);
    }
}
