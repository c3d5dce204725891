/*
 * Renders every watch screen as a bitmap sized to the watch control and pushes it to the device.
 * publishData maps the incoming ScreenState to one draw method. Each draw method inflates its
 * layout once, fills its views, and paints them into a new bitmap through finalizeBitmap. onSwipe
 * moves a page index for the running-session or history screen and redraws at once from the
 * sessionData kept by the last publishData. A swipe that needs a page redraw must therefore come
 * after at least one publishData call. The shared state is sessionData, the page indices, and the
 * layouts cached behind their initialized flags.
 */
package com.dradatro.android.remoteControl.smartwatch.sony;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.view.SimpleIndicatorView;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.util.LegacyFormatter;

/**
 * The base class supplies width, height, mContext, delegate, BITMAP_CONFIG, showImage and
 * showBitmap, since none of them are declared here.
 */
public class SmartWatchTwoControl extends SmartWatchControlBase {

    /**
     * Page indices for the running-session screen. HEARTRATE must stay last: without a heart-rate
     * sensor the page count drops by one, and that removes only index 4.
     */
    public static final int DURATION = 0;
    public static final int PACE = 1;
    public static final int SPEED = 2;
    public static final int ELEVATION = 3;
    public static final int HEARTRATE = 4;
    /**
     * Total page count with heart rate; it is used as 4 when delegate reports no heart rate.
     */
    public static final int NUM_MAINSCREENS = 5;

    /**
     * Page indices for the session summary screen, cycled from 0 to 2 with wrap-around.
     */
    public static final int HISTORY_DURATION = 0;
    public static final int HISTORY_PACE = 1;
    public static final int HISTORY_ELEVATION = 2;
    public static final int NUM_HISTORY_SCREENS = 3;

    /**
     * Holds the last frame drawn. Each draw method replaces it with a fresh bitmap, and the splash
     * case sets it to null so publishData skips showBitmap.
     */
    private Bitmap bitmap;
    private ViewGroup mainLayout;
    /**
     * Kept in range by nextMainScreen and prevMainScreen. It is reset to DURATION by reset().
     */
    private int currentMainScreenState = DURATION;
    private TextView tvMain;
    private TextView tvMainUnit;
    private TextView tvMainLabel;
    private TextView tvLeft;
    private TextView tvLeftUnit;
    private TextView tvLeftLabel;
    private TextView tvRight;
    private TextView tvRightUnit;
    private TextView tvRightLabel;
    private SimpleIndicatorView mainIndicatorView;
    /**
     * Set once the main layout is inflated and its views are looked up. Later draws reuse these
     * views and only refresh the header.
     */
    private boolean mainViewInitialized;

    private ViewGroup startSessionLayout;
    private ImageView ivSportType;
    private boolean startSessionViewInitialized;
    private boolean sessionPauseViewInitialized;
    private boolean phoneAttentionInitialized;
    private boolean goProInitialized;

    /**
     * Current summary page, kept between 0 and NUM_HISTORY_SCREENS - 1 by onSwipe.
     */
    private int currentHistoryScreenState;
    private ViewGroup historyLayout;
    private TextView tvTop;
    private TextView tvTopUnit;
    private TextView tvTopLabel;
    private TextView tvMiddle;
    private TextView tvMiddleUnit;
    private TextView tvMiddleLabel;
    private TextView tvBottom;
    private TextView tvBottomUnit;
    private TextView tvBottomLabel;
    private TextView tvBottom2;
    private TextView tvBottom2Unit;
    private TextView tvBottom2Label;
    private SimpleIndicatorView historyIndicatorView;
    private boolean historyViewInitialized;
    private ViewGroup sessionPauseLayout;
    private ViewGroup phoneAttentionLayout;
	/**
	 * Last data passed to publishData. The history and main draw methods read it, including when a
	 * swipe redraws, so it is null until the first publishData call.
	 */
	private RemoteControlSessionData sessionData;
    private ViewGroup goProLayout;

    /**
     * The control size comes from dimension resources, so the bitmaps and layouts all share this
     * width and height.
     */
    public SmartWatchTwoControl(Context context, String hostAppPackageName) {
        super(context, hostAppPackageName);

        width = getSupportedControlWidth(context);
        height = getSupportedControlHeight(context);

        // Starts both screens on their first page.
        this.reset();
    }

    /**
     * Only the page indices go back to zero. Cached layouts, init flags and sessionData are left
     * as they are.
     */
    @Override
    public void reset() {
        currentMainScreenState = DURATION;
        currentHistoryScreenState = HISTORY_DURATION;
    }

    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current display
     * density.
     */
    public static int getSupportedControlHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch2_control_height);
    }

    public static int getSupportedControlWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch2_control_width);
    }

    /**
     * Shows the splash image at start. Any Throwable from the base start or the image is logged
     * rather than passed on.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
            showImage(R.drawable.smartwatch2_splashscreen);
        } catch (Throwable t) {
            LegacyLogger.error("dradatro", "null", t);
        }
    }

    /**
     * Location updates are ignored; this control draws no trace.
     */
    @Override
    public void publishGpsTrace(Location location) {

    }

    /**
     * Stores the data, then draws the screen for newState. Any exception while drawing is logged,
     * so a bad frame leaves the watch showing its previous image.
     */
    @Override
    public void publishData(RemoteControlSessionData data, ScreenState newState) {
        // This state is drawn as the phone-attention screen; it reaches the default branch below.
        if (newState == ScreenState.NAVIGATOR_ACTIVITY_NOT_SESSION) {
            newState = ScreenState.PHONE_ATTENTION;
        }

        // Returns before storing data, so sessionData keeps the previous value and nothing is
        // drawn.
        if (newState == ScreenState.APP_IN_BACKGROUND) {
            return;
        }

        sessionData = data;
        try {
            switch (newState) {
                // The splash goes out through showImage directly. Clearing bitmap stops the shared
                // showBitmap call below from sending a second frame.
                case SPLASH_SCREEN:
                    showImage(R.drawable.smartwatch2_splashscreen);
                    bitmap = null;
                    break;
                case HISTORY:
                    bitmap = drawHistory();
                    break;
                case MAIN:
                    // The cast assumes the project configuration is a DradatroConfiguration; any
                    // other type throws and is caught below.
                    DradatroConfiguration conf = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
                    // The start screen appears only when the feature is both available and
                    // unlocked; failing either check shows the upgrade screen.
                    if (!conf.isSmartwatchFeatureAvailable() || !conf.isSmartwatchFeatureUnlocked()) {
                        bitmap = drawGoPro();
                        break;
                    }
                    bitmap = drawStartSession();
                    break;
                case MAIN_SESSION_RUNNING:
                    bitmap = drawMainScreen();
                    break;
                case MAIN_SESSION_PAUSED:
                    bitmap = drawSessionPaused();
                    break;
                // Every state without its own case, PHONE_ATTENTION included, shows the
                // check-phone screen.
                default:
                    bitmap = drawPhoneAttention();
                    break;
            }

            // Only the splash case leaves bitmap null here.
            if (bitmap != null) {
                showBitmap(bitmap);
            }

        } catch (Throwable t) {
            LegacyLogger.error("dradatro", "null", t);
        }
    }

    /**
     * Direction 2 advances and 3 goes back. The state is read from delegate, not from the last
     * state given to publishData.
     */
    @Override
    public void onSwipe(int direction) {
        try {
            // On the running screen, other directions are ignored and nothing is redrawn.
            if (delegate.getCurrentScreenState() == ScreenState.MAIN_SESSION_RUNNING) {
                if (direction == 2) {
                    nextMainScreen();
                } else if (direction == 3) {
                    prevMainScreen();
                }
            } else if (delegate.getCurrentScreenState() == ScreenState.HISTORY) {
                // Wraps both ways: from page 2 a forward swipe gives 3, which resets to 0; from
                // page 0 a back swipe gives -1, which becomes 2. Other directions leave the index
                // alone but still redraw.
                int current = currentHistoryScreenState;
                if (direction == 2) {
                    current++;
                    if (current >= NUM_HISTORY_SCREENS) {
                        current = 0;
                    }
                } else if (direction == 3) {
                    current--;
                    if (current < 0) {
                        current = NUM_HISTORY_SCREENS - 1;
                    }
                }

                currentHistoryScreenState = current;
                bitmap = drawHistory();
                showBitmap(bitmap);
            }
        } catch (Throwable t) {
            LegacyLogger.error("dradatro", "null", t);
        }
    }

    /**
     * Advances one page with wrap-around. Without heart rate the count is 4, so from ELEVATION (3)
     * the next index 4 reaches the limit and returns to DURATION, skipping HEARTRATE.
     */
    private void nextMainScreen() {
        int current = currentMainScreenState;
        int numScreens = NUM_MAINSCREENS;
        if (!delegate.isHeartRateAvailable()) {
            numScreens--;
        }
        current++;
        if (current >= numScreens) {
            current = 0;
        }

        currentMainScreenState = current;
        bitmap = drawMainScreen();
        showBitmap(bitmap);
    }

    /**
     * Steps back one page. From DURATION it wraps to numScreens - 1: 4 (HEARTRATE) with a sensor,
     * 3 (ELEVATION) without.
     */
    private void prevMainScreen() {
        int current = currentMainScreenState;
        int numScreens = NUM_MAINSCREENS;
        if (!delegate.isHeartRateAvailable()) {
            numScreens--;
        }
        current--;
        if (current < 0) {
            current = numScreens - 1;
        }

        currentMainScreenState = current;
        bitmap = drawMainScreen();
        showBitmap(bitmap);
    }


    /**
     * Builds the session summary page for currentHistoryScreenState from sessionData.
     */
    private Bitmap drawHistory() {
        String top = null, topLabel = null, topUnit = null;
        String middle = null, middleLabel = null, middleUnit = null;
        String bottom = null, bottomLabel = null, bottomUnit = null;
        String bottom2 = null, bottom2Label = null, bottom2Unit = null;
        // sessionData must be set by an earlier publishData, otherwise this throws and the
        // caller's catch logs it.
        boolean metric = sessionData.isMetric();

        // A new bitmap is made for every draw; the previous one is not reused.
        bitmap = getNewBitmap();

        // Inflates the layout and looks up its views only once. The header is drawn with the
        // session summary title during this inflation only.
        if (!historyViewInitialized) {
            historyLayout = getNewLayout(R.layout.smartwatch2_history, mContext.getString(R.string.session_summary));

            tvTop = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_topValue);
            tvTopUnit = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_topUnit);
            tvTopLabel = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_topLabel);

            tvMiddle = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_middleValue);
            tvMiddleUnit = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_middleUnit);
            tvMiddleLabel = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_middleLabel);

            tvBottom = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_bottomValue);
            tvBottomUnit = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_bottomUnit);
            tvBottomLabel = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_bottomLabel);

            tvBottom2 = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_bottom2Value);
            tvBottom2Unit = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_bottom2Unit);
            tvBottom2Label = (TextView) historyLayout.findViewById(R.id.smartwatch_tv_history_bottom2Label);

            historyIndicatorView = (SimpleIndicatorView) historyLayout.findViewById(R.id.smartwatchIndicator);
            historyViewInitialized = true;
        }

        // update indicator
        historyIndicatorView.setCurrentPage(currentHistoryScreenState);
        // The indicator shows three dots with the current page highlighted.
        historyIndicatorView.setNumOfPages(NUM_HISTORY_SCREENS);

        // figure out the contents of the different visual fields
        switch (currentHistoryScreenState) {
            // Each case fills only some of the locals. The rest stay null so their views are
            // cleared below.
            case HISTORY_DURATION:
                top = LegacyFormatter.formatDuration(sessionData.getDuration());
                topLabel = mContext.getString(R.string.duration);

                middle = LegacyFormatter.formatDistance(sessionData.getDistance(), metric);
                middleUnit = LegacyFormatter.getDistanceUnitName(metric);
                middleLabel = mContext.getString(R.string.distance);

                bottom = LegacyFormatter.formatInteger(sessionData.getCalories());
                bottomUnit = LegacyFormatter.getSpeedUnit();
                bottomLabel = mContext.getString(R.string.calories);
                break;
            case HISTORY_PACE:
                top = LegacyFormatter.formatSpeed(sessionData.getAvgPace(), metric);
                topLabel = mContext.getString(R.string.avg_pace);

                middle = LegacyFormatter.formatPace(sessionData.getAvgSpeed(), metric);
                middleLabel = mContext.getString(R.string.avg_speed);
                middleUnit = LegacyFormatter.getSpeedUnitName(metric);

                bottom = LegacyFormatter.formatHeartRate(sessionData.getAvgHeartrate());
                bottomUnit = LegacyFormatter.getDistanceUnit();
                bottomLabel = mContext.getString(R.string.heartrate_avg);
                break;
            case HISTORY_ELEVATION:
                top = LegacyFormatter.formatElevation(sessionData.getElevationGain(), metric);
                topLabel = mContext.getString(R.string.elevation_gain);
                // Only this page sets a unit for the top row.
                topUnit = LegacyFormatter.getElevationUnitName(metric);

                middle = LegacyFormatter.formatElevation(sessionData.getElevationLoss(), metric);
                middleLabel = mContext.getString(R.string.elevation_loss);
                middleUnit = LegacyFormatter.getElevationUnitName(metric);

                bottom = LegacyFormatter.formatHeartRate(sessionData.getMaxHeartrate());
                bottomUnit = LegacyFormatter.getDistanceUnit();
                bottomLabel = mContext.getString(R.string.heartrate_max);
                break;
        }

        // Every view is set on each draw, so text left from a previous page is cleared. The
        // bottom2 locals are only ever null, so that row is always emptied.
        tvTop.setText(top);
        tvTopLabel.setText(topLabel);
        tvTopUnit.setText(topUnit);
        tvMiddle.setText(middle);
        tvMiddleLabel.setText(middleLabel);
        tvMiddleUnit.setText(middleUnit);
        tvBottom.setText(bottom);
        tvBottomLabel.setText(bottomLabel);
        tvBottomUnit.setText(bottomUnit);
        tvBottom2.setText(bottom2);
        tvBottom2Label.setText(bottom2Label);
        tvBottom2Unit.setText(bottom2Unit);

        // generate visual
        return finalizeBitmap(historyLayout, bitmap);
    }

    /**
     * Draws the ready-to-start screen with an icon for the current sport type.
     */
    private Bitmap drawStartSession() {
        bitmap = getNewBitmap();

        if (!startSessionViewInitialized) {
            startSessionLayout = getNewLayout(R.layout.smartwatch2_startsession, null);
            ivSportType = (ImageView) startSessionLayout.findViewById(R.id.smartwatch_iv_sportType);
            startSessionViewInitialized = true;
        } else {
            // Later draws refresh the header with null text, which shows the logo and clears the
            // status text.
            drawHeader((ViewGroup) startSessionLayout.findViewById(R.id.smartwatch_header), null);
        }

        // The sport type comes from CurrentSessionModel, not from sessionData.
        int sportType = CurrentSessionModel.getInstance().sportType.get().intValue();
        // Looks up the drawable by name, e.g. sport type 3 gives "sporttype3". getIdentifier
        // returns 0 if there is no such drawable.
        int resId = getSportTypeResIdFromSportType(mContext, sportType);

        // With a resource id of 0, getDrawable throws Resources.NotFoundException, which
        // publishData catches and logs.
        ivSportType.setImageDrawable(mContext.getResources().getDrawable(resId));
        return finalizeBitmap(startSessionLayout, bitmap);
    }

    /**
     * Draws the check-phone screen. After the first inflation only the header's GPS and heart
     * indicators change.
     */
    private Bitmap drawPhoneAttention() {
        bitmap = getNewBitmap();

        if (!phoneAttentionInitialized) {
            phoneAttentionLayout = getNewLayout(R.layout.smartwatch2_check_phone, null);
            phoneAttentionInitialized = true;
        } else {
            drawHeader((ViewGroup) phoneAttentionLayout.findViewById(R.id.smartwatch_header), null);
        }

        return finalizeBitmap(phoneAttentionLayout, bitmap);
    }

    /**
     * Draws the upgrade screen shown from the MAIN state when the smartwatch feature is not both
     * available and unlocked.
     */
    private Bitmap drawGoPro() {
        bitmap = this.getNewBitmap();
        if (!this.goProInitialized) {
            this.goProLayout = this.getNewLayout(R.layout.smartwatch2_go_pro, null);
            this.goProInitialized = true;
        } else {
            this.drawHeader((ViewGroup) this.goProLayout.findViewById(R.id.smartwatch_header), null);
        }
        return this.finalizeBitmap(this.goProLayout, this.bitmap);
    }

    /**
     * The paused title is set at inflation. Later redraws pass null to drawHeader, which replaces
     * the title with the logo.
     */
    private Bitmap drawSessionPaused() {
        bitmap = getNewBitmap();

        if (!sessionPauseViewInitialized) {
            sessionPauseLayout = getNewLayout(R.layout.smartwatch2_pause, mContext.getString(R.string.session_paused));
            sessionPauseViewInitialized = true;
        } else {
            drawHeader((ViewGroup) sessionPauseLayout.findViewById(R.id.smartwatch_header), null);
        }
        return finalizeBitmap(sessionPauseLayout, bitmap);
    }

    /**
     * Builds the running-session page for currentMainScreenState, with one large value and two
     * smaller ones.
     */
    private Bitmap drawMainScreen() {
        String main = null, mainLabel = null, mainUnit = null;
        String left = null, leftLabel = null, leftUnit = null;
        String right = null, rightLabel = null, rightUnit = null;

        boolean metric = sessionData.isMetric();
        bitmap = getNewBitmap();
        if (!mainViewInitialized) {
            mainLayout = getNewLayout(R.layout.smartwatch2_main, null);

            tvMain = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_mainValue);
            tvMainUnit = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_mainUnit);
            tvMainLabel = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_mainLabel);

            tvLeft = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_leftValue);
            tvLeftUnit = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_leftUnit);
            tvLeftLabel = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_leftLabel);

            tvRight = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_rightValue);
            tvRightUnit = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_rightUnit);
            tvRightLabel = (TextView) mainLayout.findViewById(R.id.smartwatch_tv_rightLabel);

            mainIndicatorView = (SimpleIndicatorView) mainLayout.findViewById(R.id.smartwatchIndicator);
            mainViewInitialized = true;
        } else {
            drawHeader((ViewGroup) mainLayout.findViewById(R.id.smartwatch_header), null);
        }

        // update indicator
        mainIndicatorView.setCurrentPage(currentMainScreenState);
        // Uses the same page count rule as nextMainScreen and prevMainScreen, so the dots match
        // the reachable pages.
        int numScreens = 5;
        if (!delegate.isHeartRateAvailable()) {
            numScreens--;
        }
        mainIndicatorView.setNumOfPages(numScreens);

        // An index with no case leaves every local null, which clears all nine views.
        switch (currentMainScreenState) {
            case DURATION:
                main = LegacyFormatter.formatDuration(sessionData.getDuration());
                mainLabel = mContext.getString(R.string.duration);

                left = LegacyFormatter.formatDistance(sessionData.getDistance(), metric);
                leftUnit = LegacyFormatter.getDistanceUnitName(metric);
                leftLabel = mContext.getString(R.string.distance);

                right = LegacyFormatter.formatInteger(sessionData.getCalories());
                rightUnit = LegacyFormatter.getSpeedUnit();
                rightLabel = mContext.getString(R.string.calories);
                break;
            case PACE:
                main = LegacyFormatter.formatSpeed(sessionData.getPace(), metric);
                mainLabel = mContext.getString(R.string.pace);

                left = LegacyFormatter.formatSpeed(sessionData.getAvgPace(), metric);
                leftLabel = mContext.getString(R.string.avg_pace);

                right = LegacyFormatter.formatShortDuration(sessionData.getDuration());
                rightLabel = mContext.getString(R.string.duration);
                break;
            case SPEED:
                main = LegacyFormatter.formatPace(sessionData.getSpeed(), metric);
                mainLabel = mContext.getString(R.string.speed_long);
                mainUnit = LegacyFormatter.getSpeedUnitName(metric);

                left = LegacyFormatter.formatDistance(sessionData.getDistance(), metric);
                leftLabel = mContext.getString(R.string.distance);
                leftUnit = LegacyFormatter.getDistanceUnitName(metric);

                right = LegacyFormatter.formatPace(sessionData.getAvgSpeed(), metric);
                rightLabel = mContext.getString(R.string.avg_speed);
                rightUnit = LegacyFormatter.getSpeedUnitName(metric);
                break;
            case ELEVATION:
                main = LegacyFormatter.formatElevation(sessionData.getElevation(), metric);
                mainLabel = mContext.getString(R.string.altitude);
                mainUnit = LegacyFormatter.getElevationUnitName(metric);

                // The up and down arrows mark gain and loss. Their units are set to empty strings
                // instead of null.
                left = "↑ " + LegacyFormatter.formatElevation(sessionData.getElevationGain(), metric);
                leftLabel = mContext.getString(R.string.elevation_gain);
                leftUnit = "";
                right = "↓ " + LegacyFormatter.formatElevation(sessionData.getElevationLoss(), metric);
                rightLabel = mContext.getString(R.string.elevation_loss);
                rightUnit = "";
                break;
            case HEARTRATE:
                main = LegacyFormatter.formatHeartRate(sessionData.getHeartrate());
                mainLabel = mContext.getString(R.string.heart_rate);
                mainUnit = LegacyFormatter.getDistanceUnit();

                left = LegacyFormatter.formatHeartRate(sessionData.getAvgHeartrate());
                leftLabel = mContext.getString(R.string.heartrate_avg);
                leftUnit = LegacyFormatter.getDistanceUnit();

                right = LegacyFormatter.formatSpeed(sessionData.getPace(), metric);
                rightLabel = mContext.getString(R.string.pace);
                break;
        }

        // All nine views are written on each draw, which clears values a different page left
        // behind.
        tvMain.setText(main);
        tvMainLabel.setText(mainLabel);
        tvMainUnit.setText(mainUnit);

        tvLeft.setText(left);
        tvLeftLabel.setText(leftLabel);
        tvLeftUnit.setText(leftUnit);

        tvRight.setText(right);
        tvRightLabel.setText(rightLabel);
        tvRightUnit.setText(rightUnit);

        return finalizeBitmap(mainLayout, bitmap);
    }

    /**
     * Inflates the layout into a temporary LinearLayout sized to the control. With a root given,
     * inflate attaches the content and returns that root, so the LinearLayout cast holds. The
     * header is then drawn with text: a title, or null to show the logo. Every layout used here
     * must contain smartwatch_header.
     */
    private ViewGroup getNewLayout(int id, String text) {
        LinearLayout tmpLayout = new LinearLayout(mContext);
        tmpLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // inflate layout
        ViewGroup view = (LinearLayout) LinearLayout.inflate(mContext, id, tmpLayout);

        ViewGroup v = (ViewGroup) view.findViewById(R.id.smartwatch_header);
        drawHeader(v, text);

        return view;
    }

    /**
     * Makes a blank bitmap of the control size with its density set to
     * DisplayMetrics.DENSITY_DEFAULT (160 dpi).
     */
    private Bitmap getNewBitmap() {
        Bitmap b = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
        b.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return b;
    }

    /**
     * Raw pixel sizes are passed as measure specs. Their top mode bits are zero, so Android reads
     * them as UNSPECIFIED with that size.
     */
    private Bitmap finalizeBitmap(ViewGroup layout, Bitmap bmp) {
        layout.measure(width, height);
        // Lays the view out from the origin at its measured size and paints it into bmp. Anything
        // beyond the bitmap edges is clipped.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        Canvas canvas = new Canvas(bmp);
        layout.draw(canvas);

        return bmp;
    }

    /**
     * Refreshes the header: GPS text is green or red by signal, the heart icon is red or grey by
     * sensor, and a title hides the logo.
     */
    private void drawHeader(ViewGroup layout, String text) {
        TextView tvGps = (TextView) layout.findViewById(R.id.smartwatch_tv_gps);
        TextView tvStatus = (TextView) layout.findViewById(R.id.smartwatch_tv_status);
        ImageView ivHeart = (ImageView) layout.findViewById(R.id.smartwatch_iv_heart);

        ImageView ivLogo = (ImageView) layout.findViewById(R.id.smartwatch_iv_logo);

        if (delegate.isGpsSignalAvailable()) {
            tvGps.setTextColor(Color.GREEN);
        } else {
            tvGps.setTextColor(Color.RED);
        }

        if (delegate.isHeartRateAvailable()) {
            ivHeart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.smartwatch_ic_hr_red));
        } else {
            ivHeart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.smartwatch_ic_hr_grey));
        }

        // INVISIBLE keeps the logo's space in the layout, so the header does not shift when a
        // title is shown.
        if (text != null) {
            ivLogo.setVisibility(View.INVISIBLE);
        } else {
            ivLogo.setVisibility(View.VISIBLE);
        }
        tvStatus.setText(text);
    }

    /**
     * Maps a sport type number to a drawable id by name in the app package. It returns 0 when no
     * drawable matches.
     */
    private static int getSportTypeResIdFromSportType(Context context, int sportType) {
        String resName = "sporttype" + sportType;
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * Reports the watch generation this control draws for.
     */
    @Override
    public SmartWatchVersion getSmartWatchVersion() {
        return SmartWatchVersion.SMARTWATCH_TWO;
    }

    /**
     * Reports the accessory type used for this control.
     */
    @Override
    protected AppcessoryInterface.AppcessoryType getAppcessoryType() {
        return AppcessoryInterface.AppcessoryType.SONY_V2;
    }
}
