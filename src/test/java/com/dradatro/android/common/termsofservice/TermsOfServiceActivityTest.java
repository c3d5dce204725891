/*
 * Checks the terms screen in its two modes, chosen by the accept-required extra. With acceptance
 * required, the screen loads the terms page into its web view and shows one Accept button, and a
 * click on it finishes the activity with RESULT_OK. In read-only mode no Accept button is found
 * and the screen stays open. One helper builds and sets up the activity, and another finds buttons
 * by their text.
 */
package com.dradatro.android.common.termsofservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dradatro.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The terms page, and the accept button that answers the screen that asked for acceptance. */
@RunWith(RobolectricTestRunner.class)
public class TermsOfServiceActivityTest {

    private static TermsOfServiceActivity show(boolean acceptRequired) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsOfServiceActivity.class)
                .putExtra(TermsOfServiceActivity.EXTRA_ACCEPT_REQUIRED, acceptRequired);
        TermsOfServiceActivity activity = Robolectric.buildActivity(TermsOfServiceActivity.class, intent).setup().get();
        // Idling runs the work posted to the main looper during setup, so the page load and the
        // button's visibility are settled before anything is asserted.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The visible views labelled Accept. */
    private static ArrayList<View> acceptButtons(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is a case-insensitive "contains" on the text, so any visible label holding the
        // word counts, and an empty list is how the read-only test sees the button hidden.
        activity.getWindow().getDecorView().findViewsWithText(found, "Accept", View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void acceptingTheTermsAnswersOk() {
        TermsOfServiceActivity activity = show(true);
        WebView page = (WebView) activity.findViewById(R.id.webview);
        assertEquals("https://www.sportsapp.example/in-app/android/com_dradatro_android_mountainbike_pro/terms", shadowOf(page).getLastLoadedUrl());

        ArrayList<View> accept = acceptButtons(activity);
        assertEquals(1, accept.size());
        accept.get(0).performClick();
        // The click finishes the activity at once, and the result code it set before finishing is
        // read back through its shadow.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void readingOnlyHidesTheAcceptButton() {
        TermsOfServiceActivity activity = show(false);
        assertTrue(acceptButtons(activity).isEmpty());
        assertFalse(activity.isFinishing());
    }
}
