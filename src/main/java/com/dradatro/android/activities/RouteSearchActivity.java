/*
 * Drives a route search screen: the user picks a place from geolocation suggestions, narrows
 * results by distance, elevation and sport type, and sees the found routes either as a list or on
 * a map. Every filter change rewrites the shared RouteSearchParams and calls searchRoutes, which
 * sends the webservice request, replaces the routes list and notifies every registered
 * RouteSearchListener. The list and map fragments reach this activity through the RouteSearchHost
 * methods to read routes, parameters and the search center, and to report route clicks. Place
 * typing is debounced through a Handler, and the chosen place turns into a bounding box whose size
 * depends on the sport type. The options panel and the no-routes banner are moved with translate
 * animations instead of being laid out again.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchResponse;
import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchResponseEntry;
import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.routes.RouteSearchRequest;
import at.dradatro.server.comm.resources.data.routes.RouteSearchResponse;
import at.dradatro.server.comm.resources.data.routes.RouteTraceResponse;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.StatsFooterActivity;
import com.dradatro.android.activities.bolt.RouteDetailActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.search.SearchAdapter;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.view.DradatroSearchView;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.fragments.RouteSearchFragment;
import com.dradatro.android.fragments.routesearch.RouteSearchMapFragment;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.layout.RangeSeekBar;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteSearchHost;
import com.dradatro.android.routes.RouteSearchListener;
import com.dradatro.android.routes.RouteSearchParams;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.BoundingBoxCalculator;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the RouteSearchHost for the fragments and as the listener of the action bar search view.
 * All the search state lives here and is read back by the fragments through the getters.
 */
public class RouteSearchActivity extends StatsFooterActivity implements DradatroSearchView.SearchViewListener, RouteSearchHost {
    /**
     * Step tables for the range seek bar: the bar yields a percentage and that percentage picks an
     * index into one of these tables. The sentinel -1 at both ends stands for an open bound.
     */
    private static final int[] DISTANCE_STEPS_MILES;
    private static final int[] DISTANCE_STEPS_KM;
    private static final int[] ELEVATION_STEPS_METERS;
    private static final int[] ELEVATION_STEPS_FEET;
    private ViewGroup optionsContainer;
    private ViewGroup optionsViewContainer;
    private TextView currentSelectionText;
    private TextView distanceSummary;
    private TextView elevationSummary;
    private TextView sportSummary;
    private View progressView;
    /**
     * Created in onCreate before populateSportTypes runs, because the initial click on the "any"
     * sport item already reads and writes it.
     */
    private RouteSearchParams searchParams;
    /**
     * Center of the current search, stored by setCenter and read by the fragments through
     * getCenterLatitude and getCenterLongitude.
     */
    private float centerLongitude;
    private float centerLatitude;
    private DradatroSearchView<GeolocationSearchResponseEntry> searchView;
    private LinearLayout sportTypeContainer;
    private RangeSeekBar<Integer> rangeSeekBar;
    private LinearLayout noRoutesLayout;
    private TextView noRoutesText;
    /**
     * Receives the geolocation search started by searchHandler. Only a GeolocationSearchResponse
     * is used; a null or different result and any error produce no new suggestion list, only a log
     * entry on error.
     */
    private final WebserviceCallback geolocationCallback = new WebserviceCallback() {
        @Override
        public void onError(int status, Exception exception, String message) {
            LegacyLogger.e("RouteSearchActivity", "Failed to retrieve geolocation", exception);
        }

        @Override
        public void onSuccess(int status, Object result) {
            if (result != null && result instanceof GeolocationSearchResponse) {
                final GeolocationSearchResponse geolocationSearchResponse = (GeolocationSearchResponse)result;
                showGeolocationResults(geolocationSearchResponse);
            }
        }
    };
    /**
     * Fragments register here through addRouteListener; the list is walked on search-area changes,
     * route updates and route clicks.
     */
    private final List<RouteSearchListener> routeListeners;
    /**
     * View id of the option row whose detail is open, or 0 before any was chosen; both the seek
     * bar listener and the option click listener branch on it.
     */
    private int selectedOption;
    private float myLatitude;
    private float myLongitude;
    private int totalCount;
    /**
     * Replaced, not appended to, on every successful search, and handed out as is by getRoutes, so
     * the fragments see the same list object.
     */
    private List<RouteData> routes;
    private boolean showMap;
    /**
     * Set by onSuggestionClicked and cleared when the next handler message arrives, or at once
     * when the "my location" entry empties the field; until then it swallows exactly one delayed
     * geolocation search.
     */
    private boolean skipNextSearch;
    // Runs the delayed geolocation search unless a suggestion was just picked
    private final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            if (RouteSearchActivity.this.skipNextSearch) {
                RouteSearchActivity.this.skipNextSearch = false;
            } else {
                // Queries with the full text of the search view and the device language at the
                // moment the delayed message fires, not the text that scheduled it.
                Webservice.searchGeolocation(WebserviceRequests.getGeolocationSearchRequest(RouteSearchActivity.this.searchView.getText(), Locale.getDefault().getLanguage()), RouteSearchActivity.this.geolocationCallback);
            }
        }
    };
    private boolean hasMyLocation;
    private boolean noRoutesVisible;
    private RouteData selectedRoute;
    /**
     * Set true once a route request is actually sent and never reset in this class, so only
     * location fixes arriving before the first request recenter the search.
     */
    private boolean routeRequestRunning;
    private View.OnClickListener sportTypeClickListener;
    private View sportTypeScrollView;
    /**
     * These four fields keep seek bar percentages from 0 to 100, not distances or heights, so that
     * reopening an option restores the thumb positions.
     */
    private int elevationMax;
    private int elevationMin;
    private int distanceMax;
    private int distanceMin;
    private RangeSeekBar.OnRangeSeekBarChangeListener<Integer> rangeChangeListener;
    private View.OnClickListener optionClickListener;

    /**
     * All listeners are built in the constructor; they refer to views and searchParams that only
     * exist after onCreate, so none of them may run before that.
     */
    public RouteSearchActivity() {
        this.routeListeners = new ArrayList<RouteSearchListener>();
        this.showMap = true;
        this.skipNextSearch = false;
        this.hasMyLocation = false;
        this.noRoutesVisible = false;
        this.routeRequestRunning = false;
        this.sportTypeClickListener = new View.OnClickListener() {
            // Remembers the checked item so that a click can uncheck it, keeping only one sport
            // type checked at a time.
            private CheckedTextView selectedView = null;

            @Override
            public void onClick(final View view) {
                if (this.selectedView != null) {
                    this.selectedView.setChecked(false);
                }
                (this.selectedView = (CheckedTextView) view).setChecked(true);
                RouteSearchActivity.this.sportSummary.setText(this.selectedView.getText());
                // The tag is the sport type id set in populateSportTypes, with -1 meaning any
                // sport.
                final int intValue = (Integer) view.getTag();
                final Integer sportType = RouteSearchActivity.this.searchParams.sportType;
                boolean changed = false;
                // A search runs only when the stored sport type really changes: clicking "any"
                // while sportType is already null, or clicking the current sport again, does
                // nothing.
                if (intValue == -1) {
                    if (RouteSearchActivity.this.searchParams.sportType != null) {
                        RouteSearchActivity.this.searchParams.sportType = null;
                        changed = true;
                    }
                } else if (sportType == null || sportType != intValue) {
                    RouteSearchActivity.this.searchParams.sportType = intValue;
                    changed = true;
                }
                if (changed) {
                    RouteSearchActivity.this.searchRoutes(true);
                }
            }
        };
        this.distanceMin = 0;
        this.distanceMax = 100;
        this.elevationMin = 0;
        this.elevationMax = 100;
        this.rangeChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(final RangeSeekBar<?> rangeSeekBar, final Integer minValue, final Integer maxValue, final boolean displayOnly) {
                // Both seek bar changes and showOptionDetail end up here; displayOnly is true from
                // showOptionDetail, which then only refreshes the label and starts no search.
                final boolean metricUnitSystem = UserSettings2.getInstance().isMetricUnitSystem();
                String unit = null;
                final int[] steps;
                if (RouteSearchActivity.this.selectedOption == R.id.activity_route_search_option_distance) {
                    int[] distanceSteps;
                    if (metricUnitSystem) {
                        distanceSteps = RouteSearchActivity.DISTANCE_STEPS_KM;
                    } else {
                        distanceSteps = RouteSearchActivity.DISTANCE_STEPS_MILES;
                    }
                    steps = distanceSteps;
                    unit = RouteSearchActivity.this.getString(metricUnitSystem ? R.string.km_short : R.string.miles_short);
                    // The raw percentages are stored before the label is worked out, so the thumb
                    // positions survive closing and reopening the panel.
                    RouteSearchActivity.this.distanceMin = minValue;
                    RouteSearchActivity.this.distanceMax = maxValue;
                } else if (RouteSearchActivity.this.selectedOption == R.id.activity_route_search_option_elevation) {
                    int[] elevationSteps;
                    if (metricUnitSystem) {
                        elevationSteps = RouteSearchActivity.ELEVATION_STEPS_METERS;
                    } else {
                        elevationSteps = RouteSearchActivity.ELEVATION_STEPS_FEET;
                    }
                    steps = elevationSteps;
                    unit = RouteSearchActivity.this.getString(metricUnitSystem ? R.string.meter_short : R.string.feet_short);
                    RouteSearchActivity.this.elevationMin = minValue;
                    RouteSearchActivity.this.elevationMax = maxValue;
                } else {
                    steps = null;
                }
                // Any other selected option, such as the sport row, has no range and leaves the
                // label alone.
                if (steps == null) {
                    return;
                }
                // Seek bar values are percentages, mapped onto the step table
                final int minIndex = (int)((minValue / 100.0f) * (steps.length - 1));
                final int maxIndex = (int)((maxValue / 100.0f) * (steps.length - 1));
                String minText;
                if (steps[minIndex] == -1) {
                    minText = null;
                } else {
                    minText = String.valueOf(steps[minIndex]);
                }
                String maxText;
                if (steps[maxIndex] == -1) {
                    maxText = null;
                } else {
                    maxText = String.valueOf(steps[maxIndex]);
                }
                String label;
                // Both ends open, as with 0 and 100 where the indices hit the -1 entries at both
                // ends, show the "any" text; one open end gives an "up to" or "at least" text, two
                // closed ends a plain "min - max unit" range.
                if (minText == null && maxText == null) {
                    label = RouteSearchActivity.this.getString(R.string.any);
                } else if (minText == null) {
                    label = RouteSearchActivity.this.getString(R.string.up_to, new Object[] { maxText + " " + unit });
                } else if (maxText == null) {
                    label = RouteSearchActivity.this.getString(R.string.at_least, new Object[] { minText + " " + unit });
                } else {
                    label = minText + " - " + maxText + " " + unit;
                }
                RouteSearchActivity.this.currentSelectionText.setText((CharSequence) label);
                // The summary on the option row and the request parameters only change for real
                // user moves, never for the display refresh from showOptionDetail.
                if (!displayOnly) {
                    if (RouteSearchActivity.this.selectedOption == R.id.activity_route_search_option_distance) {
                        RouteSearchActivity.this.distanceSummary.setText((CharSequence) label);
                        // Distance goes into the request in metres from the shown table; for
                        // example 15 km gives 15000, and an open end -1 becomes null.
                        RouteSearchActivity.this.searchParams.minDistance = scaleStep(steps[minIndex], metricUnitSystem ? 1000.0 : 1609.344);
                        RouteSearchActivity.this.searchParams.maxDistance = scaleStep(steps[maxIndex], metricUnitSystem ? 1000.0 : 1609.344);
                    } else if (RouteSearchActivity.this.selectedOption == R.id.activity_route_search_option_elevation) {
                        RouteSearchActivity.this.elevationSummary.setText((CharSequence) label);
                        // Elevation goes into the request in metres from the shown table; for
                        // example a metric minimum of 25 percent gives index (int)(0.25 * 17) = 4,
                        // which is 200.
                        RouteSearchActivity.this.searchParams.minElevation = scaleStep(steps[minIndex], metricUnitSystem ? 1.0 : 0.3048);
                        RouteSearchActivity.this.searchParams.maxElevation = scaleStep(steps[maxIndex], metricUnitSystem ? 1.0 : 0.3048);
                    }
                    // Every committed range change restarts the search at page 1.
                    RouteSearchActivity.this.searchRoutes(true);
                }
            }
        };
        this.optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks arriving while the panel is still animating are ignored, which keeps the
                // three branches below from overlapping.
                if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
                    // Gives the previously selected row its plain background again; selectedOption
                    // is 0 before the first click, so the check skips the lookup.
                    if (RouteSearchActivity.this.selectedOption > 0 && RouteSearchActivity.this.findViewById(RouteSearchActivity.this.selectedOption) != null) {
                        RouteSearchActivity.this.findViewById(RouteSearchActivity.this.selectedOption).setBackgroundColor(Color.parseColor("#FF333333"));
                    }
                    view.setBackgroundResource(com.facebook.react.R.drawable.abc_list_pressed_holo_dark);
                    final int id = view.getId();
                    // Clicking the row that is already open closes the panel. The visibility goes
                    // to GONE at once, and the animation only plays the panel moving out.
                    if (RouteSearchActivity.this.optionsContainer.getVisibility() == View.VISIBLE && RouteSearchActivity.this.selectedOption == view.getId()) {
                        final Animation slideDownAnimation = RouteSearchActivity.this.createSlideDownAnimation(250L, null, null);
                        RouteSearchActivity.this.optionsContainer.setVisibility(View.GONE);
                        RouteSearchActivity.this.optionsContainer.setAnimation(slideDownAnimation);
                        RouteSearchActivity.this.optionsContainer.startAnimation(slideDownAnimation);
                        view.setBackgroundResource(com.facebook.react.R.drawable.abc_list_pressed_holo_dark);
                    } else if (RouteSearchActivity.this.optionsContainer.getVisibility() == View.GONE) {
                        RouteSearchActivity.this.showOptionDetail(id);
                        RouteSearchActivity.this.optionsContainer.setVisibility(View.VISIBLE);
                        final Animation slideUpAnimation = RouteSearchActivity.this.createSlideUpAnimation(250L, null, null);
                        RouteSearchActivity.this.optionsContainer.setAnimation(slideUpAnimation);
                        RouteSearchActivity.this.optionsContainer.startAnimation(slideUpAnimation);
                    } else {
                        // Slide the container out, then back in with the newly selected option
                        final Animation slideUpAnimation = RouteSearchActivity.this.createSlideUpAnimation(250L, null, null);
                        // Chained through chainAnimation: when the outgoing animation ends, the
                        // incoming one starts on the same container.
                        final Animation slideDownAnimation = RouteSearchActivity.this.createSlideDownAnimation(250L, RouteSearchActivity.this.optionsContainer, slideUpAnimation);
                        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(final Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(final Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(final Animation animation) {
                                // The content is swapped at the start of the incoming slide, so
                                // the old detail stays visible while the panel moves out.
                                RouteSearchActivity.this.showOptionDetail(id);
                            }
                        });
                        RouteSearchActivity.this.optionsContainer.setAnimation(slideDownAnimation);
                        RouteSearchActivity.this.optionsContainer.startAnimation(slideDownAnimation);
                    }
                }
            }
        };
    }

    /**
     * Runs after the constructor has built the listeners. It wires the views, creates the search
     * parameters, sets up or restores the list and map fragments, and clears the stored route
     * search through the content provider.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.initLayout(R.layout.activity_route_search, bundle);
        this.progressView = this.findViewById(R.id.activity_route_search_progress);
        this.optionsContainer = (ViewGroup)this.findViewById(R.id.activity_route_search_options_container);
        this.optionsViewContainer = (ViewGroup)this.findViewById(R.id.activity_route_search_options_view_container);
        this.currentSelectionText = (TextView)this.findViewById(R.id.activity_route_search_options_current_selection);
        this.distanceSummary = (TextView)this.findViewById(R.id.activity_route_search_option_distance_summary);
        this.elevationSummary = (TextView)this.findViewById(R.id.activity_route_search_option_elevation_summary);
        this.sportSummary = (TextView)this.findViewById(R.id.activity_route_search_option_sport_summary);
        this.sportTypeContainer = (LinearLayout)this.findViewById(R.id.activity_route_search_options_sport_type);
        this.sportTypeScrollView = this.findViewById(R.id.activity_route_search_options_scrollview_sport_type);
        this.searchParams = new RouteSearchParams();
        this.routes = new ArrayList<RouteData>();
        this.findViewById(R.id.activity_route_search_option_distance).setOnClickListener(this.optionClickListener);
        this.findViewById(R.id.activity_route_search_option_elevation).setOnClickListener(this.optionClickListener);
        this.findViewById(R.id.activity_route_search_option_sport).setOnClickListener(this.optionClickListener);
        // The seek bar is created in code with a 0 to 100 range, which the percentage arithmetic
        // in rangeChangeListener relies on, and reports values while the thumb is being dragged.
        this.rangeSeekBar = new RangeSeekBar<Integer>(0, 100, this);
        this.rangeSeekBar.setNotifyWhileDragging(true);
        this.optionsViewContainer.addView(this.rangeSeekBar);
        this.noRoutesLayout = (LinearLayout)this.findViewById(R.id.activity_route_search_no_routes);
        this.noRoutesText = (TextView)this.findViewById(R.id.activity_route_search_no_routes_text);
        this.rangeSeekBar.setOnRangeSeekBarChangeListener(this.rangeChangeListener);
        // Starts hidden; optionClickListener and hideOptions decide their branch from this
        // visibility.
        this.optionsContainer.setVisibility(View.GONE);
        // Needs sportSummary and searchParams to be set already, since it clicks the "any" item.
        this.populateSportTypes();
        final TextView textView = (TextView)this.findViewById(R.id.activity_route_search_toggle_view);
        final AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        // On a fresh start both fragments are added under the tags "list" and "map" in the same
        // container and one of them is hidden. With showMap true the list is hidden, and the
        // toggle label names the view that is hidden, here the list.
        if (bundle == null) {
            BaseFragment mapFragment = null;
            // Without the map setting only the list fragment exists and the toggle view is hidden,
            // which toggleListMap also checks by finding no "map" fragment.
            if (generalSettings.playServicesAvailable.get()) {
                mapFragment = RouteSearchMapFragment.newInstance();
            }
            final RouteSearchFragment instance = RouteSearchFragment.newInstance();
            this.showMap = generalSettings.routeSearchUseMap.get();
            final FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.add(R.id.activity_route_search_fragment_container, instance, "list");
            if (mapFragment != null) {
                beginTransaction.add(R.id.activity_route_search_fragment_container, mapFragment, "map");
                Fragment fragment;
                if (this.showMap) {
                    fragment = instance;
                } else {
                    fragment = mapFragment;
                }
                beginTransaction.hide(fragment);
                int text;
                if (this.showMap) {
                    text = R.string.route_search_list;
                } else {
                    text = R.string.route_search_map;
                }
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
            beginTransaction.commit();
        } else {
            // After recreation the fragment manager has brought the fragments back, so only the
            // hide and show state is applied again; the saved flag wins over the stored setting.
            this.showMap = bundle.getBoolean("showMap", generalSettings.routeSearchUseMap.get());
            final Fragment mapFragment = supportFragmentManager.findFragmentByTag("map");
            final Fragment listFragment = supportFragmentManager.findFragmentByTag("list");
            final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // If no map fragment was restored, only the list is shown.
            if (mapFragment == null) {
                transaction.show(listFragment);
            } else {
                Fragment hiddenFragment;
                if (this.showMap) {
                    hiddenFragment = listFragment;
                } else {
                    hiddenFragment = mapFragment;
                }
                transaction.hide(hiddenFragment);
                Fragment shownFragment;
                if (!this.showMap) {
                    shownFragment = listFragment;
                } else {
                    shownFragment = mapFragment;
                }
                transaction.show(shownFragment);
            }
            transaction.commit();
        }
        // The no-routes message names the view currently in front, map or list.
        int noRoutesMessage;
        if (this.showMap) {
            noRoutesMessage = R.string.no_routes_found_map;
        } else {
            noRoutesMessage = R.string.no_routes_found_list;
        }
        this.noRoutesText.setText(noRoutesMessage);
        ContentProviderDataManager.getInstance(this).clearRouteSearch();
    }

    @Override
    protected void setupDrawer(final boolean fragmentSwitching, final int logo, final Fragment fragment, final Bundle bundle) {
        super.setupDrawer(fragmentSwitching, logo, fragment, bundle);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    /**
     * The current list or map choice is written back to the general settings, so the next fresh
     * start opens the same view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SettingsManager.getGeneralSettings().routeSearchUseMap.set(this.showMap);
    }

    public void setCenter(final float centerLatitude, final float centerLongitude) {
        this.centerLatitude = centerLatitude;
        this.centerLongitude = centerLongitude;
    }

    @Override
    public float getCenterLatitude() {
        return this.centerLatitude;
    }

    @Override
    public float getCenterLongitude() {
        return this.centerLongitude;
    }

    /**
     * Records the user's position and, once the search view exists, rebuilds the suggestions so
     * the "my location" entry can appear. The view update is posted with runOnUiThread.
     */
    @Override
    public void onMyLocationChanged(final float myLatitude, final float myLongitude) {
        this.myLatitude = myLatitude;
        this.myLongitude = myLongitude;
        this.hasMyLocation = true;
        if (this.searchView != null) {
            final List<SearchAdapter.SearchItem> list = new ArrayList<SearchAdapter.SearchItem>();
            this.addHistoryAndMyLocation(list);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RouteSearchActivity.this.searchView.setResults(list, false, RouteSearchActivity.this);
                }
            });
        }
        // While no route request has been sent yet, the first fixes also move the search center to
        // the user and start a search.
        if (!this.routeRequestRunning) {
            this.setCenter(myLatitude, myLongitude);
            this.updateSearchArea(myLatitude, myLongitude);
            this.searchRoutes(true);
        }
    }

    /**
     * The "any" item carries the tag -1 and is clicked once in code, so it starts out checked and
     * sets the summary text; because sportType is still null, that click starts no search.
     */
    private void populateSportTypes() {
        final LayoutInflater from = LayoutInflater.from(this);
        final View inflate = from.inflate(R.layout.activity_route_search_sport_type_item, null);
        ((CheckedTextView)inflate).setText(R.string.any);
        inflate.setTag(Integer.valueOf(-1));
        inflate.setOnClickListener(this.sportTypeClickListener);
        this.sportTypeContainer.addView(inflate);
        this.sportTypeClickListener.onClick(inflate);
        // The other items come from the project configuration's route search sport types, each
        // tagged with its sport type id for sportTypeClickListener.
        for (final int intValue : ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getRouteSearchSportTypes()) {
            final View sportTypeItem = from.inflate(R.layout.activity_route_search_sport_type_item, null);
            ((CheckedTextView)sportTypeItem).setText((CharSequence)SportTypes.getSportTypeLabel(this, intValue));
            sportTypeItem.setTag(Integer.valueOf(intValue));
            sportTypeItem.setOnClickListener(this.sportTypeClickListener);
            this.sportTypeContainer.addView(sportTypeItem);
        }
    }

    /**
     * Called from the webservice callback; the list is built and handed to the search view on the
     * UI thread. Local entries come first, followed by the service results without an icon.
     */
    private void showGeolocationResults(final GeolocationSearchResponse geolocationSearchResponse) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SearchAdapter.SearchItem> list = new ArrayList<SearchAdapter.SearchItem>();
                RouteSearchActivity.this.addHistoryAndMyLocation(list);
                if (geolocationSearchResponse != null && geolocationSearchResponse.getResults() != null) {
                    final Iterator<GeolocationSearchResponseEntry> iterator = geolocationSearchResponse.getResults().iterator();
                    while (iterator.hasNext()) {
                        list.add(RouteSearchActivity.this.toSearchItem(iterator.next(), false));
                    }
                }
                RouteSearchActivity.this.searchView.setResults(list, RouteSearchActivity.this);
            }
        });
    }

    /**
     * Does nothing before onCreateOptionsMenu has created searchView.
     */
    private void addHistoryAndMyLocation(final List<SearchAdapter.SearchItem> list) {
        if (this.searchView == null) {
            return;
        }
        // The "my location" entry appears only when a position is known and the field is empty,
        // and it carries the last known coordinates.
        if (this.hasMyLocation && this.searchView.getText().length() == 0) {
            final GeolocationSearchResponseEntry geolocationSearchResponseEntry = new GeolocationSearchResponseEntry();
            geolocationSearchResponseEntry.setName(this.getString(R.string.my_location));
            geolocationSearchResponseEntry.setDescription("");
            geolocationSearchResponseEntry.setLatitude(this.myLatitude);
            geolocationSearchResponseEntry.setLongitude(this.myLongitude);
            list.add(new SearchAdapter.SearchItem(geolocationSearchResponseEntry, R.drawable.ic_map_center_location, geolocationSearchResponseEntry.getName(), geolocationSearchResponseEntry.getDescription()));
        }
        // History entries match by case-insensitive prefix of the current text, so an empty field
        // lists the whole history.
        for (final RouteSearchHistoryItem routeSearchHistoryItem : ContentProviderDataManager.getInstance(this).getRouteSearchHistory()) {
            if (routeSearchHistoryItem.name.toLowerCase().startsWith(this.searchView.getText().toLowerCase())) {
                final GeolocationSearchResponseEntry historyEntry = new GeolocationSearchResponseEntry();
                historyEntry.setName(routeSearchHistoryItem.name);
                historyEntry.setDescription(routeSearchHistoryItem.description);
                historyEntry.setLatitude(routeSearchHistoryItem.latitude);
                historyEntry.setLongitude(routeSearchHistoryItem.longitude);
                list.add(this.toSearchItem(historyEntry, true));
            }
        }
    }

    /**
     * History entries get the clock icon; service results get 0 as their icon id.
     */
    private SearchAdapter.SearchItem toSearchItem(final GeolocationSearchResponseEntry geolocationSearchResponseEntry, final boolean fromHistory) {
        int drawable_values_time;
        if (fromHistory) {
            drawable_values_time = R.drawable.ic_values_time;
        }
        else {
            drawable_values_time = 0;
        }
        return new SearchAdapter.SearchItem(geolocationSearchResponseEntry, drawable_values_time, geolocationSearchResponseEntry.getName(), geolocationSearchResponseEntry.getDescription());
    }

    @Override
    public void onSearchTextChanged(final Editable editable) {
        // Example: typing "a" only filters the local entries, while "ab" schedules a geolocation
        // query, replacing any pending one, that fires 300 ms after the last keystroke.
        if (editable.length() > 1) {
            // Debounce typing before querying the geolocation service
            this.searchHandler.removeMessages(0);
            this.searchHandler.sendEmptyMessageDelayed(0, 300L);
            return;
        }
        final ArrayList<SearchAdapter.SearchItem> list = new ArrayList<SearchAdapter.SearchItem>();
        this.addHistoryAndMyLocation(list);
        this.searchView.setResults(list, this);
    }

    /**
     * The chosen entry becomes the new search center. The flag set first makes the handler drop
     * the next delayed query, so the text placed into the field does not start a new geolocation
     * search.
     */
    @Override
    public void onSuggestionClicked(final Object suggestion) {
        this.skipNextSearch = true;
        final GeolocationSearchResponseEntry geolocationSearchResponseEntry = (GeolocationSearchResponseEntry)suggestion;
        // The "my location" entry is recognised only by its localized name; it clears the field
        // and is not stored in the history.
        if (!geolocationSearchResponseEntry.getName().equals(this.getString(R.string.my_location))) {
            // The field shows "name, description", or just the name when the description is empty;
            // every other pick is stored in the search history.
            if (geolocationSearchResponseEntry.getDescription().equals("")) {
                this.searchView.setText(geolocationSearchResponseEntry.getName());
            }
            else {
                this.searchView.setText(geolocationSearchResponseEntry.getName() + ", " + geolocationSearchResponseEntry.getDescription());
            }
            this.searchView.clearFocus();
            this.searchView.moveCursorToStart();
            ContentProviderDataManager.getInstance(this).addItemToRouteSearchHistory(new RouteSearchHistoryItem(geolocationSearchResponseEntry.getName(), geolocationSearchResponseEntry.getDescription(), geolocationSearchResponseEntry.getLatitude(), geolocationSearchResponseEntry.getLongitude()));
        }
        else {
            this.searchView.setText("");
            this.searchView.clearFocus();
            this.searchHandler.removeMessages(0);
            this.skipNextSearch = false;
        }
        // The center, the bounding box and the search all follow from the picked coordinates, and
        // the search restarts at page 1.
        this.setCenter(geolocationSearchResponseEntry.getLatitude(), geolocationSearchResponseEntry.getLongitude());
        this.updateSearchArea(geolocationSearchResponseEntry.getLatitude(), geolocationSearchResponseEntry.getLongitude());
        this.searchRoutes(true);
    }

    /**
     * Uses the unscaled radius for the current sport type.
     */
    private void updateSearchArea(final float latitude, final float longitude) {
        this.updateSearchAreaScaled(latitude, longitude, 1);
    }

    @Override
    public void updateSearchAreaScaled(final float latitude, final float longitude, final int scale) {
        // With no sport type selected the radius for id 1 is used, which falls into the default
        // branch (10). Example: scale 2 passes 10 * 2 = 20 to BoundingBoxCalculator.
        final BoundingBoxCalculator.BoundingBox boundingBox = BoundingBoxCalculator.getBoundingBox(latitude, longitude, this.getSearchRadiusFor((this.searchParams.sportType != null) ? this.searchParams.sportType : 1) * scale);
        // Corners are stored as integer degrees times one million: top left is (max latitude, min
        // longitude) and bottom right is (min latitude, max longitude); for example 48.3 becomes
        // 48300000.
        this.searchParams.topLeft = new DradatroGeoPoint((int)(boundingBox.getMaxLatitude() * 1000000.0), (int)(boundingBox.getMinLongitude() * 1000000.0));
        this.searchParams.bottomRight = new DradatroGeoPoint((int)(boundingBox.getMinLatitude() * 1000000.0), (int)(boundingBox.getMaxLongitude() * 1000000.0));
        // Listeners are told about the new area before any search result arrives.
        final Iterator<RouteSearchListener> iterator = this.routeListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onSearchAreaChanged();
        }
    }

    /**
     * The search view only exists from this point on; before it, addHistoryAndMyLocation returns
     * early and location updates skip the suggestion refresh.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.searchView = new DradatroSearchView<GeolocationSearchResponseEntry>(this.getSupportActionBar().getThemedContext());
        this.searchView.setHint(R.string.route_search_actionbar_hint);
        this.searchView.setSearchViewListener(this);
        final ArrayList<SearchAdapter.SearchItem> list = new ArrayList<SearchAdapter.SearchItem>();
        this.addHistoryAndMyLocation(list);
        this.searchView.setResults(list, false, this);
        // 2 is the platform's show-always action flag, so the search field stays in the action
        // bar.
        menu.add("Search").setIcon(R.drawable.ic_action_ab_search).setActionView(this.searchView).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The up arrow enabled in initContent simply closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Takes the clicked toggle view, which must be a TextView since its label is rewritten. Does
     * nothing when no map fragment exists.
     */
    public void toggleListMap(final View view) {
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        if (supportFragmentManager.findFragmentByTag("map") == null) {
            return;
        }
        this.showMap = !this.showMap;
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final Fragment listFragment = fragmentManager.findFragmentByTag("list");
        final Fragment mapFragment = fragmentManager.findFragmentByTag("map");
        // After the flip, showMap true hides the list and shows the map, and false does the
        // reverse; the label then names the hidden view.
        final Fragment hiddenFragment = this.showMap ? listFragment : mapFragment;
        Fragment shownFragment;
        if (this.showMap) {
            shownFragment = mapFragment;
        }
        else {
            shownFragment = listFragment;
        }
        fragmentManager.beginTransaction().hide(hiddenFragment).show(shownFragment).commit();
        int text;
        if (this.showMap) {
            text = R.string.route_search_list;
        }
        else {
            text = R.string.route_search_map;
        }
        ((TextView)view).setText(text);
        int noRoutesMessage;
        if (this.showMap) {
            noRoutesMessage = R.string.no_routes_found_map;
        }
        else {
            noRoutesMessage = R.string.no_routes_found_list;
        }
        this.noRoutesText.setText(noRoutesMessage);
    }

    @Override
    public List<RouteData> getRoutes() {
        return this.routes;
    }

    @Override
    public int getTotalCount() {
        return this.totalCount;
    }

    @Override
    public RouteSearchParams getSearchParams() {
        return this.searchParams;
    }

    @Override
    public void searchRoutes(final boolean newSearch) {
        if (newSearch) {
            this.searchParams.pageNumber = 1;
            this.showProgress();
        }
        // When the parameters build no request, nothing is sent and only the progress view is
        // hidden.
        final ResponseParser<RouteSearchRequest, RouteSearchResponse> request = this.searchParams.buildRequest();
        if (request != null) {
            this.routeRequestRunning = true;
            Webservice.searchRoutes(request, new WebserviceCallback() {
                @Override
                public void onError(final int status, final Exception ex, final String message) {
                    LegacyLogger.log("RouteSearchActivity", message, ex);
                    RouteSearchActivity.this.hideProgress();
                }

                @Override
                public void onSuccess(final int status, final Object result) {
                    if (result != null && result instanceof RouteSearchResponse) {
                        final RouteSearchResponse routeSearchResponse = (RouteSearchResponse)result;
                        int intValue;
                        // A missing total count counts as 0. Only a positive count animates the
                        // no-routes banner away; showing it is left to the listeners through
                        // showNoRoutes.
                        if (routeSearchResponse.getTotalCount() != null) {
                            intValue = routeSearchResponse.getTotalCount();
                        }
                        else {
                            intValue = 0;
                        }
                        RouteSearchActivity.this.totalCount = intValue;
                        if (RouteSearchActivity.this.totalCount > 0) {
                            RouteSearchActivity.this.hideNoRoutes(false);
                        }
                        // The routes are replaced, not added to; RouteInfo entries that
                        // RouteData.fromRouteInfo turns into null are dropped.
                        RouteSearchActivity.this.routes.clear();
                        final Iterator<RouteInfo> iterator = routeSearchResponse.getRoutes().iterator();
                        while (iterator.hasNext()) {
                            final RouteData fromRouteInfo = RouteData.fromRouteInfo(iterator.next());
                            if (fromRouteInfo != null) {
                                RouteSearchActivity.this.routes.add(fromRouteInfo);
                            }
                        }
                        final Iterator<RouteSearchListener> listenerIterator = RouteSearchActivity.this.routeListeners.iterator();
                        while (listenerIterator.hasNext()) {
                            listenerIterator.next().onRoutesUpdated();
                        }
                    }
                    // Runs for any result, including one of the wrong type, so the progress view
                    // never stays up after a reply.
                    RouteSearchActivity.this.hideProgress();
                }
            });
        }
        else {
            this.hideProgress();
        }
    }

    /**
     * Used both here and by the fragments. It drops the no-routes banner at once so that it never
     * overlaps the progress view.
     */
    @Override
    public void showProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RouteSearchActivity.this.hideNoRoutes(true);
                RouteSearchActivity.this.progressView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RouteSearchActivity.this.progressView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void addRouteListener(final RouteSearchListener routeSearchListener) {
        this.routeListeners.add(routeSearchListener);
    }

    @Override
    public void removeRouteListener(final RouteSearchListener routeSearchListener) {
        this.routeListeners.remove(routeSearchListener);
    }

    /**
     * Notifies the listeners, then opens the detail screen either directly or after downloading
     * and storing the route trace.
     */
    @Override
    public void onRouteSelected(final RouteData selectedRoute) {
        if (selectedRoute == null) {
            return;
        }
        this.selectedRoute = selectedRoute;
        final Iterator<RouteSearchListener> iterator = this.routeListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onRouteClicked();
        }
        // The content provider returns a nullable Boolean. Only an explicit false opens the detail
        // at once; true or null go through the trace download.
        final Boolean routeNameTaken = ContentProviderDataManager.getInstance(this).isRouteNameTaken(selectedRoute.getId());
        if (routeNameTaken != null && !routeNameTaken) {
            this.openRouteDetail(selectedRoute.getId());
        }
        else {
            this.showProgress();
            Webservice.getRouteTrace(WebserviceRequests.getRouteTraceRequest(), selectedRoute.getId(), new WebserviceCallback() {
                @Override
                public void onError(final int status, final Exception ex, final String message) {
                    LegacyLogger.e("RouteSearchActivity", "Failed to retrieve route trace", ex);
                    RouteSearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RouteSearchActivity.this.hideProgress();
                        }
                    });
                }

                @Override
                public void onSuccess(final int status, final Object result) {
                    long traceUpdatedAt = 0L;
                    String trace;
                    int count;
                    if (result != null && result instanceof RouteTraceResponse) {
                        final RouteTraceResponse response = (RouteTraceResponse)result;
                        if (response.getRouteTrace() != null) {
                            trace = response.getRouteTrace().getTrace();
                            count = response.getRouteTrace().getCount();
                            if (response.getTraceUpdatedAt() != null) {
                                traceUpdatedAt = response.getTraceUpdatedAt();
                            }
                        }
                        else {
                            trace = null;
                            count = -1;
                        }
                    }
                    else {
                        trace = null;
                        count = -1;
                    }
                    // A missing trace or a count of 0 or below goes to this callback's own
                    // onError, which hides the progress view and opens nothing.
                    if (trace == null || count <= 0) {
                        this.onError(0, null, "Could not decode trace");
                        return;
                    }
                    RouteSearchActivity.this.hideProgress();
                    // Before the trace is stored, the route gets the trace update time as its
                    // duration and zero score, counter and lap count; saving must come before the
                    // detail screen opens.
                    selectedRoute.setDuration(traceUpdatedAt);
                    selectedRoute.setScore(0);
                    selectedRoute.setCounterValue(0);
                    selectedRoute.setLapCount(0);
                    ContentProviderDataManager.getInstance(RouteSearchActivity.this).saveRouteTrace(selectedRoute, trace, count);
                    RouteSearchActivity.this.openRouteDetail(selectedRoute.getId());
                }
            });
        }
    }

    @Override
    public RouteData getSelectedRoute() {
        return this.selectedRoute;
    }

    /**
     * The detail screen receives the server id of the route and "Search" as the started_from
     * value.
     */
    private void openRouteDetail(final String routeServerId) {
        final Intent intent = new Intent(this, RouteDetailActivity.class);
        intent.putExtra("RouteDetailActivity:routeServerId", routeServerId);
        intent.putExtra("started_from", "Search");
        this.startActivity(intent);
    }

    /**
     * Switches the options panel between the seek bar, for distance or elevation, and the sport
     * list. For ranges it restores the stored percentages and refreshes the label with displayOnly
     * true, so reopening starts no search.
     */
    private void showOptionDetail(final int selectedOption) {
        this.selectedOption = selectedOption;
        boolean showsRange = false;
        if (this.selectedOption == R.id.activity_route_search_option_distance) {
            this.rangeSeekBar.setSelectedMinValue(this.distanceMin);
            this.rangeSeekBar.setSelectedMaxValue(this.distanceMax);
            showsRange = true;
        }
        else if (this.selectedOption == R.id.activity_route_search_option_elevation) {
            this.rangeSeekBar.setSelectedMinValue(this.elevationMin);
            this.rangeSeekBar.setSelectedMaxValue(this.elevationMax);
            showsRange = true;
        }
        if (showsRange) {
            this.rangeChangeListener.onRangeSeekBarValuesChanged(this.rangeSeekBar, this.rangeSeekBar.getSelectedMinValue(), this.rangeSeekBar.getSelectedMaxValue(), true);
            this.optionsViewContainer.setVisibility(View.VISIBLE);
            this.sportTypeScrollView.setVisibility(View.GONE);
            return;
        }
        this.optionsViewContainer.setVisibility(View.GONE);
        this.sportTypeScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * The Y offset runs from 0 to -1 times the view's own height, the X offset stays 0, so the
     * view moves out by its full height; the view and follow-up animation parameters are only used
     * for chaining.
     */
    private Animation createSlideDownAnimation(final long duration, final View view, final Animation animation) {
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 1, 0.0f, 1, -1.0f);
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        this.chainAnimation(translateAnimation, view, animation);
        return translateAnimation;
    }

    /**
     * The reverse move, from -1 times the view's own height back to its resting place.
     */
    private Animation createSlideUpAnimation(final long duration, final View view, final Animation animation) {
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 1, -1.0f, 1, 0.0f);
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        this.chainAnimation(translateAnimation, view, animation);
        return translateAnimation;
    }

    // Starts the next animation on the view once the first one ends
    private void chainAnimation(final Animation animation, final View view, final Animation nextAnimation) {
        // A listener is set only when both a view and a follow-up animation are given; the callers
        // passing nulls get a plain animation without a listener.
        if (view != null && nextAnimation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    view.setAnimation(nextAnimation);
                    view.startAnimation(nextAnimation);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationStart(final Animation animation) {
                }
            });
        }
    }

    static {
        // Miles 22 entries, kilometres 23, metres 18, feet 16; the index arithmetic scales by
        // length - 1, so the tables can differ in size.
        DISTANCE_STEPS_MILES = new int[] { -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 30, 40, 50, 75, 100, 150, 200, 300, -1 };
        DISTANCE_STEPS_KM = new int[] { -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 30, 40, 50, 75, 100, 150, 200, 300, 400, -1 };
        ELEVATION_STEPS_METERS = new int[] { -1, 50, 100, 150, 200, 250, 300, 400, 500, 600, 700, 800, 900, 1000, 1500, 2000, 2500, -1 };
        ELEVATION_STEPS_FEET = new int[] { -1, 100, 250, 500, 1000, 1500, 2000, 2500, 3000, 4000, 5000, 7500, 10000, 12500, 15000, -1 };
    }

    // -1 marks an open end of the range
    private Integer scaleStep(final int step, final double factor) {
        // Example: step 15 with factor 1000 gives 15000, while the sentinel -1 gives null instead
        // of -1000.
        if (step == -1) {
            return null;
        }
        return (int) Math.round(step * factor);
    }

    @Override
    public void showNoRoutes() {
        // Repeated calls while the banner is shown do nothing. The flag itself is set only inside
        // the posted runnable.
        if (this.noRoutesVisible) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner starts GONE from the layout. On first use it is first moved off
                // screen by an immediate hideNoRoutes and then made visible, so it does not flash
                // at its final place before sliding in.
                if (RouteSearchActivity.this.noRoutesLayout.getVisibility() == View.GONE) {
                    RouteSearchActivity.this.hideNoRoutes(true);
                    RouteSearchActivity.this.noRoutesLayout.setVisibility(View.VISIBLE);
                }
                RouteSearchActivity.this.noRoutesText.setText(RouteSearchActivity.this.showMap ? R.string.no_routes_found_map : R.string.no_routes_found_list);
                // Slides in from one own height below its place to 0; fillAfter keeps it at the
                // final position.
                final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 1, 1.0f, 1, 0.0f);
                translateAnimation.setDuration(250L);
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                translateAnimation.setFillAfter(true);
                RouteSearchActivity.this.noRoutesLayout.startAnimation(translateAnimation);
                RouteSearchActivity.this.noRoutesVisible = true;
            }
        });
    }

    /**
     * With immediately false the call is skipped when the banner is not showing; with true it
     * always runs. The banner stays VISIBLE and is only moved one own height down, held there by
     * fillAfter.
     */
    private void hideNoRoutes(final boolean immediately) {
        if (!immediately && !this.noRoutesVisible) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RouteSearchActivity.this.noRoutesVisible = false;
                final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 1, 0.0f, 1, 1.0f);
                // The immediate variant sets no duration, so the banner jumps out of sight instead
                // of sliding.
                if (!immediately) {
                    translateAnimation.setDuration(250L);
                }
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                translateAnimation.setFillAfter(true);
                RouteSearchActivity.this.noRoutesLayout.startAnimation(translateAnimation);
            }
        });
    }

    /**
     * Lets the fragments close the options panel; it uses the same steps as the close branch of
     * optionClickListener.
     */
    @Override
    public void hideOptions() {
        if (this.optionsContainer.getVisibility() == View.VISIBLE) {
            final Animation slideDownAnimation = this.createSlideDownAnimation(250L, null, null);
            this.optionsContainer.setVisibility(View.GONE);
            this.optionsContainer.setAnimation(slideDownAnimation);
            this.optionsContainer.startAnimation(slideDownAnimation);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onCreate when the fragments are restored.
        bundle.putBoolean("showMap", this.showMap);
    }

    // Search radius around the center, depending on the sport type
    private int getSearchRadiusFor(final int sportType) {
        // Returns the radius that updateSearchAreaScaled passes to BoundingBoxCalculator: 10 for
        // any id not listed, 20 or 30 for the listed groups of sport type ids.
        switch (sportType) {
            default: {
                return 10;
            }
            case 3:
            case 4:
            case 8:
            case 22: {
                return 20;
            }
            case 9:
            case 10:
            case 13:
            case 18:
            case 29:
            case 53: {
                return 30;
            }
        }
    }
}
