/*
 * Connects the social-network settings fragment to its layout. bind looks up four views in the
 * source by resource id, casts each into the matching fragment field, and attaches debounced click
 * listeners to the checkbox and two of the buttons that call back into the fragment's handlers.
 * unbind clears the same four fields, so the fragment stops holding those views once its view is
 * torn down.
 */
package com.dradatro.android.fragments.settings;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class SocialNetworkPreferenceFragment$$ViewBinder<T extends SocialNetworkPreferenceFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the text names the field and method so
        // that failure points at what could not be bound.
        view = finder.findRequiredView(source, R.id.settings_socialnetworks_cb_always_open_share_view, "field 'alwaysShare' and method 'onAlwaysShareCheckBoxClicked'");
        target.alwaysShare = (CheckBox) finder.castView(view, R.id.settings_socialnetworks_cb_always_open_share_view, "field 'alwaysShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onAlwaysShareCheckBoxClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.settings_socialnetworks_btn_facebook_connect, "field 'facebookButton' and method 'facebookLoginLogout'");
        target.facebookButton = (Button) finder.castView(view, R.id.settings_socialnetworks_btn_facebook_connect, "field 'facebookButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.facebookLoginLogout();
            }
        });
        view = finder.findRequiredView(source, R.id.settings_socialnetworks_btn_twitter_login, "field 'twitterButton' and method 'twitterLoginLogout'");
        target.twitterButton = (Button) finder.castView(view, R.id.settings_socialnetworks_btn_twitter_login, "field 'twitterButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.twitterLoginLogout();
            }
        });
        // Only a field is bound for this button, with no click listener, so tapping it calls
        // nothing in the fragment.
        view = finder.findRequiredView(source, R.id.settings_socialnetworks_btn_gplus_connect, "field 'gplusButton'");
        target.gplusButton = (Button) finder.castView(view, R.id.settings_socialnetworks_btn_gplus_connect, "field 'gplusButton'");
    }

    /**
     * Nulls each field that bind set, covering all four views.
     */
    @Override public void unbind(T target) {
        target.alwaysShare = null;
        target.facebookButton = null;
        target.twitterButton = null;
        target.gplusButton = null;
    }
}
