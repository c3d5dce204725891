/*
 * Lets the user review and complete a recorded session (feeling, surface, weather, heart rate,
 * note, shoe and photos) and writes the result back to the session content provider. The session
 * id comes from the launching intent; loader 0 reads the session row into sessionSummary, then is
 * replaced by loader 1, which reads the session's geotagged photos. Pickers, chooser callbacks and
 * result receivers all update the one sessionSummary, and the bind/update methods redraw views
 * from it. Saving, whether from the button or from a remote control event, writes the
 * additional-info values, starts a session sync and leaves through onBackPressed, which opens the
 * session details for new sessions.
 */
package com.dradatro.android.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.activities.bolt.SessionDetailActivity;
import com.dradatro.android.util.SportType;
import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.common.sharing.events.SharingStartedEvent;
import com.dradatro.android.common.sharing.intent.ShareTargetCallback;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.bubble.rule.BubbleRule;
import com.dradatro.android.common.ui.view.OptionChooserLayout;
import com.dradatro.android.common.ui.view.bubble.BubbleView2;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.permission.PermissionResultListener;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.common.view.ObservableScrollView;
import com.dradatro.android.contentProvider.ContentValuesAndCursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.equipment.addequipment.view.AddEquipmentActivity;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.overview.presenter.OverviewPresenter;
import com.dradatro.android.equipment.overview.view.EquipmentSelectionLayout;
import com.dradatro.android.equipment.util.config.SyncConfigProvider;
import com.dradatro.android.events.bolt.remoteControl.RCSaveSessionEvent;
import com.dradatro.android.events.ui.GoalReachedEvent;
import com.dradatro.android.fragments.HeartRatePickerDialog;
import com.dradatro.android.fragments.WeatherPickerDialogFragment;
import com.dradatro.android.fragments.bolt.KenBurnsFragment;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.modules.goal.model.communication.GoalSyncItem;
import com.dradatro.android.modules.equipment.ShoeEquipmentUtil;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.hints.rules.GoalProgressRule;
import com.dradatro.android.hints.rules.GoalReachedRule;
import com.dradatro.android.service.SessionSyncTask;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.settings.SettingsProvider;
import com.dradatro.android.common.util.tracking.TrackingProvider;
import com.dradatro.android.util.CameraIntentUtil;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.GeoTagPhotoUtils;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.solar.SunTimesCalculator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;

/**
 * Acts as its own cursor loader callback, as the permission listener for the camera request and as
 * the scroll listener that drives the header parallax.
 */
public class AdditionalInfoActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, PermissionResultListener, ObservableScrollView.ScrollCallbacks {

    @Bind(R.id.activity_additional_info_add_photo_button)
    protected ImageView addPhotoButton;
    /**
     * Instance state handed to onRestoreInstanceState; it is applied only after the session cursor
     * arrives, so the user's unsaved edits override the values read from the database.
     */
    private Bundle savedState;
    /**
     * Photos read by loader 1, or fallback photos chosen in updatePhotos; showKenBurnsImages reads
     * element 0, so it must only run when this list is non-empty.
     */
    private List<GeotaggedPhoto> geotaggedPhotos;
    @Bind(R.id.activity_additional_info_equipment)
    protected EquipmentSelectionLayout equipmentSelectionLayout;
    @Bind(R.id.activity_additional_info_feelings_chooser)
    protected OptionChooserLayout feelingsChooserLayout;
    @Bind(R.id.activity_additional_info_heart_ic)
    protected ColoredImageView heartRateIcon;
    @Bind(R.id.activity_additional_info_heart_rate)
    protected TextView heartRateText;
    /**
     * Header image height in pixels, used by onScrollChanged to work out when the toolbar starts
     * sliding and how fast the add-photo button fades.
     */
    private int imageHeight;
    /**
     * Status bar height added when the window is translucent; zero otherwise, and subtracted from
     * the header height in onScrollChanged.
     */
    private int statusBarInset;
    private KenBurnsFragment kenBurnsFragment;
    @Bind(R.id.activity_additional_info_images_root)
    protected View kenBurnsContainer;
    @Bind(R.id.activity_additional_info_images_overlay)
    protected View kenBurnsOverlay;
    /**
     * Options menu kept after inflation so updatePhotos and PhotoTipBubble can reach the
     * take-photo item; it is null until onCreateOptionsMenu has run.
     */
    private Menu menu;
    private OverviewPresenter equipmentPresenter;
    @Bind(R.id.activity_additional_info_note)
    protected EditText noteEditText;
    @Bind(R.id.activity_additional_info_scroll)
    protected ObservableScrollView scrollView;
    @Bind(R.id.activity_additional_info_surface_chooser)
    protected OptionChooserLayout surfaceChooserLayout;
    @Bind(R.id.activity_additional_info_toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.activity_additional_info_value_container)
    protected LinearLayout valueContainer;
    @Bind(R.id.activity_additional_info_weather_image)
    protected ImageView weatherImageView;
    @Bind(R.id.activity_additional_info_weather_temperature_text)
    protected TextView weatherTemperatureText;
    /**
     * Handler given to the picker result receivers, so their results are delivered through it
     * before they touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Starts as an empty summary so receivers and saves have an object to write to before the
     * loader replaces it with the stored row.
     */
    private SessionSummary sessionSummary = new SessionSummary();
    /**
     * Stays -1 when the intent carries no session id, and onCreate then finishes at once.
     */
    private int sessionId = -1;
    private boolean isNewSession = false;
    private boolean triggersStarted = false;

    /**
     * Receives the average and maximum heart rate chosen in DoubleHeartRatePickerDialogFragment; a
     * result is ignored unless both keys are present, so a partial bundle never overwrites one
     * value alone.
     */
    public class HeartRateResultReceiver extends ResultReceiver {
        HeartRateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null && resultData.containsKey("averageHeartRate") && resultData.containsKey("maxHeartRate")) {
                int averageHeartRate = resultData.getInt("averageHeartRate");
                int maxHeartRate = resultData.getInt("maxHeartRate");
                AdditionalInfoActivity.this.sessionSummary.setAvgHeartRate(averageHeartRate);
                AdditionalInfoActivity.this.sessionSummary.setMaxHeartRate(maxHeartRate);
                AdditionalInfoActivity.this.updateHeartRate();
            }
        }
    }

    /**
     * Receives the temperature and weather code from WeatherPickerDialogFragment and ignores
     * bundles missing either key before storing both and redrawing the weather row.
     */
    public class WeatherResultReceiver extends ResultReceiver {
        WeatherResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null && resultData.containsKey("temperature") && resultData.containsKey("weather")) {
                float temperature = resultData.getFloat("temperature");
                int weather = resultData.getInt("weather");
                AdditionalInfoActivity.this.sessionSummary.setAdditionalInfoTemperature(temperature);
                AdditionalInfoActivity.this.sessionSummary.setAdditionalInfoWeather(weather);
                AdditionalInfoActivity.this.updateWeather();
            }
        }
    }

    /**
     * Forwards the equipment presenter's reset callback to startAddEquipment, which opens the
     * add-equipment screen for this session.
     */
    public class AddEquipmentListener implements OverviewPresenter.ResetListener {
        AddEquipmentListener() {
        }

        @Override
        public void onReset() {
            AdditionalInfoActivity.this.startAddEquipment();
        }
    }

    /**
     * Surface chooser callback: a selection goes through onSurfaceSelected, which also tracks it;
     * a deselection stores surface 0 directly without tracking.
     */
    public class SurfaceCallback implements OptionChooserLayout.Callback {
        SurfaceCallback() {
        }

        @Override
        public void onOptionSelected(int position) {
            AdditionalInfoActivity.this.onSurfaceSelected(position);
        }

        @Override
        public void onOptionDeselected() {
            AdditionalInfoActivity.this.setSurface(0);
        }
    }

    /**
     * Tip bubble that points at whichever add-photo control updatePhotos currently shows; the
     * trigger framework passes in the tracked states of the ids named in getRequestedIds.
     */
    public class PhotoTipBubble extends BubbleRule {
        public PhotoTipBubble() {
            super(AdditionalInfoActivity.this.getWindow(), null, AdditionalInfoActivity.this, 22L);
        }

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> triggerArray) {
            // Both states are read without a null check, so the framework must supply every
            // requested id in the array.
            TriggerState takePhotoButtonClicked = triggerArray.get(16777218L);
            TriggerState photoCount = triggerArray.get(234881024L);
            // The bubble appears only when the target exists and passes the visibility check, the
            // take-photo count is exactly 2 and the photo count is still below 1; any other count
            // keeps it hidden.
            if (getTarget() == null || getTarget().getVisibility() != 0 || takePhotoButtonClicked.getCount() != 2 || photoCount.getCount() >= 1) {
                return false;
            }
            return true;
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{Long.valueOf(16777218L), Long.valueOf(134217750L), Long.valueOf(234881024L)};
        }

        @Override
        public BubbleView2 createBubble(BubbleView2.Builder bubblePopupConfig) {
            return bubblePopupConfig.setTitleRes(R.string.a_picture_is_worth).setDescriptionRes(R.string.a_thousand_words).build();
        }

        /**
         * With no story run the floating addPhotoButton is the target; otherwise the take-photo
         * menu item's action view is used, which needs menu to have been inflated.
         */
        @Override
        public View getTarget() {
            if (AdditionalInfoActivity.this.sessionSummary == null || AdditionalInfoActivity.this.sessionSummary.getStoryRunId() == 0) {
                return AdditionalInfoActivity.this.addPhotoButton;
            }
            return AdditionalInfoActivity.this.menu.findItem(R.id.menu_take_photo).getActionView();
        }
    }

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the same size; createBitmap
     * rejects a zero width or height, so callers must only pass a laid-out view.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_info);
        ButterKnife.bind(this);
        // An intent without a session id leaves -1 and closes the screen before any loader or
        // listener is set up.
        this.sessionId = getIntent().getIntExtra("sessionId", -1);
        if (this.sessionId == -1) {
            finish();
            return;
        }
        // Starts the session-row loader; onLoadFinished swaps it for the photo loader once the row
        // has been read.
        getSupportLoaderManager().initLoader(0, null, this);
        this.isNewSession = getIntent().getBooleanExtra("isNewSession", false);
        // A freshly recorded session gets a close icon, a screen-view event and a remote control
        // put into the save-session state with a pending save, which RCSaveSessionEvent later
        // completes.
        if (this.isNewSession) {
            TrackingReporterProvider.getTrackingReporter().trackScreenView(this, "session_summary");
            this.toolbar.setNavigationIcon(R.drawable.ic_action_close);
            RemoteControlManager rcM = RemoteControlManager.getInstance();
            rcM.setScreenState(ScreenState.SAVE_SESSION);
            rcM.setSavePending(true);
        } else {
            this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        }
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        // Registration is paired with the unregister in onDestroy; it also delivers any sticky
        // GoalReachedEvent already posted.
        EventBus.getDefault().register(this);
        // On first creation the header fragment is added under the tag "kenBurns"; after
        // recreation the fragment manager restores it, so it is looked up by that tag instead of
        // adding a second copy.
        if (savedInstanceState == null) {
            this.kenBurnsFragment = KenBurnsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_additional_info_images_root, this.kenBurnsFragment, "kenBurns").commit();
        } else {
            this.kenBurnsFragment = (KenBurnsFragment) getSupportFragmentManager().findFragmentByTag("kenBurns");
        }
        this.imageHeight = getResources().getDimensionPixelSize(R.dimen.additional_info_image_height);
        // translucent status bar: the toolbar has to keep clear of it
        if ((getWindow().getAttributes().flags & 67108864) != 0) {
            this.statusBarInset += DeviceUtil.getStatusBarHeight(this);
        }
        this.scrollView.setCallbacks(this);
        // The equipment presenter works on the "shoe" category and is bound to the selection
        // layout both ways; the listener routes its reset action to startAddEquipment.
        this.equipmentPresenter = new OverviewPresenter(this, "shoe");
        this.equipmentPresenter.attach(this.equipmentSelectionLayout);
        this.equipmentSelectionLayout.setPresenter(this.equipmentPresenter);
        this.equipmentPresenter.setResetListener(new AddEquipmentListener());
        // Syncs goals without a login prompt, so goal state is current when GoalDialogRule runs
        // after the session loads.
        Bundle extras = new Bundle();
        extras.putBoolean("doLogin", false);
        SyncService.startWithExtras(this, GoalSyncItem.class, extras);
    }

    private void startAddEquipment() {
        // The session id is passed so a newly added shoe can be linked to this session; request
        // code 224 is matched in onActivityResult to select the returned equipment.
        Intent intent = AddEquipmentActivity.createAddIntentIgnoringSessions(this, "shoe", new int[]{this.sessionId});
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 224);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when onCreate finished early because of a missing session id.
        if (this.equipmentPresenter != null) {
            this.equipmentPresenter.detach();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves the fields the user may have edited; the note is read from the text field because it
     * is copied into sessionSummary only on save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("feeling", this.sessionSummary.getAdditionalInfoFeeling());
        outState.putInt("surface", this.sessionSummary.getAdditionalInfoSurface());
        outState.putString("notes", this.noteEditText.getText().toString());
        outState.putInt("weather", this.sessionSummary.getAdditionalInfoWeather());
        outState.putFloat("temperature", this.sessionSummary.getAdditionalInfoTemperature());
        outState.putInt("avg_heart_rate", this.sessionSummary.getAvgHeartRate());
        outState.putInt("max_heart_rate", this.sessionSummary.getMaxHeartRate());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.savedState = savedInstanceState;
    }

    /**
     * Overwrites the freshly loaded summary with the saved values; getInt and getFloat return 0
     * and getString null for absent keys.
     */
    private void restoreSavedState() {
        this.sessionSummary.setAdditionalInfoFeeling(this.savedState.getInt("feeling"));
        this.sessionSummary.setAdditionalInfoSurface(this.savedState.getInt("surface"));
        this.sessionSummary.setAdditionalInfoNote(this.savedState.getString("notes"));
        this.sessionSummary.setAdditionalInfoWeather(this.savedState.getInt("weather"));
        this.sessionSummary.setAdditionalInfoTemperature(this.savedState.getFloat("temperature"));
        this.sessionSummary.setAvgHeartRate(this.savedState.getInt("avg_heart_rate"));
        this.sessionSummary.setMaxHeartRate(this.savedState.getInt("max_heart_rate"));
    }

    /**
     * Saves from a remote control: only feeling and surface come from the event, everything else
     * is taken from the current summary, then the same write-sync-leave sequence as
     * saveSessionDetails runs, without the shoe handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RCSaveSessionEvent e) {
        this.sessionSummary.setAdditionalInfoFeeling(e.getFeeling());
        this.sessionSummary.setAdditionalInfoSurface(e.getSurface());
        this.sessionSummary.setSessionId(this.sessionId);
        ContentValues values = this.sessionSummary.getAdditionalInfoContentValues();
        // updatedAt marks the row with the local edit time in milliseconds.
        values.put("updatedAt", Long.valueOf(System.currentTimeMillis()));
        ContentProviderDataManager.getInstance(getApplicationContext()).updateSessionValues(this.sessionId, values);
        Bundle params = new Bundle();
        // New sessions sync without a login prompt; for other sessions the params bundle stays
        // empty.
        if (this.isNewSession) {
            params.putBoolean("doLogin", false);
        }
        SyncService.startWithExtras(this, SessionSyncTask.class, params);
        onBackPressed();
    }

    /**
     * Sticky, so a goal reached before this activity registered is still handled once it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GoalReachedEvent e) {
        BehaviourReporter.report(218103826L, this, new GoalReachedRule(this));
    }

    /**
     * Id 0 loads the single session row; any other id loads geotagged photos whose
     * internalSessionId equals this session, with the selection built by concatenating the integer
     * id.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> cursorLoader;
        if (id == 0) {
            cursorLoader = new CursorLoader(this, DradatroContentProvider.getSessionUri(this.sessionId), null, null, null, null);
        } else {
            String selection = "internalSessionId = " + this.sessionId;
            cursorLoader = new CursorLoader(this, DradatroContentProvider.GEOTAGGED_PHOTO_URI, null, selection, null, null);
        }
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Both loaders feed this method; the id tells apart the session row and the photo list.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 0) {
            // An empty cursor means the session row does not exist, so the screen closes.
            if (data.moveToFirst()) {
                // fromCursor replaces the whole summary, which is why saved state is applied
                // afterwards and the new-session flag is copied onto it again.
                this.sessionSummary = SessionSummary.fromCursor(data);
                this.sessionSummary.setIsNewSession(this.isNewSession);
                if (this.savedState != null) {
                    restoreSavedState();
                }
                bindSessionSummary();
                // Destroying loader 0 stops further row deliveries, so later writes to the session
                // row do not rebuild the summary and undo the user's edits; the photo loader
                // starts only now because it writes into this summary.
                getSupportLoaderManager().destroyLoader(0);
                getSupportLoaderManager().initLoader(1, null, this);
            } else {
                finish();
                return;
            }
        } else {
            this.geotaggedPhotos = ContentValuesAndCursorHelper.readGeotaggedPhotoList(data);
            this.sessionSummary.setNumberOfGeoTaggedPhotos(this.geotaggedPhotos.size());
            updatePhotos();
        }
        // Triggers start once, on the first delivery, which is always the session row because
        // loader 1 is started only after it; the goal dialog rule is added only for new sessions.
        if (!this.triggersStarted) {
            this.triggersStarted = true;
            List<TriggerCondition> triggers = new ArrayList<>();
            triggers.add(new PhotoTipBubble());
            if (this.isNewSession) {
                triggers.add(new GoalProgressRule(this.sessionSummary, this));
            }
            BehaviourReporter.report(218103826L, this, triggers.toArray(new TriggerCondition[triggers.size()]));
        }
    }

    /**
     * Order matters: checkNightWeather must run before updateWeather so a night value is shown,
     * and the -1 arguments keep the loaded surface and feeling while setSurface still refreshes
     * the photo header.
     */
    private void bindSessionSummary() {
        setupEquipment();
        setupFeelingsChooser();
        setupSurfaceChooser();
        updateHeartRate();
        setSurface(-1);
        setFeeling(-1);
        checkNightWeather();
        updateWeather();
        updateNote();
        updateTitle();
    }

    /**
     * The selector is shown only for sport types that track shoes; the presenter then selects the
     * session's stored shoe id, given the new-session flag and the distance.
     */
    private void setupEquipment() {
        if (ShoeEquipmentUtil.isShoeSportType(this.sessionSummary.getSportType())) {
            this.equipmentSelectionLayout.setVisibility(View.VISIBLE);
            this.equipmentPresenter.setSelection(this.sessionSummary.getShoeId(), this.isNewSession, this.sessionSummary.getDistance());
            return;
        }
        this.equipmentSelectionLayout.setVisibility(View.GONE);
    }

    /**
     * Same visibility rule as setupEquipment, but selects by the database row id of equipment
     * returned from the add-equipment screen.
     */
    private void selectEquipment(UserEquipment equipment) {
        if (ShoeEquipmentUtil.isShoeSportType(this.sessionSummary.getSportType())) {
            this.equipmentSelectionLayout.setVisibility(View.VISIBLE);
            this.equipmentPresenter.setSelectionById(equipment._id, this.isNewSession, this.sessionSummary.getDistance());
            return;
        }
        this.equipmentSelectionLayout.setVisibility(View.GONE);
    }

    private void showKenBurnsImages() {
        int kenBurnsFocusX;
        int kenBurnsFocusY;
        // The fragment's plain background is cleared, and the current header is frozen into a
        // bitmap background for the container, but only when it has a real size, since
        // getBitmapFromView needs non-zero dimensions.
        this.kenBurnsFragment.setBackgroundDrawable(null);
        if (this.kenBurnsContainer.getWidth() > 0 && this.kenBurnsContainer.getHeight() > 0) {
            this.kenBurnsContainer.setBackground(new BitmapDrawable(getResources(), getBitmapFromView(this.kenBurnsContainer)));
        }
        OptionChooserLayout.ViewHolder optionViewHolder = this.surfaceChooserLayout.getSelectedOptionViewHolder();
        View dialog = optionViewHolder == null ? null : optionViewHolder.itemView;
        // The focus point is the centre of the container unless the first photo has a non-zero
        // resource id and a surface option is selected; then it is the selected option view's x at
        // the container's bottom. Example: a 1080 by 600 container without a selection focuses on
        // (540, 300).
        if (this.geotaggedPhotos.get(0).getResourceId() == 0 || dialog == null) {
            kenBurnsFocusX = this.kenBurnsContainer.getWidth() / 2;
            kenBurnsFocusY = this.kenBurnsContainer.getHeight() / 2;
        } else {
            kenBurnsFocusX = (int) dialog.getX();
            kenBurnsFocusY = this.kenBurnsContainer.getHeight();
        }
        this.kenBurnsFragment.setImageUrls(SessionUtils.getPhotoUris(this.geotaggedPhotos), true, kenBurnsFocusX, kenBurnsFocusY);
    }

    /**
     * Builds a comma-separated title: the distance only when above zero, then duration, the sport
     * name and the location only when present; a zero-distance session without a location shows
     * just duration and sport.
     */
    private void updateTitle() {
        StringBuilder title = new StringBuilder();
        if (this.sessionSummary.getDistance() > 0.0f) {
            title.append(WorkoutUiHelper.formatDistance(this.sessionSummary.getDistance(), this));
            title.append(", ");
        }
        title.append(WorkoutUiHelper.formatDuration(this.sessionSummary.getDuration(), false));
        title.append(", ");
        title.append(getString(SportType.toResourceId(this.sessionSummary.getSportType())));
        if (this.sessionSummary.getLocationName() != null) {
            title.append(", ");
            title.append(this.sessionSummary.getLocationName());
        }
        this.toolbar.setTitle(title.toString());
    }

    private void updateNote() {
        this.noteEditText.setText(this.sessionSummary.getAdditionalInfoNote());
    }

    // a new session started more than half an hour outside daylight gets night weather
    private void checkNightWeather() {
        if (this.isNewSession) {
            Calendar today = Calendar.getInstance();
            SunTimesCalculator sunTimesCalculator = new SunTimesCalculator(this.sessionSummary.getFirstLocation(), TimeZone.getDefault());
            Calendar sunrise = sunTimesCalculator.sunrise(today);
            Calendar sunset = sunTimesCalculator.sunset(today);
            long startTime = this.sessionSummary.getStartTime();
            // 1800000 ms is half an hour. Sun times are computed for the current day at the first
            // location. Example: with sunset at 20:00, a start at 20:31 is more than 30 minutes
            // after it, so weather code 5 is stored. A null sunset also selects night.
            if (sunset == null || startTime > sunset.getTimeInMillis() + 1800000L || startTime < sunrise.getTimeInMillis() - 1800000L) {
                this.sessionSummary.setAdditionalInfoWeather(5);
            }
        }
    }

    private void updateWeather() {
        int weatherResourceId;
        int weatherImage;
        // Codes 1 to 5 map to sunny, cloudy, rainy, snowy and night; any other value shows the
        // unknown string with the plain icon.
        switch (this.sessionSummary.getAdditionalInfoWeather()) {
            case 1:
                weatherResourceId = R.string.weather_sunny;
                weatherImage = R.drawable.ic_weather_1_multi;
                break;
            case 2:
                weatherResourceId = R.string.weather_cloudy;
                weatherImage = R.drawable.ic_weather_2_multi;
                break;
            case 3:
                weatherResourceId = R.string.weather_rainy;
                weatherImage = R.drawable.ic_weather_3_multi;
                break;
            case 4:
                weatherResourceId = R.string.weather_snowy;
                weatherImage = R.drawable.ic_weather_4_multi;
                break;
            case 5:
                weatherResourceId = R.string.weather_night;
                weatherImage = R.drawable.ic_weather_5_multi;
                break;
            default:
                weatherResourceId = R.string.unknown;
                weatherImage = R.drawable.ic_weather_1;
                break;
        }
        // Only code 0 is drawn greyed out; another unmapped code shows the unknown text in the
        // normal colour. The temperature is appended in every case, even when the weather is
        // unknown.
        if (this.sessionSummary.getAdditionalInfoWeather() == 0) {
            this.weatherTemperatureText.setTextColor(getResources().getColor(R.color.text_color_secondary));
            this.weatherImageView.setColorFilter(-9211021);
        } else {
            this.weatherTemperatureText.setTextColor(getResources().getColor(R.color.text_color_primary_enabled));
            this.weatherImageView.clearColorFilter();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(weatherResourceId));
        buffer.append(", ");
        buffer.append(WorkoutUiHelper.formatTemperature(this.sessionSummary.getAdditionalInfoTemperature(), 0, this));
        this.weatherTemperatureText.setText(buffer.toString());
        this.weatherImageView.setImageResource(weatherImage);
    }

    /**
     * The photo count set by loader 1 decides which photos and controls appear; with no real
     * photos the header falls back to generated photos, and with none of those either it shows the
     * light primary colour after the fragment is reset.
     */
    private void updatePhotos() {
        int i = 1;
        if (this.sessionSummary.getNumberOfGeoTaggedPhotos() <= 0) {
            i = 0;
        }
        if (i == 0 || this.geotaggedPhotos == null || this.geotaggedPhotos.isEmpty()) {
            this.geotaggedPhotos = GeoTagPhotoUtils.getGeoTaggedPhotos(this, this.sessionSummary);
            if (this.geotaggedPhotos.isEmpty()) {
                this.kenBurnsContainer.setBackground(null);
                this.kenBurnsFragment.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary_light)));
                this.kenBurnsFragment.reset();
            } else {
                showKenBurnsImages();
            }
        } else {
            showKenBurnsImages();
        }
        // Skipped while the menu is not yet inflated. Real photos put an enabled camera icon in
        // the toolbar; without photos, a story run gets the larger add icon in the toolbar;
        // otherwise the floating add-photo button is shown and the menu item is hidden.
        if (this.menu != null) {
            if (i != 0) {
                this.menu.findItem(R.id.menu_take_photo).setIcon(R.drawable.ic_action_camera);
                this.menu.findItem(R.id.menu_take_photo).setEnabled(true);
                this.menu.findItem(R.id.menu_take_photo).setVisible(true);
                this.addPhotoButton.setVisibility(View.INVISIBLE);
            } else if (this.sessionSummary.getStoryRunId() != 0) {
                this.menu.findItem(R.id.menu_take_photo).setIcon(R.drawable.ic_camera_add_big_white);
                this.menu.findItem(R.id.menu_take_photo).setVisible(true);
                this.addPhotoButton.setVisibility(View.INVISIBLE);
            } else {
                this.addPhotoButton.setVisibility(View.VISIBLE);
                this.menu.findItem(R.id.menu_take_photo).setVisible(false);
            }
        }
    }

    /**
     * The menu is kept so updatePhotos and PhotoTipBubble can change the take-photo item later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_additional_info, menu);
        this.menu = menu;
        return true;
    }

    /**
     * Tracks the tap, then opens the weather picker with the current temperature and weather; the
     * choice comes back through WeatherResultReceiver.
     */
    @OnClick(2131755228)
    protected void changeWeather() {
        BehaviourReporter.report(117440552L, this);
        WeatherPickerDialogFragment.newInstance(new WeatherResultReceiver(this.handler), this.sessionSummary.getAdditionalInfoTemperature(), this.sessionSummary.getAdditionalInfoWeather()).show(getSupportFragmentManager(), "weatherPicker");
    }

    private void updateHeartRate() {
        // Both values must be above zero to be shown; otherwise only the icon is greyed out and
        // the text is left as it was.
        if (this.sessionSummary.getAvgHeartRate() <= 0 || this.sessionSummary.getMaxHeartRate() <= 0) {
            this.heartRateIcon.setDoColorFill(true);
            this.heartRateIcon.setFillColor(Color.parseColor("#737373"));
            return;
        }
        StringBuffer formattedHeartRate = new StringBuffer();
        // The row reads the average label and formatted average, then the max label and formatted
        // maximum, for example "avg: 150, max: 178" with the labels and numbers as the resources
        // and formatter render them.
        formattedHeartRate.append(getString(R.string.avg)).append(": ").append(WorkoutUiHelper.formatHeartRate(this.sessionSummary.getAvgHeartRate())).append(", ");
        formattedHeartRate.append(getString(R.string.max)).append(": ").append(WorkoutUiHelper.formatHeartRate(this.sessionSummary.getMaxHeartRate()));
        this.heartRateText.setText(formattedHeartRate.toString());
        this.heartRateIcon.setDoColorFill(true);
        this.heartRateIcon.setFillColor(getResources().getColor(R.color.red));
    }

    /**
     * Home leaves the screen through onBackPressed, so the remote control state and the session
     * details for new sessions are handled the same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_take_photo:
                onTakePhotoClicked();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Every exit path passes here: the remote control goes back to the history screen, a new
     * session opens its details first, and the same result code is always set with an empty intent
     * before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        RemoteControlManager.getInstance().setScreenState(ScreenState.HISTORY);
        if (this.isNewSession) {
            openSessionDetails();
        }
        Intent i = new Intent();
        setResult(Activity.RESULT_OK, i);
        super.onBackPressed();
    }

    /**
     * Collects the selection before the presenter's onDestroy, compares the shoe with the stored
     * one and only when it changed updates the retirement counters, the session's shoe and the
     * equipment sync; then it writes all additional info, syncs the session and leaves.
     */
    @OnClick(2131755232)
    public void saveSessionDetails() {
        UserEquipment oldEquipment = null;
        UserEquipment selectedEquipment = this.equipmentPresenter.getSelectedEquipment();
        this.equipmentPresenter.markDestroyed();
        String oldShoeUuid = this.sessionSummary.getShoeId();
        String newShoeUuid = selectedEquipment == null ? null : selectedEquipment.id;
        if (!TextUtils.equals(oldShoeUuid, newShoeUuid)) {
            EquipmentContentProviderManager cm = EquipmentContentProviderManager.getInstance(this);
            // A shoe assigned to a session that had none is tracked as a manual assignment only
            // for sessions that are not new and only when a shoe was actually chosen.
            if (TextUtils.isEmpty(oldShoeUuid)) {
                if (!(TextUtils.isEmpty(newShoeUuid) || this.isNewSession)) {
                    TrackingProvider.getInstance().getTracker().trackEvent(this, "shoe_activity_assigned_manually", null, null, null);
                }
            } else {
                oldEquipment = cm.getUserEquipment(oldShoeUuid);
                // For the removed shoe, if its distance without this session falls back below the
                // retirement distance, a postponed retirement is cleared. Example: retirement 800,
                // completed 805, session 10 gives 795, below 800, so a non-zero count is reset to
                // 0.
                if (oldEquipment != null && oldEquipment.retirementDistance > oldEquipment.getCompletedDistance() - this.sessionSummary.getDistance() && oldEquipment.postponeRetireCount != 0) {
                    oldEquipment.postponeRetireCount = 0;
                    cm.updatePostponeRetireCount(oldEquipment);
                }
            }
            if (!TextUtils.isEmpty(newShoeUuid)) {
                // For the newly chosen shoe, if this session takes it to or past its retirement
                // distance, the postpone count goes up by one. Example: retirement 800, completed
                // 795, session 10 gives 805, so the count is incremented.
                if (selectedEquipment.retirementDistance <= selectedEquipment.getCompletedDistance() + this.sessionSummary.getDistance()) {
                    selectedEquipment.postponeRetireCount++;
                    cm.updatePostponeRetireCount(selectedEquipment);
                }
            }
            ContentProviderDataManager.getInstance(this).updateSessionString(this.sessionSummary.getSessionId(), newShoeUuid);
            // Both shoes are handed to the sync, and either entry may be null when no shoe was set
            // before or none is chosen now.
            SyncConfigProvider.getInstance(this).flushSpeedData(this, new UserEquipment[]{oldEquipment, selectedEquipment}, false, true);
        }
        this.sessionSummary.setShoeId(newShoeUuid);
        this.sessionSummary.setAdditionalInfoNote(this.noteEditText.getText().toString());
        ContentValues values = this.sessionSummary.getAdditionalInfoContentValues();
        values.put("updatedAt", Long.valueOf(System.currentTimeMillis()));
        int shoeUpdated;
        // shoeUpdated is 1 exactly when the shoe id changed, with TextUtils.equals treating two
        // nulls as equal.
        if (TextUtils.equals(oldShoeUuid, newShoeUuid)) {
            shoeUpdated = 0;
        } else {
            shoeUpdated = 1;
        }
        values.put("shoeUpdated", Integer.valueOf(shoeUpdated));
        ContentProviderDataManager.getInstance(this).updateSessionValues(this.sessionSummary.getSessionId(), values);
        Bundle params = new Bundle();
        if (this.isNewSession) {
            params.putBoolean("doLogin", false);
        }
        SyncService.startWithExtras(this, SessionSyncTask.class, params);
        // Manual entries are shared only after the session row changes again, so the sharing step
        // can read the server session id.
        if (this.sessionSummary != null && WorkoutType.Type.getType(this.sessionSummary.getWorkoutType()) == WorkoutType.Type.ManualEntry) {
            shareManualSessionWhenUpdated();
        }
        onBackPressed();
    }

    // waits for the session row to change once, then posts the sharing start event
    private void shareManualSessionWhenUpdated() {
        // The observer has no handler, so onChange is dispatched on a binder thread; it
        // unregisters itself on the first change so sharing starts once.
        getContentResolver().registerContentObserver(DradatroContentProvider.getSessionUri(this.sessionId), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                AdditionalInfoActivity.this.getContentResolver().unregisterContentObserver(this);
                // The calling identity is cleared around the database read and restored before the
                // event is posted.
                long callingIdentity = Binder.clearCallingIdentity();
                final Long serverSessionId = ContentProviderDataManager.getInstance(AdditionalInfoActivity.this).getSessionIdByLocalId(AdditionalInfoActivity.this.sessionId);
                ShareTargetCallback callback = new ShareTargetCallback() {
                    @Override
                    public void onSelected(ShareData shareData) {
                        shareData.setReportStandardEvents(false);
                        // With a server session id other than -1 the share includes the map and
                        // every session statistic; otherwise only standard event reporting is
                        // turned off.
                        if (serverSessionId.longValue() != -1L) {
                            shareData.setServerSessionId(serverSessionId);
                            shareData.includeMap();
                            shareData.includeDistance();
                            shareData.includeDuration();
                            shareData.includePhotos();
                            shareData.includePace();
                            shareData.includeCalories();
                            shareData.includeElevation();
                            shareData.includeHeartRate();
                            shareData.includeWeather();
                            shareData.includeNotes();
                        }
                    }
                };
                Binder.restoreCallingIdentity(callingIdentity);
                // Posted sticky so a subscriber that registers after this point still receives the
                // sharing start.
                EventBus.getDefault().postSticky(new SharingStartedEvent(callback));
            }
        });
    }

    /**
     * Sharing starts only for a new session with sharing turned on in the settings. Tablets open
     * the navigator and start sharing here; phones open SessionDetailActivity and pass the sharing
     * flag along.
     */
    private void openSessionDetails() {
        boolean shouldStartSharing = false;
        if (this.isNewSession && SettingsProvider.getAppPreferences().alwaysOpenSharingView.get().booleanValue()) {
            shouldStartSharing = true;
        }
        if (DeviceUtil.isTablet(this)) {
            startActivity(NavigatorActivity.createIntent(this, 102));
            if (shouldStartSharing) {
                SessionUtils.shareSession(this, this.sessionSummary);
                return;
            }
            return;
        }
        Intent intent = new Intent(this, SessionDetailActivity.class);
        intent.putExtra("sessionId", this.sessionId);
        intent.putExtra("isManualSession", WorkoutType.Type.getType(this.sessionSummary.getWorkoutType()) == WorkoutType.Type.ManualEntry);
        intent.putExtra("isNewSession", this.isNewSession);
        intent.putExtra("isHeartRateAvailable", this.sessionSummary.getHeartrateTraceAvailable());
        intent.putExtra("startSharing", shouldStartSharing);
        startActivity(intent);
    }

    /**
     * The options use their own ids in the order 1, 5, 2, 3, 4, so the displayed order differs
     * from the id order; the chooser starts on the stored feeling.
     */
    private void setupFeelingsChooser() {
        List<OptionChooserLayout.Option> items = new ArrayList<>();
        items.add(new OptionChooserLayout.Option(1, R.drawable.ic_feeling_1_multi, R.drawable.ic_feeling_1, R.string.feeling_awesome));
        items.add(new OptionChooserLayout.Option(5, R.drawable.ic_feeling_5_multi, R.drawable.ic_feeling_5, R.string.feeling_good));
        items.add(new OptionChooserLayout.Option(2, R.drawable.ic_feeling_2_multi, R.drawable.ic_feeling_2, R.string.feeling_soso));
        items.add(new OptionChooserLayout.Option(3, R.drawable.ic_feeling_3_multi, R.drawable.ic_feeling_3, R.string.feeling_sluggish));
        items.add(new OptionChooserLayout.Option(4, R.drawable.ic_feeling_4_multi, R.drawable.ic_feeling_4, R.string.feeling_injured));
        this.feelingsChooserLayout.setOptions(items, this.sessionSummary.getAdditionalInfoFeeling());
        this.feelingsChooserLayout.setCallback(new OptionChooserLayout.Callback() {
            @Override
            public void onOptionSelected(int position) {
                AdditionalInfoActivity.this.onFeelingSelected(position);
            }

            @Override
            public void onOptionDeselected() {
                // Deselecting stores 0 directly, without the tracking call made on selection.
                AdditionalInfoActivity.this.sessionSummary.setAdditionalInfoFeeling(0);
            }
        });
    }

    protected void onFeelingSelected(int position) {
        BehaviourReporter.report(117440551L, this);
        setFeeling(position);
    }

    /**
     * -1 means keep the current feeling; bindSessionSummary uses it to leave the loaded value
     * untouched.
     */
    private void setFeeling(int feeling) {
        if (feeling != -1) {
            this.sessionSummary.setAdditionalInfoFeeling(feeling);
        }
    }

    /**
     * Tracks the tap, then opens the heart rate picker with the stored average and maximum; the
     * choice comes back through HeartRateResultReceiver.
     */
    @OnClick(2131755225)
    protected void pickHeartRate() {
        BehaviourReporter.report(117440549L, this);
        HeartRatePickerDialog.newInstance(new HeartRateResultReceiver(this.handler), R.string.heart_rate, this.sessionSummary.getAvgHeartRate(), this.sessionSummary.getMaxHeartRate()).show(getSupportFragmentManager(), "avgHeartRateDialog");
    }

    private void setupSurfaceChooser() {
        List<OptionChooserLayout.Option> items = new ArrayList<>();
        // Indoor sessions hide the chooser and get neither options nor a callback, so their
        // surface can only come from the stored value or a remote control save.
        if (this.sessionSummary.isIndoor()) {
            this.surfaceChooserLayout.setVisibility(View.GONE);
            return;
        }
        items.add(new OptionChooserLayout.Option(1, R.drawable.ic_surface_1_multi, R.drawable.ic_surface_1, R.string.surface_city));
        items.add(new OptionChooserLayout.Option(2, R.drawable.ic_surface_2_multi, R.drawable.ic_surface_2, R.string.surface_trail));
        items.add(new OptionChooserLayout.Option(3, R.drawable.ic_surface_3_multi, R.drawable.ic_surface_3, R.string.surface_offroad));
        items.add(new OptionChooserLayout.Option(4, R.drawable.ic_surface_4_multi, R.drawable.ic_surface_4, R.string.surface_mixed));
        items.add(new OptionChooserLayout.Option(5, R.drawable.ic_surface_5_multi, R.drawable.ic_surface_5, R.string.surface_beach));
        this.surfaceChooserLayout.setOptions(items, this.sessionSummary.getAdditionalInfoSurface());
        this.surfaceChooserLayout.setCallback(new SurfaceCallback());
    }

    protected void onSurfaceSelected(int position) {
        BehaviourReporter.report(117440550L, this);
        setSurface(position);
    }

    /**
     * -1 keeps the stored surface; updatePhotos runs in every case because the header focus point
     * depends on the selected surface option view.
     */
    private void setSurface(int surface) {
        if (surface != -1) {
            this.sessionSummary.setAdditionalInfoSurface(surface);
        }
        updatePhotos();
    }

    @OnClick(2131755217)
    protected void onTakePhotoClicked() {
        // Without permission 2 the helper asks for it, and the camera opens later from the
        // permission callbacks instead of here.
        if (!PermissionHelper.getInstance().isPermissionGranted(this, 2)) {
            PermissionHelper.getInstance().requestPermission(this, 2, true);
        } else {
            CameraIntentUtil.startCamera(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean requestResult = true;
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add-equipment result selects the returned equipment and skips the photo
        // handling.
        if (requestCode == 224 && resultCode == -1) {
            selectEquipment((UserEquipment) data.getParcelableExtra("UserEquipmentId"));
            return;
        }
        float v = this.sessionSummary.getLastLongitude();
        // The photo is tagged with the session's last longitude and latitude and a fixed third
        // value.
        GpsCoordinate gpsCoord = new GpsCoordinate(v, this.sessionSummary.getLastLatitude(), -32768.0f);
        // Only a successful camera result with request code 1337 adds a photo; it uses the
        // returned URI when there is one, and otherwise the file "session_last_geotag.jpg" in the
        // app's files directory.
        if (requestCode != 1337 || resultCode != -1) {
            requestResult = false;
        } else if (!(data == null || data.getData() == null)) {
            requestResult = GeoTagPhotoUtils.addGeotaggedPhoto(this, this.sessionId, gpsCoord, (int) this.sessionSummary.getDuration(), (int) this.sessionSummary.getDistance(), data.getData());
        } else if (GeoTagPhotoUtils.addGeotaggedPhoto(this, this.sessionId, gpsCoord, (int) this.sessionSummary.getDuration(), (int) this.sessionSummary.getDistance(), Uri.fromFile(new File(getFilesDir(), "session_last_geotag.jpg")))) {
            requestResult = true;
        } else {
            requestResult = false;
        }
        if (requestResult) {
            // Makes sure the photo loader is running; initLoader reuses an existing loader for id
            // 1 rather than restarting it.
            getSupportLoaderManager().initLoader(1, null, this);
        }
    }

    // parallax for the image header and the toolbar
    @Override
    public void onScrollChanged(int dx, int dy, int oldx, int oldy) {
        // The image moves up at 0.6 of the scroll while the overlay moves down at 0.4 of it.
        this.kenBurnsContainer.setTranslationY(((float) (-dy)) * 0.6f);
        this.kenBurnsOverlay.setTranslationY(((float) dy) * 0.4f);
        float toolbarHeight = (float) this.toolbar.getHeight();
        if (toolbarHeight > 0.0f) {
            // The toolbar stays put until the scroll passes the header height less the inset and
            // toolbar height, then slides up with it. Example: header 600, inset 0, toolbar 150:
            // at dy 500 it moves by min(0, 450 - 500) = -50.
            this.toolbar.setTranslationY(Math.min(0.0f, (((float) (this.imageHeight - this.statusBarInset)) - toolbarHeight) - ((float) dy)));
            // The add-photo button fades out across the same span: with header 600 and toolbar
            // 150, dy 225 gives alpha 1 - 225/450 = 0.5, and from dy 450 on it is 0.
            this.addPhotoButton.setAlpha(1.0f - Math.min(1.0f, ((float) dy) / (((float) this.imageHeight) - toolbarHeight)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper turns the raw result into onPermissionGranted or onPermissionDenied on this
        // listener.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only the camera request, code 2, is handled; once granted, the camera opens.
        if (requestCode == 2) {
            CameraIntentUtil.startCamera(this);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // The camera request, code 2, also opens the camera when denied, so both outcomes lead to
        // the same call.
        if (requestCode == 2) {
            CameraIntentUtil.startCamera(this);
        }
    }
}
