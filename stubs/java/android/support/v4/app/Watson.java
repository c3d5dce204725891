/*
 * Stands in for ActionBarSherlock 4.4.0's android.support.v4.app.Watson, which reads the added
 * fragments from FragmentActivity.mFragments as a FragmentManagerImpl; from support library 25
 * on, that field is a FragmentController (NoSuchFieldError at the first options menu). The same
 * dispatch of the ActionBarSherlock menu to the activity and its menu-bearing fragments, reading
 * the added fragments from the activity's fragment manager.
 */
package android.support.v4.app;

import android.view.View;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock.OnCreatePanelMenuListener;
import com.actionbarsherlock.ActionBarSherlock.OnMenuItemSelectedListener;
import com.actionbarsherlock.ActionBarSherlock.OnPreparePanelListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Watson extends FragmentActivity implements OnCreatePanelMenuListener, OnPreparePanelListener, OnMenuItemSelectedListener {

    public interface OnCreateOptionsMenuListener {
        void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
    }

    public interface OnPrepareOptionsMenuListener {
        void onPrepareOptionsMenu(Menu menu);
    }

    public interface OnOptionsItemSelectedListener {
        boolean onOptionsItemSelected(MenuItem item);
    }

    private ArrayList<Fragment> mCreatedMenus;

    /** The added fragments that show their menu items. */
    private List<Fragment> menuFragments() {
        List<Fragment> added = ((FragmentManagerImpl) getSupportFragmentManager()).mAdded;
        if (added == null) {
            return Collections.emptyList();
        }
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (Fragment f : added) {
            if (f != null && !f.mHidden && f.mHasMenu && f.mMenuVisible) {
                fragments.add(f);
            }
        }
        return fragments;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean show = onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();
        ArrayList<Fragment> newMenus = null;
        for (Fragment f : menuFragments()) {
            if (f instanceof OnCreateOptionsMenuListener) {
                show = true;
                ((OnCreateOptionsMenuListener) f).onCreateOptionsMenu(menu, inflater);
                if (newMenus == null) {
                    newMenus = new ArrayList<Fragment>();
                }
                newMenus.add(f);
            }
        }
        // Fragments whose menu was shown before but is not now are told so.
        if (mCreatedMenus != null) {
            for (Fragment f : mCreatedMenus) {
                if (f != null && (newMenus == null || !newMenus.contains(f))) {
                    f.onDestroyOptionsMenu();
                }
            }
        }
        mCreatedMenus = newMenus;
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean show = onPrepareOptionsMenu(menu);
        for (Fragment f : menuFragments()) {
            if (f instanceof OnPrepareOptionsMenuListener) {
                show = true;
                ((OnPrepareOptionsMenuListener) f).onPrepareOptionsMenu(menu);
            }
        }
        return show && menu.hasVisibleItems();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        if (onOptionsItemSelected(item)) {
            return true;
        }
        for (Fragment f : menuFragments()) {
            if (f instanceof OnOptionsItemSelectedListener && ((OnOptionsItemSelectedListener) f).onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean onCreateOptionsMenu(Menu menu);

    public abstract boolean onPrepareOptionsMenu(Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem item);

    public abstract MenuInflater getSupportMenuInflater();
}
