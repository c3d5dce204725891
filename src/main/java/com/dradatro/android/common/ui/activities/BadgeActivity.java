/*
 * Shows a single badge in a fragment-hosted screen and lets the user share it by generic share,
 * email or Facebook through a ShareHelper. The badge fragment reports back through
 * LoadingListener: onBadgeLoaded stores the badge and decides whether sharing is offered, while
 * the loading callbacks toggle the isLoading flag and the loading indicator. The options menu is
 * rebuilt from canShare and isLoading each time supportInvalidateOptionsMenu runs, so those fields
 * must be set before that call. Share results end in a short coloured notification.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.GenderViewIds;
import com.dradatro.android.common.MenuIds;
import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.UiConstants;
import com.dradatro.android.common.badges.FragmentFactory;
import com.dradatro.android.common.badges.LoadingListener;
import com.dradatro.android.common.facebook.FacebookHelper;
import com.dradatro.android.common.badge.model.Badge;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.notification.NotificationStyle;
import com.dradatro.android.common.ui.notification.NotificationStyleBuilder;
import com.dradatro.android.common.ui.notification.Notifications;
import com.dradatro.android.common.util.ShareCallback;
import com.dradatro.android.common.util.ShareHelper;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.LoadingFinishedEvent;

/**
 * a screen to display a badge
 */
public class BadgeActivity extends DradatroEmptyFragmentActivity implements LoadingListener, ShareCallback {

    /**
     * Created in onCreate and given this activity as its ShareCallback.
     */
    private ShareHelper shareHelper;
    /**
     * Only ever set to a shareable badge; it stays null until one is loaded, and the share menu
     * items do nothing while it is null.
     */
    private Badge selectedBadge;
    /**
     * Together with isLoading this decides the share item's visibility in onCreateOptionsMenu:
     * hidden while loading, otherwise shown only when the last loaded badge was shareable.
     */
    private boolean canShare = false;
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // we add an action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        shareHelper = new ShareHelper(this);
        shareHelper.setCallback(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.menuBadge, menu);
        // The share entry is looked up by GenderViewIds.menuShare after inflating, so the menu
        // resource must contain that id or findItem returns null and setVisible throws.
        MenuItem updateItem = menu.findItem(GenderViewIds.menuShare);
        if (isLoading) {
            updateItem.setVisible(false);
        } else {
            updateItem.setVisible(canShare);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookHelper.resume(this);
    }


    @Override
    protected Fragment createFragment() {
        return FragmentFactory.createBadgeFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item counts as handled by default; only unknown items with a badge selected go to
        // the superclass, so with no badge selected any non-home item returns true without action.
        boolean consumed = true;
        if (id == android.R.id.home) {
            finish();
        }
        // share action
        else if (selectedBadge != null) {
            if (id == GenderViewIds.menuShareBadge) {
                shareHelper.shareBadge(selectedBadge.getName(), selectedBadge.getDescription());
            } else if (id == GenderViewIds.menuShareEmail) {
                shareHelper.shareBadgeByEmail(selectedBadge.getName(), selectedBadge.getDescription());
            } else if (id == GenderViewIds.menuShareFacebook) {
                shareHelper.shareBadgeOnFacebook(selectedBadge.getName(), selectedBadge.getDescription());
            } else {
                consumed = super.onOptionsItemSelected(item);
            }
        }
        return consumed;
    }

    @Override
    public void onBadgeLoaded(Badge badge) {
        // A non-shareable badge hides sharing but leaves any earlier selectedBadge in place.
        canShare = badge.isShareable();
        if (canShare) {
            selectedBadge = badge;
        }
        // Rebuilds the options menu so onCreateOptionsMenu reads the new canShare value.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onLoadingStarted(int loadingType) {
        isLoading = true;
        showLoadingIndicator();
    }

    @Override
    public void onLoadingFinished(int loadingType, boolean success, String text) {
        isLoading = false;
        supportInvalidateOptionsMenu();
        hideLoadingIndicator();
        // show a short message on success
        if (success) {
            // Maps the share type to a display name: 2, 4 and 8 each have their own string
            // resource and any other value uses the default one; the name is then inserted into
            // the sharedSuccessfully message.
            int thingWhichWasShared = 0;
            switch (loadingType) {
                case 2:
                    thingWhichWasShared = ResourceIds.shareTypeNameTwo;
                    break;
                case 4:
                    thingWhichWasShared = ResourceIds.shareTypeNameFour;
                    break;
                case 8:
                    thingWhichWasShared = ResourceIds.shareTypeNameEight;
                    break;
                default:
                    thingWhichWasShared = ResourceIds.shareTypeNameDefault;
                    break;
            }
            // create a short style notification
            NotificationStyle style = new NotificationStyleBuilder().setDuration(3000).setBackgroundColor(0xFF99CC00)
                .setHeight(-2).setTextSize(UiConstants.notificationTextSize).build();
            Notifications.makeText(this, getString(ResourceIds.sharedSuccessfully, getString(thingWhichWasShared)), style)
                .show();
            // The event is fired only after a successful share, never on failure.
            EventManager.getInstance().fire(new LoadingFinishedEvent());
        } else if (text != null) {
            // create a short style notification
            NotificationStyle style = new NotificationStyleBuilder().setDuration(3000).setBackgroundColor(0xFFFF4444)
                .setHeight(-2).setTextSize(UiConstants.notificationTextSize).build();
            // A failed finish with null text shows nothing; only the indicator is hidden.
            Notifications.makeText(this, text, style).show();
        }
    }

    @Override
    public void onLoadingFailed(int loadingType, String text) {
        // A null text shows no message; the loading state is cleared either way.
        if (text != null) {
            // create a short style notification
            NotificationStyle style = new NotificationStyleBuilder().setDuration(3000).setBackgroundColor(0xFFFF4444)
                .setHeight(-2).setTextSize(UiConstants.notificationTextSize).build();
            Notifications.makeText(this, text, style).show();
        }
        isLoading = false;
        hideLoadingIndicator();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first; the Facebook helper then receives every result
        // regardless of request code.
        super.onActivityResult(requestCode, resultCode, data);

        // forward the result to the facebook helper
        FacebookHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

}
