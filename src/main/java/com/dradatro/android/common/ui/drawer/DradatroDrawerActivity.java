/*
 * Hosts a navigation drawer that lists the project's configured drawer items and shows the chosen
 * item's fragment in the content container. Setup always runs through setupDrawerInternal, reached
 * from three public entry points: a root activity, a content layout resource, or a ready fragment.
 * Root activities swap fragments in place. Other activities navigate up to the class registered
 * with setDrawerActivityClass, passing the item id as "current_item". Drawer open and close
 * callbacks set optionsMenuPending and invalidate the menu, so onPrepareOptionsMenu hides content
 * items while the drawer is open and restores their stored visibility after it closes.
 */
package com.dradatro.android.common.ui.drawer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBarDrawerToggle;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.CommonUtils;

import java.util.ArrayList;

public abstract class DradatroDrawerActivity extends DradatroBaseFragmentActivity implements DrawerLayout.DrawerListener {
	/**
	 * Drawer entries from the project configuration, reloaded on every refresh; navigateToItem
	 * matches entries by title resource id.
	 */
	private ArrayList<DrawerItem> items;

	DrawerLayout drawerLayout;
	ViewGroup drawerContainer;
	protected ListView listView;
	private DrawerAdapter adapter;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Visibility of content menu items keyed by item id, stored while the drawer is open so it can
	 * be restored on close; it is also kept in the instance state.
	 */
	private final SparseBooleanArray menuItemVisibility = new SparseBooleanArray();
	/**
	 * Fragment created by the last navigation; when replaceOnClose is set, onDrawerClosed adds it
	 * once the drawer has fully closed.
	 */
	private Fragment currentFragment;
	/**
	 * Intent arguments from onNewIntent, merged into the next fragment navigateToItem creates and
	 * then cleared.
	 */
	private Bundle pendingArguments;
	/**
	 * Set by the drawer open and close callbacks so onPrepareOptionsMenu recomputes item
	 * visibility once per change.
	 */
	private boolean optionsMenuPending = false;
    private boolean replaceOnClose = false;
    /**
     * True during the automatic first-launch open, so that open does not clear the "showDrawer"
     * preference.
     */
    boolean suppressDrawerPref = false;
    private boolean topLevel = false;

	/**
	 * Title resource id of the selected entry; currentPosition holds its index in items.
	 */
	private int currentItemId = 0;
	private int currentPosition = 0;

	/**
	 * Target of up-navigation from non-root activities, and the only activity type that gets the
	 * automatic first-launch open.
	 */
	private static Class<? extends Activity> drawerActivityClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    public final void setupRootDrawer(Bundle savedInstanceState) {
        setupDrawerInternal(true, 0, null, null, savedInstanceState);
    }

	public final void setupDrawer(int contentViewResId, Bundle savedInstanceState) {
		setupDrawerInternal(false, contentViewResId, null, null, savedInstanceState);
	}

	public final void setupDrawerWithFragment(Fragment fragment, Bundle savedInstanceState) {
		setupDrawerInternal(false, 0, null, fragment, savedInstanceState);
	}

	/**
	 * Loads the items, installs the drawer layout, wires the list, adapter and toggle, picks the
	 * initial item and may schedule the first-launch open. With a fragment, that fragment is added
	 * under "fragment_current" only on a fresh start; after recreation the fragment manager
	 * restores it.
	 */
	private void setupDrawerInternal(boolean isRoot, int contentViewResId, Object notReallyNeeded, Fragment fragment, Bundle savedInstanceState) {
		this.items = ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems();
		if(items == null || items.size() == 0)
			throw new IllegalStateException("If you want to use the drawer, make sure to return some DrawerItems from ProjectConfiguration.getDrawerItems()");
		this.topLevel = isRoot;

		setContentView(R.layout.d);

		drawerLayout = (DrawerLayout) findViewById(R.id.i);

		// Without a drawer layout everything below is skipped and adapter stays null, so
		// refreshDrawer does nothing.
		if (drawerLayout != null) {
			// enable ActionBar app icon to behave as action to toggle nav drawer
			if(getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeButtonEnabled(true);
			}

			//if this is not a top-level activity, we need to inflate the contentFragment manually
			if(!isRoot && fragment == null) {
				// The placeholder container is removed and the given layout is inflated at index
				// 0, so it sits beneath the drawer in the DrawerLayout's child order.
				View contentFragment = findViewById(R.id.k);
				((ViewGroup)contentFragment.getParent()).removeView(contentFragment);
				drawerLayout.addView(LayoutInflater.from(this).inflate(contentViewResId, drawerLayout, false), 0);	//inflate the real content
			}

			drawerLayout.setDrawerListener(this);
			drawerLayout.setDrawerShadow(R.drawable.b, Gravity.START);

			// set up the drawer's list view with items and click listener
			drawerContainer = (ViewGroup) findViewById(R.id.j);
			listView = (ListView) findViewById(R.id.p);
			listView.setOnItemClickListener(new DrawerItemClickListener());

			adapter = new DrawerAdapter(this);
			adapter.setItems(this.items);
			listView.setAdapter(adapter);

			// Only root activities get the toggle; the others keep the home-as-up setting made
			// above.
			if(isRoot && getSupportActionBar() != null)
				drawerToggle = new ActionBarDrawerToggle(this, getSupportActionBar(), drawerLayout, R.drawable.e, R.string.l,
						R.string.k);

			// The id -1 matches no title id, so navigateToItem falls back to the first item.
			if(savedInstanceState == null && isRoot)
				selectItem(-1);
			// An id sent in "current_item", as non-root activities do, overrides the initial
			// choice.
			if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("current_item"))
				selectItem(getIntent().getExtras().getInt("current_item"));
			if (fragment != null && savedInstanceState == null){
				mergeArguments(fragment, extractIntentArguments(getIntent()));
				getSupportFragmentManager().beginTransaction().add(R.id.k, fragment, "fragment_current").commit();
			}

			ApplicationStatus.getInstance().getProjectConfiguration();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// "showDrawer" defaults to true and is cleared the first time the user opens the
			// drawer, so the suggestion appears only until then.
			boolean doSuggestDrawer = isDrawerEnabled() && prefs.getBoolean("showDrawer", true);
			if(drawerActivityClass.isInstance(this) && doSuggestDrawer) {
				// Runs once after the first layout pass and removes itself. It then opens the
				// drawer after 1000 ms unless the activity is finishing.
				drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onGlobalLayout() {
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							drawerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						else
							drawerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// Marks this open as automatic so onDrawerOpened keeps the
								// preference set.
								suppressDrawerPref = true;

								if(!isFinishing() && drawerLayout != null)
									drawerLayout.openDrawer(drawerContainer);
							}
						}.sendEmptyMessageDelayed(0, 1000);
					}
				});
			}
		}
		refreshDrawer(false);
	}

	/**
	 * While the drawer is open, onPrepareOptionsMenu has hidden content items. The request is
	 * therefore stored and applied on close; otherwise it takes effect at once.
	 */
	public final void setMenuItemVisible(MenuItem item, boolean visible) {
		boolean drawerOpen = drawerLayout != null && drawerContainer != null ? drawerLayout.isDrawerOpen(drawerContainer) : false;
		if(drawerOpen)
			menuItemVisibility.put(item.getItemId(), visible);
		else
			item.setVisible(visible);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("current_item", currentItemId);
		CommonUtils.saveSparseBooleanArray(menuItemVisibility, outState, "menu_items_keys", "menu_items_visibility");
		// Saved so that a menu refresh still pending when the activity was destroyed runs after
		// recreation.
		outState.putBoolean("drawer_opened_or_closed", optionsMenuPending);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState.containsKey("current_item")) {
			currentItemId = savedInstanceState.getInt("current_item");
			// Only positive ids are re-navigated, and they are forced even if the adapter already
			// shows that position.
			if(currentItemId > 0)
				navigateToItem(currentItemId, false, true, false);
		}
		if(savedInstanceState.containsKey("drawer_opened_or_closed"))
			optionsMenuPending = savedInstanceState.getBoolean("drawer_opened_or_closed");
		CommonUtils.restoreSparseBooleanArray(menuItemVisibility, savedInstanceState, "menu_items_keys", "menu_items_visibility");
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshDrawer(true);
	}

	/**
	 * Reloads the items into the adapter and, for root activities, forces navigation to
	 * currentItemId. When animate is true (from onResume) it is passed as navigateToItem's
	 * replaceOnClose argument.
	 */
	private void refreshDrawer(boolean animate) {
		//fetch the items to display for this drawer
		if(adapter != null) {
			items = ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems();
			adapter.setItems(items);
			if(topLevel && !animate)
				navigateToItem(currentItemId, false, true, false);
			else if (topLevel && animate)
				navigateToItem(currentItemId, true, true, false);
		}
	}

	/**
	 * Must be set before a drawer is set up, because setup calls isInstance on it and non-root
	 * navigation builds its intent from it.
	 */
	public static void setDrawerActivityClass(Class<? extends Activity>  drawerActivityClass) {
		DradatroDrawerActivity.drawerActivityClass = drawerActivityClass;
	}

	protected boolean isDrawerEnabled() {
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("current_item")) {
			int id = intent.getExtras().getInt("current_item");
			// The extras and data URI are kept for the fragment that this selection creates.
			pendingArguments = extractIntentArguments(intent);
			selectItem(id);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if(drawerToggle != null)
			drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		if(drawerToggle != null)
			drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		if(drawerToggle != null)
			drawerToggle.onDrawerOpened(drawerView);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Only a user-initiated open clears the preference; an automatic open leaves it set, and
		// the flag is reset either way.
		if(prefs.getBoolean("showDrawer", true) && !suppressDrawerPref) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("showDrawer", false);
			editor.commit();
		}
		suppressDrawerPref = false;

		optionsMenuPending = true;
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		if(drawerToggle != null)
			drawerToggle.onDrawerClosed(drawerView);

		optionsMenuPending = true;
		supportInvalidateOptionsMenu();

        // Completes a click from navigateToItem: the old fragment was removed when the item was
        // clicked, and the new one slides in only after the drawer has closed.
        if(replaceOnClose) {
            replaceOnClose = false;
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.b, 0)
                    .add(R.id.k, currentFragment, "fragment_current")
                    .commit();
        }
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		if(drawerToggle != null)
			drawerToggle.onDrawerSlide(drawerView, slideOffset);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		if(drawerToggle != null)
			drawerToggle.onDrawerStateChanged(newState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button to open or close the drawer.
		if(drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Visibility is recomputed only after a drawer open or close; the flag is cleared below in
		// every case.
		if(drawerLayout != null && optionsMenuPending) {
			// if the drawer is open, hide action items related to the content view
			boolean drawerOpen = drawerLayout.isDrawerOpen(drawerContainer);
			if(drawerOpen)
				menuItemVisibility.clear();
			for(int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				// Items whose order has 1000 in its low 16 bits are never hidden, for example an
				// order of 1000 or 66536 (65536 + 1000).
				boolean alwaysShow = (item.getOrder() & 0xffff) == 1000;

				if(!alwaysShow) {
					if(drawerOpen) {
						menuItemVisibility.put(item.getItemId(), item.isVisible());
						item.setVisible(false);
					} else if(menuItemVisibility != null) {
						// Ids never stored keep their current visibility after the drawer
						// closes.
						item.setVisible(menuItemVisibility.get(item.getItemId(), item.isVisible()));
					}
				}
			}
		}

		optionsMenuPending = false;
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Navigates without deferral or forcing, so nothing is swapped when the adapter already has
	 * this position selected.
	 */
	public final void selectItem(int dashBoardId) {
        navigateToItem(dashBoardId, false, false, false);
	}

	public void navigateToItem(int dashBoardId, boolean replaceOnClose, boolean force, boolean animate) {
		if(items == null || items.isEmpty())
			return;

		currentItemId = dashBoardId;

		DrawerItem item = null;
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i).getTitleResId() == dashBoardId) {
				item = items.get(i);
				this.currentPosition = i;
				break;
			}
		}
		// fall back to the first item if the id is not in the list
		if(item == null) {
			item = items.get(0);
			this.currentItemId = item.getTitleResId();
			this.currentPosition = 0;
		}

		Fragment currentFragment = getCurrentFragment();
		// Returns early when the shown fragment's class name equals the item's title, leaving the
		// list selection and drawer untouched.
		if(currentFragment != null && currentFragment.getClass().getName().equals(item.getTitle()))
			return;

		FragmentManager fragmentManager = getSupportFragmentManager();

		// A new fragment is created on every navigation that gets this far, and any pending intent
		// arguments are consumed by it.
		this.currentFragment = item.getFragment(this);
        mergeArguments(this.currentFragment, pendingArguments);
        pendingArguments = null;

		// The drawer activity reads the id sent here in onCreate or onNewIntent.
		if (!topLevel) {
			Intent intent = new Intent(this, drawerActivityClass);
			intent.putExtra("current_item", dashBoardId);
			NavUtils.navigateUpTo(this, intent);
		} else if (force || (this.currentPosition != adapter.getSelectedPosition())){
			// update the main content by replacing fragments
			if (replaceOnClose) {
				// Drawer clicks remove the old fragment now, with an exit animation, and leave the
				// add to onDrawerClosed.
				this.replaceOnClose = true;
				if(currentFragment != null)
					fragmentManager.beginTransaction()
						.setCustomAnimations(0, R.anim.c)
						.remove(currentFragment)
						.commit();
			} else {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				if (animate)
					transaction.setCustomAnimations(R.anim.b, 0, 0, R.anim.c);
				transaction
						.replace(R.id.k, this.currentFragment, "fragment_current")
						.commit();
			}
		}

		// update selected item, then close the drawer
		adapter.setSelectedPosition(this.currentPosition);
		listView.setItemChecked(this.currentPosition, true);
		// On the click path this close triggers onDrawerClosed, which adds the new fragment.
		drawerLayout.closeDrawer(drawerContainer);
	}

	public final Fragment getCurrentFragment() {
		// Every add and replace in this class uses this tag, so it always finds the fragment shown
		// in the content container.
		return getSupportFragmentManager().findFragmentByTag("fragment_current");
	}

	public final DrawerLayout getDrawerLayout() {
		return this.drawerLayout;
	}

	public final ActionBarDrawerToggle getDrawerToggle() {
		return this.drawerToggle;
	}

	public final int getCurrentItemId() {
		return this.currentItemId;
	}
	
	// ====================================================================
	// drawer item click listener class
	// ====================================================================

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // The position indexes items directly, so the adapter must list the items in the same
		    // order.
		    DrawerItem item = items.get(position);
		    navigateToItem(item.getTitleResId(), true, false, false);
		}
	}

	// ====================================================================

	private static void mergeArguments(Fragment fragment, Bundle arguments) {
		// A null or empty bundle leaves the fragment untouched; otherwise the arguments are copied
		// into any existing bundle, overwriting equal keys.
		if (arguments == null || arguments.size() <= 0)
			return;
		if (fragment.getArguments() != null)
			fragment.getArguments().putAll(arguments);
		else
			fragment.setArguments(arguments);
	}

	private static Bundle extractIntentArguments(Intent intent) {
		// Never returns null. The data URI goes under "_uri" before the extras are copied, so an
		// extra with that key overwrites it.
		Bundle args = new Bundle();
		if (intent == null)
			return args;

		Uri data = intent.getData();
		if (data != null)
			args.putParcelable("_uri", data);
		if (intent.getExtras() != null)
			args.putAll(intent.getExtras());
		return args;
	}
}
