/* Stand-in for the ActionBarDrawerToggle written for ActionBarSherlock (com.actionbarsherlock.app; not
 * part of the ABS library): the action bar's home button opens and closes a DrawerLayout's start drawer. */
package com.actionbarsherlock.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final ActionBar actionBar;
    private final DrawerLayout drawerLayout;
    private final int drawerImageRes;

    public ActionBarDrawerToggle(Activity activity, ActionBar actionBar, DrawerLayout drawerLayout, int drawerImageRes,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.actionBar = actionBar;
        this.drawerLayout = drawerLayout;
        this.drawerImageRes = drawerImageRes;
    }

    /** Shows the drawer image as the home button's icon. */
    public void syncState() {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(drawerImageRes);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /** Opens or closes the drawer when the home button is the item selected. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override public void onDrawerOpened(View drawerView) {
    }

    @Override public void onDrawerClosed(View drawerView) {
    }

    @Override public void onDrawerStateChanged(int newState) {
    }
}
