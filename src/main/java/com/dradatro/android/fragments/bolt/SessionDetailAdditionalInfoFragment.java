/*
 * Shows a workout session's extra details (feeling, surface, note, weather, cheers and shoe) over
 * a header that plays either geotagged photos or a street view. Data comes in as sticky EventBus
 * events while the fragment is resumed: the SessionSummary event fills the cards and restarts a
 * cursor loader for the session's geotagged photos, and the SessionData event sets the shoe and
 * feeds sampled GPS points to the street view child. The photo results and the street view
 * readiness callback both update the shared flags hasImages, hasDummyImages and hasStreetView,
 * which decide what the header shows and what a tap on it does. Expanding the street view takes
 * over the page and locks the parent pager until it is collapsed by a tap or by back.
 */
package com.dradatro.android.fragments.bolt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.activities.GeotagBrowserActivity;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.view.ObservableScrollView;
import com.dradatro.android.contentProvider.ContentValuesAndCursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.event.EquipmentStatisticsUpdatedEvent;
import com.dradatro.android.equipment.util.EquipmentImageLoader;
import com.dradatro.android.modules.equipment.ShoeEquipmentUtil;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.GeoTagPhotoUtils;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionDetailAdditionalInfoFragment
        extends BaseFragment
        implements
        LoaderManager.LoaderCallbacks<Cursor>,
        BackPressListener,
        PageChangeListener,
        ObservableScrollView.ScrollCallbacks,
        KenBurnsStreetViewFragment.StreetViewListener {

    /**
     * Tags let the child fragments be found again after the fragment manager restores them.
     */
    private static final String FRAGMENT_TAG_STREETVIEW = "streetView";
    private static final String FRAGMENT_TAG_KEN_BURNS = "geoTagFragment";

    /**
     * Compared against the installed Google Play services version code; street view is only set up
     * at or above it.
     */
    private static final int STREETVIEW_FEATURE_MIN_GMS_VERSION = 4448030;
    /**
     * Values stored in imageMode; they decide whether a header tap opens the photo browser or
     * toggles the expanded street view.
     */
    private static final int IMAGE_MODE_DEFAULT = 0;
    private static final int IMAGE_MODE_STREETVIEW = 2;
    private static final boolean STREETVIEW_ENABLED = false;

    @Bind(R.id.fragment_session_detail_additional_info_feeling)
    ImageView feelingImageView;
    @Bind(R.id.fragment_session_detail_additional_info_feeling_text)
    TextView feelingText;
    @Bind(R.id.fragment_session_detail_additional_info_feeling_container)
    View feelingContainer;

    @Bind(R.id.fragment_session_detail_additional_info_surface_container)
    View surfaceContainer;
    @Bind(R.id.fragment_session_detail_additional_info_surface)
    ImageView surfaceImageView;
    @Bind(R.id.fragment_session_detail_additional_info_surface_text)
    TextView surfaceText;

    @Bind(R.id.fragment_session_detail_additional_info_note)
    TextView noteTextView;
    @Bind(R.id.fragment_session_detail_additional_info_content_note)
    View noteContentView;

    @Bind(R.id.fragment_session_detail_additional_info_temperature)
    TextView temperatureTextView;
    @Bind(R.id.fragment_session_detail_additional_info_weather)
    ImageView weatherImageView;
    @Bind(R.id.fragment_session_detail_additional_info_wind)
    ViewGroup windSpeedContainer;
    @Bind(R.id.fragment_session_detail_additional_info_weather_left)
    ViewGroup weatherLeft;
    @Bind(R.id.fragment_session_detail_additional_info_humidty_value)
    TextView humidtyTextView;
    @Bind(R.id.fragment_session_detail_additional_info_weather_card)
    ViewGroup weatherCard;
    @Bind(R.id.fragment_session_detail_additional_info_weather_wind_text)
    TextView weatherWindText;

    @Bind(R.id.fragment_session_detail_additional_info_received_cheers_container)
    FrameLayout numberOfCheersReceivedContainer;
    @Bind(R.id.fragment_session_detail_additional_info_received_cheers)
    TextView numberOfCheersReceived;
    @Bind(R.id.fragment_session_detail_additional_info_friends_cheered_container)
    FrameLayout numberOfFriendsCheeredContainer;
    @Bind(R.id.fragment_session_detail_additional_info_friends_cheered)
    TextView numberOfFriendsCheered;

    @Bind(R.id.fragment_session_detail_additional_info_shoe_container)
    View shoeContainer;
    @Bind(R.id.fragment_session_detail_additional_info_shoe_distance)
    TextView shoeDistance;
    @Bind(R.id.fragment_session_detail_additional_info_shoe_image)
    ImageView shoeImage;
    @Bind(R.id.fragment_session_detail_additional_info_shoe_label)
    TextView shoeLabel;

    @Bind(R.id.fragment_session_detail_additional_info_streetview)
    View streetViewFragmentContainer;
    @Bind(R.id.fragment_session_detail_additional_info_streetview_controls)
    View streetViewControls;
    @Bind(R.id.fragment_session_detail_additional_info_streetview_error_message_container)
    RelativeLayout streetViewErrorMessageContainer;
    /**
     * Inflated root; it stays null until onCreateView runs, so the event handlers return early
     * before that.
     */
    private ViewGroup root;

    /**
     * Latest summary from the event bus; the geotag loader's selection is built from its session
     * id, so the loader must only start after this is set.
     */
    private SessionSummary sessionSummary;

    @Bind(R.id.fragment_session_detail_additional_info_geotags)
    View geoTagsFragmentContainer;

    @Bind(R.id.fragment_session_detail_additional_info_additional_card)
    ViewGroup additionalCard;
    private KenBurnsFragment geoTagFragment;

    /**
     * Photos derived from the summary by GeoTagPhotoUtils, used as header background only when the
     * session has no stored photos.
     */
    private List<GeotaggedPhoto> dummyImages;
    /**
     * Stored photos read from the content provider; only these can be opened in the photo browser.
     */
    private List<GeotaggedPhoto> images;

    /**
     * Set in onLoadFinished; with hasStreetView they drive updateImageControlVisibilities.
     */
    private boolean hasDummyImages;
    private boolean hasImages;
    /**
     * Set only by onStreetViewReady, so it can only become true when a street view fragment
     * exists, which keeps the expand and collapse paths from reaching a null fragment.
     */
    private boolean hasStreetView;

    @Bind(R.id.fragment_session_detail_additional_info_streetview_container)
    FrameLayout streetViewContainer;

    @Bind(R.id.fragment_session_detail_additional_info_cheering_card_promotion)
    View cheeringCardPromotion;

    @Bind(R.id.fragment_session_detail_additional_info_geotags_camera)
    ImageView cameraImage;

    @Bind(R.id.fragment_session_detail_additional_info_show_streetview)
    View showStreetView;

    @Bind(R.id.fragment_session_detail_additional_info_show_geotags)
    View showGeotagsView;

    @Bind(R.id.fragment_session_detail_additional_info_show_images)
    View showImagesTouchView;

    @Bind(R.id.fragment_session_detail_additional_info_list)
    ObservableScrollView scrollView;

    @Bind(R.id.fragment_session_detail_additional_info_image_controls)
    View imageControlContainer;

    @Bind(R.id.fragment_session_detail_additional_info_content)
    View contentContainer;
    /**
     * Starts in the photo mode; the toggle buttons and onStreetViewReady switch it.
     */
    private int imageMode = IMAGE_MODE_DEFAULT;
    /**
     * Last shoe actually shown, used to pick the matching entry out of equipment statistics
     * updates.
     */
    private UserEquipment displayedShoe;
    private KenBurnsStreetViewFragment streetViewFragment;

    /**
     * Receives network changes and updates the street view error message.
     */
    private final BroadcastReceiver networkChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows or hides the street view offline message on every connectivity broadcast.
            setConnectionErrorVisibility();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before binding and before any event arrives, since the event handlers use
        // root as their "views are ready" check.
        this.root = (ViewGroup) inflater.inflate(R.layout.fragment_session_detail_additional_info, container, false);
        ButterKnife.bind(this, root);
        scrollView.setCallbacks(this);

        // Registers the cheering promotion rule for this screen; when the rule is satisfied it
        // makes the promotion card visible.
        BehaviourReporter.register(469762089L, getDradatroBaseActivity(), new CheeringIntroductionRule());

        // On a fresh start the child fragments are created; on recreation the fragment manager has
        // already restored them, so they are only looked up by tag, and streetViewFragment stays
        // null if it was never added.
        if (savedInstanceState == null) {
            // All three conditions must hold, including the STREETVIEW_ENABLED flag;
            // getInstalledGooglePlayVersionCode returns -1 when Play services is missing, which
            // fails the first check.
            if (getInstalledGooglePlayVersionCode() >= STREETVIEW_FEATURE_MIN_GMS_VERSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && STREETVIEW_ENABLED) {
                streetViewFragment = new KenBurnsStreetViewFragment();
                streetViewFragment.setStreetviewListener(this);

                getChildFragmentManager().beginTransaction().replace(R.id.fragment_session_detail_additional_info_streetview,
                        streetViewFragment, FRAGMENT_TAG_STREETVIEW).commit();
            }

            geoTagFragment = KenBurnsFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_session_detail_additional_info_geotags,
                    geoTagFragment, FRAGMENT_TAG_KEN_BURNS).commit();
        } else {
            streetViewFragment = (KenBurnsStreetViewFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_STREETVIEW);
            geoTagFragment = (KenBurnsFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_KEN_BURNS);
        }

        // Sets the initial error state, since the receiver only reacts to later connectivity
        // changes.
        setConnectionErrorVisibility();
        // Paired with unregisterReceiver in onDestroyView; both run once per view lifetime.
        getActivity().registerReceiver(networkChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering redelivers the sticky SessionSummary, SessionData and equipment events, so
        // the views refresh on every resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(networkChangedReceiver);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Switches the header to the photo carousel and offers the street view toggle instead.
     */
    @OnClick(R.id.fragment_session_detail_additional_info_show_geotags)
    public void onShowGeotagsClicked() {
        showGeotagsView.setVisibility(View.GONE);
        showStreetView.setVisibility(View.VISIBLE);
        streetViewFragmentContainer.setVisibility(View.GONE);
        geoTagsFragmentContainer.setVisibility(View.VISIBLE);
        imageMode = IMAGE_MODE_DEFAULT;
    }

    /**
     * Shows the street view container and offers the photo toggle; a header tap now expands the
     * street view.
     */
    @OnClick(R.id.fragment_session_detail_additional_info_show_streetview)
    public void onShowStreetViewClicked() {
        showGeotagsView.setVisibility(View.VISIBLE);
        showStreetView.setVisibility(View.GONE);
        streetViewFragmentContainer.setVisibility(View.VISIBLE);
        geoTagsFragmentContainer.setVisibility(View.GONE);
        imageMode = IMAGE_MODE_STREETVIEW;
    }

    /**
     * A header tap either opens the photo browser with the stored photos or toggles the
     * full-screen street view, depending on imageMode; it does nothing when the current mode has
     * no content.
     */
    @OnClick(R.id.fragment_session_detail_additional_info_show_images)
    public void onShowImagesViewClicked() {
        if (imageMode == IMAGE_MODE_DEFAULT) {
            if (!hasImages) {
                return;
            }

            // images is only typed as List, so it is copied into an ArrayList to be put into the
            // intent extra.
            ArrayList<GeotaggedPhoto> geoTaggedPhotos = new ArrayList<>();
            geoTaggedPhotos.addAll(images);

            Intent intent = new Intent(getActivity(), GeotagBrowserActivity.class);
            intent.putExtra("imageUrls", geoTaggedPhotos);
            startActivity(intent);
        } else if (imageMode == IMAGE_MODE_STREETVIEW) {
            if (!hasStreetView) {
                return;
            }

            if (expanded) {
                collapseStreetView();
            } else {
                expandStreetView();
            }
        }
    }

    /**
     * Undoes expandStreetView: slides the content back to its resting position, shows the tab
     * strip, unlocks the pager and resumes automatic playback with user controls off.
     */
    private void collapseStreetView() {
        imageControlContainer.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);

        // The header height is restored only after the 300 ms slide ends, so the street view keeps
        // covering the page while the content moves back.
        contentContainer.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup.LayoutParams layoutParams = streetViewContainer.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.session_detail_additional_info_streetview_height);
                streetViewContainer.setLayoutParams(layoutParams);
            }
        }).start();

        // The parent is cast directly to SessionDetailFragment, so this fragment must be nested
        // inside one.
        SessionDetailFragment sessionDetailFragment = (SessionDetailFragment) getParentFragment();
        sessionDetailFragment.showTabStrip(300);
        sessionDetailFragment.setDisableViewPagerChildScroll(true);
        sessionDetailFragment.setViewPagerLocked(false);

        streetViewFragment.setControlsEnabled(false);
        streetViewFragment.startPlayback();

        expanded = false;
    }

    private boolean expanded = false;

    /**
     * Turns the street view into a full-page view: hides the photo controls and tab strip, grows
     * the street view container to match its parent, locks the parent pager and hands control to
     * the user with automatic playback stopped.
     */
    private void expandStreetView() {
        cameraImage.setVisibility(View.GONE);
        imageControlContainer.setVisibility(View.GONE);
        geoTagsFragmentContainer.setVisibility(View.GONE);

        SessionDetailFragment sessionDetailFragment = (SessionDetailFragment) getParentFragment();
        sessionDetailFragment.hideTabStrip(0);

        // The slide starts 160 ms later and moves the content down by its own current height over
        // 300 ms; for a 900 px content view that is a 900 px move, after which the scroll view is
        // made invisible.
        contentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentContainer.animate().translationYBy(contentContainer.getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scrollView.setVisibility(View.INVISIBLE);
                    }
                }).start();
            }
        }, 160);

        ViewGroup.LayoutParams layoutParams = streetViewContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        streetViewContainer.setLayoutParams(layoutParams);

        // With the pager locked, child scrolling is re-enabled so gestures reach the street view
        // instead of paging.
        sessionDetailFragment.setDisableViewPagerChildScroll(false);
        sessionDetailFragment.setViewPagerLocked(true);

        streetViewFragment.setControlsEnabled(true);
        streetViewFragment.stopPlayback();

        expanded = true;
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSummary event) {
        // Sticky events can arrive before the view exists or with no value; both cases are
        // skipped.
        if (event == null || root == null) {
            return;
        }

        this.sessionSummary = event;
        // A zero icon id from WorkoutUiHelper means no value was recorded, which hides the
        // matching row.
        int feelingIconId = WorkoutUiHelper.getFeelingIcon(event.getAdditionalInfoFeeling());
        int feelingStringId = WorkoutUiHelper.getFeelingString(event.getAdditionalInfoFeeling());
        if (feelingIconId != 0) {
            feelingContainer.setVisibility(View.VISIBLE);
            feelingImageView.setImageResource(feelingIconId);
            feelingText.setText(feelingStringId);
        } else {
            feelingContainer.setVisibility(View.GONE);
        }

        int surfaceIconId = WorkoutUiHelper.getSurfaceIcon(event.getAdditionalInfoSurface());
        int surfaceStringId = WorkoutUiHelper.getSurfaceString(event.getAdditionalInfoSurface());

        // Indoor sessions never show a surface, even when one is recorded.
        if (event.isIndoor()) {
            surfaceContainer.setVisibility(View.GONE);
        } else if (surfaceIconId != 0) {
            surfaceContainer.setVisibility(View.VISIBLE);
            surfaceImageView.setImageResource(surfaceIconId);
            surfaceText.setText(surfaceStringId);
        } else {
            surfaceContainer.setVisibility(View.GONE);
        }

        if (CommonUtils2.isNullOrEmpty(event.getAdditionalInfoNote())) {
            noteContentView.setVisibility(View.GONE);
        } else {
            noteContentView.setVisibility(View.VISIBLE);
            noteTextView.setText(event.getAdditionalInfoNote());
        }

        int weatherIconId = WorkoutUiHelper.getWeatherIcon(event.getAdditionalInfoWeather());
        int weatherStringId = WorkoutUiHelper.getWeatherString(event.getAdditionalInfoWeather());
        if (weatherIconId != 0) {
            weatherImageView.setImageResource(weatherIconId);
            weatherImageView.setVisibility(View.VISIBLE);
        } else {
            weatherImageView.setVisibility(View.GONE);
        }

        float temperature = event.getAdditionalInfoTemperature();
        // An empty formatted temperature is shown as a dash with the degree sign instead of a bare
        // degree sign.
        if (WorkoutUiHelper.formatTemperature(temperature, 0).equals("")) {
            temperatureTextView.setText("-" + '\u00B0');
        } else {
            temperatureTextView.setText(WorkoutUiHelper.formatTemperature(temperature, 0) + '\u00B0');
        }

        float windSpeed = event.getAdditionalInfoWindSpeed();

        // The wind text shows the wind speed when it is positive, falls back to the weather name
        // when only a weather icon exists, and is made invisible when neither is present.
        if (windSpeed <= 0 && weatherIconId == 0) {
            weatherWindText.setVisibility(View.INVISIBLE);
        } else {

            if (windSpeed > 0) {// show the wind speed
                windSpeedContainer.setVisibility(View.VISIBLE);
                weatherWindText.setVisibility(View.VISIBLE);

                weatherWindText.setText(WorkoutUiHelper.formatWindSpeedWithUnit(windSpeed, getActivity()));
            } else {
                weatherWindText.setVisibility(View.VISIBLE);
                weatherWindText.setText(weatherStringId);
            }
        }

        int humidity = event.getAdditionalInfoHumidity();
        // Zero or negative humidity counts as missing and only makes the label invisible, keeping
        // its space in the layout.
        if (humidity <= 0) {
            humidtyTextView.setVisibility(View.INVISIBLE);
        } else {
            humidtyTextView.setVisibility(View.VISIBLE);
            humidtyTextView.setText(getString(R.string.humidity) + " " + WorkoutUiHelper.formatHumidity(humidity));
        }

        // The whole weather card is hidden only when all four values are missing: no icon, no
        // wind, no humidity and an empty temperature.
        if (weatherIconId == 0 && windSpeed <= 0 && humidity <= 0 && WorkoutUiHelper.formatTemperature(temperature, 0).equals("")) {
            weatherCard.setVisibility(View.GONE);
        } else {
            weatherCard.setVisibility(View.VISIBLE);
        }

        // The cheer containers are shown whenever any count is positive and hidden otherwise.
        if (event.getNumberOfCheeringsReceived() > 0 || event.getNumberOfFriendsCheered() > 0) {
            numberOfCheersReceivedContainer.setVisibility(View.VISIBLE);
            numberOfFriendsCheeredContainer.setVisibility(View.VISIBLE);
            numberOfCheersReceived.setText(String.format("%d", event.getNumberOfCheeringsReceived()) + " " + getString(R.string.received_cheers));
            numberOfFriendsCheered.setText(String.format("%d", event.getNumberOfFriendsCheered()) + " " + getString(R.string.people_cheered));
        } else {
            numberOfCheersReceivedContainer.setVisibility(View.GONE);
            numberOfFriendsCheeredContainer.setVisibility(View.GONE);
        }

        // Restarting replaces any earlier load for id 1234 so the query uses the new summary's
        // session id, and forceLoad starts it right away.
        getLoaderManager().restartLoader(1234, null, this).forceLoad();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects only geotags whose internal session id equals the current summary's id;
        // sessionSummary must be set before this runs.
        String selection = "internalSessionId = " + sessionSummary.getSessionId();
        return new CursorLoader(getActivity(), DradatroContentProvider.sessionGeotagsUri, null, selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Both lists are rebuilt on each load, and the flags below are derived from them before
        // the header is updated.
        images = ContentValuesAndCursorHelper.readGeotaggedPhotoList(data);
        dummyImages = GeoTagPhotoUtils.getGeoTaggedPhotos(getActivity(), sessionSummary);

        hasImages = images.size() > 0;
        hasDummyImages = !dummyImages.isEmpty();

        onImagesLoaded();
    }

    public void onImagesLoaded() {
        // The activity may be gone by the time the load finishes, and images or the summary may
        // not be set yet; any of these skips the header update.
        if (getActivity() == null || getActivity().isFinishing() || images == null || sessionSummary == null) {
            return;
        }

        // Stored photos win over summary-derived photos, and with neither the header falls back to
        // a plain primary-color background.
        if (hasImages) {
            geoTagFragment.setImageUrls(SessionUtils.getPhotoUris(images));
        } else if (hasDummyImages) {
            geoTagFragment.setImageUrls(SessionUtils.getPhotoUris(dummyImages));
        } else {
            geoTagFragment.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));
        }

        updateImageControlVisibilities();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPageOffsetChanged(int position, float positionOffset) {

    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionData event) {

        // Ignored until the view exists, like the summary event.
        if (event == null || root == null) {
            return;
        }

        // The shoe is set even when the session has no GPS trace.
        setShoe(event.shoe);
        if (event.gpsTrace != null && !event.gpsTrace.isEmpty()) {
            if (streetViewFragment != null) {
                // Samples up to 10 evenly spaced points for the street view; traces shorter than
                // 10 points give a single point. Index i maps to (i / target) * (size - 1): with
                // 101 points the indices are 10, 20, ..., 100, so the first point is skipped and
                // the last is always included; with 5 points only index 4 is used.
                int positionCountTarget = 10;
                int gpsTraceSize = event.gpsTrace.size();
                if (gpsTraceSize < positionCountTarget) {
                    positionCountTarget = 1;
                }

                List<LatLng> latLngPositions = new ArrayList<>(positionCountTarget);
                for (int i = 1; i <= positionCountTarget; i++) {
                    int index = (int) ((i / (float) positionCountTarget) * (gpsTraceSize - 1));
                    SessionGpsData gpsData = event.gpsTrace.get(index);
                    latLngPositions.add(new LatLng(gpsData.getLatitude(), gpsData.getLongitude()));
                }
                // Positions are only passed once a summary has arrived, since they are keyed by
                // its session id.
                if (sessionSummary != null) {
                    streetViewFragment.setPositions(sessionSummary.getSessionId(), latLngPositions);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EquipmentStatisticsUpdatedEvent event) {
        // Removing the sticky event makes each update apply once instead of again on the next
        // resume.
        EventBus.getDefault().removeStickyEvent(event);
        // Only an update that yields a shoe redraws the card; otherwise the shown shoe stays as
        // is.
        UserEquipment updatedShoe = event.getUpdatedUserEquipment(displayedShoe);
        if (updatedShoe != null) {
            setShoe(updatedShoe);
        }
    }

    private void setShoe(UserEquipment shoe) {
        // A missing shoe, one marked for deletion or disabled shoe tracking hides the card;
        // displayedShoe keeps its previous value in these cases.
        if (shoe == null || shoe.isMarkedForDeletion() || !ShoeEquipmentUtil.isShoeTrackingEnabled()) {
            shoeContainer.setVisibility(View.GONE);
            return;
        }
        displayedShoe = shoe;

        shoeContainer.setVisibility(View.VISIBLE);
        EquipmentImageLoader.loadUserThumbnail(getActivity(), shoe).placeholder(R.drawable.ic_shoe).into(shoeImage);
        EquipmentImageLoader.applyThumbnailStyle(shoeImage, shoe);

        String shoeTitle = shoe.getDisplayName();
        // A shoe with no display name falls back to a generic shoe label.
        shoeLabel.setText(shoeTitle == null ? getString(R.string.equipment_other_shoe) : shoeTitle);
        shoeDistance.setText(WorkoutUiHelper.formatDistance(shoe.getCompletedDistance(), 0, getActivity()));
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to collapse an expanded street view; otherwise it is passed on by
        // returning false.
        if (expanded) {
            collapseStreetView();
            return true;
        }
        return false;
    }

    @Override
    public void onStreetViewReady(boolean hasStreetView) {
        this.hasStreetView = hasStreetView;
        streetViewFragment.setControlsEnabled(true);
        updateImageControlVisibilities();

        if (hasStreetView) {
            // With stored photos the user can switch between both views; without them the photo
            // carousel is stopped and hidden and the header stays in street view mode, so a tap
            // expands it.
            if (hasImages) {
                showGeotagsView.setVisibility(View.GONE);
                showStreetView.setVisibility(View.VISIBLE);
            } else {
                showGeotagsView.setVisibility(View.GONE);
                showStreetView.setVisibility(View.GONE);
                geoTagFragment.stopPlayback();
                root.findViewById(R.id.fragment_session_detail_additional_info_geotags).setVisibility(View.GONE);
                imageMode = IMAGE_MODE_STREETVIEW;
            }
        }
    }

    /**
     * The header tap is only enabled when there is something to act on, stored photos or street
     * view; summary-derived photos alone do not enable it. The camera placeholder shows only when
     * there are no photos of either kind and no street view.
     */
    private void updateImageControlVisibilities() {
        showImagesTouchView.setEnabled(hasImages || hasStreetView);
        cameraImage.setVisibility(!hasImages && !hasDummyImages && !hasStreetView ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the installed Google Play services version code from the package manager; -1 means the
     * package is not installed.
     */
    public int getInstalledGooglePlayVersionCode() {
        try {
            return getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Rule for the cheering promotion: it is satisfied while the trigger state with the requested
     * id has a count below 1, and when satisfied it completes the queued task and shows the
     * promotion card.
     */
    private class CheeringIntroductionRule extends TriggerCondition {

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates) {
            // This id must match the one returned by getRequestedIds, since only requested states
            // are supplied in the array.
            TriggerState triggerState = triggerStates.get(402653184L);
            return triggerState.getCount() < 1;
        }

        @Override
        public void onSatisfied(TaskQueue.Completion completion) {
            completion.complete(true);
            cheeringCardPromotion.setVisibility(View.VISIBLE);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{402653184L};
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Shows the offline message when no network is available and hides it otherwise.
     */
    private void setConnectionErrorVisibility() {
        boolean networkAvailable = NetworkUtil2.isNetworkAvailable(getActivity());
        streetViewErrorMessageContainer.setVisibility(networkAvailable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // While the street view fills the page, scrolling must not move it.
        if (expanded) {
            return;
        }

        // Parallax: the header moves up at half the scroll speed and its controls move by the
        // opposite amount. Scrolling 200 px gives the container a translation of -100 px and the
        // controls +100 px.
        int imageParallaxRatio = 2;
        int streetViewYOffset = -t / imageParallaxRatio;
        streetViewContainer.setTranslationY(streetViewYOffset);
        streetViewControls.setTranslationY(-streetViewYOffset);
    }
}
