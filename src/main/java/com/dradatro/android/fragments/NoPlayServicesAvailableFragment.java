/*
 * The fragment builds its whole view in code as one full-size, centered TextView with no layout
 * file and no arguments. A tap anywhere on it calls openStorePage. That method first tries the
 * store app's market link for the services package and, if no app handles it, opens the same
 * package's https page.
 */
package com.dradatro.android.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Takes the place of a map when Google Play services are missing: it says so, and a tap opens the
 * store page where they can be installed.
 */
public class NoPlayServicesAvailableFragment extends DradatroFragment
{
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static NoPlayServicesAvailableFragment newInstance()
    {
        return new NoPlayServicesAvailableFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView message = new TextView(getActivity());
        // 16 dp converted to pixels for this screen, truncated by the cast; for example, density
        // 2.0 gives 32 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        message.setPadding(padding, padding, padding, padding);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.no_google_play_services_available);
        // MATCH_PARENT in both directions makes the whole area the fragment fills a tap target,
        // not just the text.
        message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        message.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openStorePage();
            }
        });
        return message;
    }

    private void openStorePage()
    {
        try
        {
            // The market scheme needs an app that handles it; when there is none, startActivity
            // throws ActivityNotFoundException and the catch below runs.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE)));
        }
        catch (ActivityNotFoundException e)
        {
            // Fallback to the web page for the same package id, which a browser can open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PLAY_SERVICES_PACKAGE)));
        }
    }
}
