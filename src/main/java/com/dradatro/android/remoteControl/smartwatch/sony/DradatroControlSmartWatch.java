/*
 * Draws each session state of the first Sony SmartWatch as a bitmap and sends it to the watch.
 * publishData picks the screen from the given ScreenState. Every draw method inflates a layout
 * into a width-by-height LinearLayout and fills some of its views from the session data and the
 * delegate's GPS state. It then lays the tree out, renders it on a Canvas over a new RGB_565
 * bitmap and passes that bitmap to showBitmap. onSwipe only moves mainScreenNumber between 1 and
 * 3, so the swiped-to running screen appears on the next publishData call, while touches and the
 * app connection are handled by SmartWatchControlBase.
 */
package com.dradatro.android.remoteControl.smartwatch.sony;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.util.WorkoutUiHelper;
import com.sonyericsson.extras.liveware.aef.control.Control;

/**
 * Control for the first Sony SmartWatch. Renders the session screens into bitmaps
 * and lets the user swipe between the three running-session screens.
 */
public class DradatroControlSmartWatch extends SmartWatchControlBase {

    /**
     * The currently shown running-session screen (1 to 3).
     */
    private int mainScreenNumber;
    /**
     * Holds the most recently rendered screen; each draw method replaces it with a new bitmap
     * before calling showBitmap.
     */
    private Bitmap bitmap;

    /**
     * Creates the control.
     * 
     * @param hostAppPackageName
     *            Package name of host application.
     * @param context
     *            The context.
     */
    DradatroControlSmartWatch(final String hostAppPackageName, final Context context) {
        super(context, hostAppPackageName);
        // The control size comes from dimension resources, the same ones
        // SmartWatchExtensionService and the registration compare against the watch's display.
        width = getSupportedControlWidth(mContext);
        height = getSupportedControlHeight(mContext);
        // Starts on the first running screen; only onSwipe changes it afterwards, so a new session
        // shows whichever running screen was last swiped to.
        mainScreenNumber = 1;
        handler = new Handler();
    }

    /**
     * Get supported size Control width.
     * 
     * @param context
     *            The context.
     */
    public static int getSupportedControlWidth(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_control_width);
    }

    /**
     * Get supported size Control height.
     * 
     * @param context
     *            The context.
     */
    public static int getSupportedControlHeight(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_control_height);
    }
    
    @Override
    public void reset() {
        // Only clears the connection retry counter kept by the base class; mainScreenNumber and
        // the shown screen stay as they are.
        retries = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // The splash screen is drawn at once, because the base onStart may only have scheduled a
        // delayed connection attempt.
        drawSplashScreen();
    }
    
    @Override
    public void onSwipe(int direction) {
        super.onSwipe(direction);
        
        // Swipes change screens only during a running session and only once a delegate is
        // attached.
        if ((delegate != null) && (delegate.getCurrentScreenState() == ScreenState.MAIN_SESSION_RUNNING)) {

            // Screens form a row 1-2-3 where left moves forward, right moves back and swipes past
            // either end are ignored; for example, from 2 a left swipe gives 3, and another left
            // swipe on 3 leaves it at 3.
            if (mainScreenNumber == 1) {
                if (Control.Intents.SWIPE_DIRECTION_LEFT == direction) {
                    mainScreenNumber = 2;
                }

            } else if (mainScreenNumber == 2) {
                if (Control.Intents.SWIPE_DIRECTION_RIGHT == direction) {
                    mainScreenNumber = 1;
                } else if (Control.Intents.SWIPE_DIRECTION_LEFT == direction) {
                    mainScreenNumber = 3;
                }

            } else if (mainScreenNumber == 3) {
                if (Control.Intents.SWIPE_DIRECTION_RIGHT == direction) {
                    mainScreenNumber = 2;
                }
            }
        }
    }

    @Override
    public void publishData(RemoteControlSessionData data, ScreenState state) {
        // The navigator state is shown as phone attention; PHONE_ATTENTION has no case below, so
        // it ends in the default branch.
        if (state == ScreenState.NAVIGATOR_ACTIVITY_NOT_SESSION) {
            state = ScreenState.PHONE_ATTENTION;
        }
        
        // In the background nothing is drawn or logged, so the watch keeps its last bitmap.
        if (state == ScreenState.APP_IN_BACKGROUND) {
        	return;
        }
        
        switch (state) {
            case MAIN:
                drawNewSessionScreen();
                break;
            case MAIN_SESSION_PAUSED:
                drawPauseScreen();
                break;
            case MAIN_SESSION_RUNNING:
                if (mainScreenNumber == 1) {
                    drawFirstMainScreen(data);
                } else if (mainScreenNumber == 2) {
                	drawSecondMainScreen(data);
                } else if (mainScreenNumber == 3) {
                	drawThirdMainScreen(data);
                }
                break;
            case HISTORY:
                drawSummaryScreen(data);
                break;
            case SPLASH_SCREEN:
                drawSplashScreen();
                break;
            // Every other state, including the remapped navigator state, asks the user to look at
            // the phone.
            default:
                drawAttentionScreen();
                break;
        }
        
        // Logs the state after the remap, not the one passed in.
        Log.i(LOG_TAG, "draw screen number: " + state);
    }
    
    private void drawFirstMainScreen(RemoteControlSessionData data) {
        // Without session data this screen is skipped and the watch keeps its previous image.
        if (data == null) {
            return;
        }
        
        bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
        bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);

        LinearLayout mainLinearLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        mainLinearLayout.setLayoutParams(params);

        // Inflating with a root attaches the layout to mainLinearLayout and returns that root, so
        // the lookups below search the whole inflated tree.
        LinearLayout layout = (LinearLayout) LinearLayout.inflate(mContext, R.layout.smartwatch_time_km, mainLinearLayout);
        // The icon shows gps_1 only when a delegate reports a GPS signal; with no delegate it
        // falls back to gps_2.
        if ((delegate != null) && (delegate.isGpsSignalAvailable())) {
            ImageView icon = (ImageView) layout.findViewById(R.id.smartwatchIconGpsTime);
            icon.setImageResource(R.drawable.smartwatch_icon_gps_1);
        } else {
            ImageView icon = (ImageView) layout.findViewById(R.id.smartwatchIconGpsTime);
            icon.setImageResource(R.drawable.smartwatch_icon_gps_2);
        }

        TextView duration = (TextView) layout.findViewById(R.id.smartwatchTextViewDuration);
        // Duration is capped at 3599999000 and distance at 9.999999E06 before formatting, so
        // larger session values are shown as the cap.
        duration.setText(WorkoutUiHelper.formatDuration(Math.min(data.getDuration(), 3599999000L)));
        TextView distance = (TextView) layout.findViewById(R.id.smartwatchTextViewDistance);
        distance.setText(WorkoutUiHelper.formatDistance(Math.min(data.getDistance(), 9.999999E06F)));

        TextView kmText = (TextView) layout.findViewById(R.id.smartwatchTextDistance);
        // The unit label follows the session's metric flag: km when metric, miles otherwise.
        if (data.isMetric()) {
            kmText.setText(R.string.km_short);
        } else {
            kmText.setText(R.string.miles_short);
        }

        // The tree is measured and laid out at the origin before it draws onto a Canvas backed by
        // the bitmap, which showBitmap then sends to the watch.
        layout.measure(width, height);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.draw(new Canvas(bitmap));

        showBitmap(bitmap);
    }

    private void drawSecondMainScreen(RemoteControlSessionData data) {
        if (data == null) {
            return;
        }
        
        bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
        bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);

        LinearLayout mainLinearLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        mainLinearLayout.setLayoutParams(params);

        // Same steps as the first screen, showing pace and heart rate instead of duration and
        // distance.
        LinearLayout layout = (LinearLayout) LinearLayout.inflate(mContext, R.layout.smartwatch_pace_bpm, mainLinearLayout);
        if ((delegate != null) && (delegate.isGpsSignalAvailable())) {
            ImageView icon = (ImageView) layout.findViewById(R.id.smartwatchIconGpsPace);
            icon.setImageResource(R.drawable.smartwatch_icon_gps_1);
        } else {
            ImageView icon = (ImageView) layout.findViewById(R.id.smartwatchIconGpsPace);
            icon.setImageResource(R.drawable.smartwatch_icon_gps_2);
        }

        TextView pace = (TextView) layout.findViewById(R.id.smartwatchTextViewPace);
        // Pace is capped at 5.999E06 and heart rate at 250; a reading of 300 reaches the formatter
        // as 250.
        pace.setText(WorkoutUiHelper.formatPace(Math.min(data.getPace(), 5.999E06F)));
        TextView bpm = (TextView) layout.findViewById(R.id.smartwatchTextViewBpm);
        bpm.setText(WorkoutUiHelper.formatBpm(Math.min(data.getHeartrate(), 250)));

        layout.measure(width, height);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.draw(new Canvas(bitmap));

        showBitmap(bitmap);
    }
    
    private void drawThirdMainScreen(RemoteControlSessionData data) {
        if (data == null) {
            return;
        }
        
        bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
        bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);

        LinearLayout mainLinearLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        mainLinearLayout.setLayoutParams(params);

        LinearLayout layout = (LinearLayout) LinearLayout.inflate(mContext, R.layout.smartwatch_kmh_cal, mainLinearLayout);
        if ((delegate != null) && (delegate.isGpsSignalAvailable())) {
            ImageView icon = (ImageView) layout.findViewById(R.id.smartwatchIconGpsKmh);
            icon.setImageResource(R.drawable.smartwatch_icon_gps_1);
        } else {
            ImageView icon = (ImageView) layout.findViewById(R.id.smartwatchIconGpsKmh);
            icon.setImageResource(R.drawable.smartwatch_icon_gps_2);
        }

        TextView speed = (TextView) layout.findViewById(R.id.smartwatchTextViewSpeed);
        // Speed is capped at 999.0, while calories here are shown as the raw number without a cap.
        speed.setText(WorkoutUiHelper.formatSpeed(Math.min(data.getSpeed(), 999.0F)));
        TextView speedText = (TextView) layout.findViewById(R.id.smartwatchTextSpeed);
        // The speed unit follows the metric flag: kph when metric, mph otherwise.
        if (data.isMetric()) {
            speedText.setText(R.string.kph);
        } else {
            speedText.setText(R.string.mph);
        }
        TextView cal = (TextView) layout.findViewById(R.id.smartwatchTextViewCal);
        cal.setText(String.valueOf(data.getCalories()));

        layout.measure(width, height);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.draw(new Canvas(bitmap));

        showBitmap(bitmap);
    }

    private void drawAttentionScreen() {
        drawScreenForLayout(R.layout.smartwatch_look_phone);        
    }
    
    private void drawSummaryScreen(RemoteControlSessionData data) {
        bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
        bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);

        LinearLayout mainLinearLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        mainLinearLayout.setLayoutParams(params);
        LinearLayout layout = (LinearLayout) LinearLayout.inflate(mContext, R.layout.smartwatch_session_summary,
                mainLinearLayout);

        TextView totalSessionDuration = (TextView) layout.findViewById(R.id.smartwatchSummaryTextViewDuration);
        // Uses the same duration and distance caps as the first running screen.
        totalSessionDuration.setText(WorkoutUiHelper.formatDuration(Math.min(data.getDuration(),
                3599999000L)));
        TextView totalSessionDistance = (TextView) layout.findViewById(R.id.smartwatchSummaryTextViewDistance);
        totalSessionDistance.setText(WorkoutUiHelper.formatDistance(Math.min(data.getDistance(),
                9.999999E06F)));

        TextView kmText = (TextView) layout.findViewById(R.id.smartwatchSummaryTextDistance);
        if (data.isMetric()) {
            kmText.setText(R.string.km_short);
        } else {
            kmText.setText(R.string.miles_short);
        }

        TextView totalCalories = (TextView) layout.findViewById(R.id.smartwatchSummaryTextViewCal);
        // Calories are capped at 99999 on this screen only.
        totalCalories.setText(String.valueOf(Math.min(data.getCalories(), 99999)));

        layout.measure(width, height);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.draw(new Canvas(bitmap));

        showBitmap(bitmap);
    }

    private void drawPauseScreen() {
        drawScreenForLayout(R.layout.smartwatch_pause);
    }

    private void drawNewSessionScreen() {
        drawScreenForLayout(R.layout.smartwatch_new_session_first);
    }

    /**
     * Shared renderer for screens that need no session data; the layout id both chooses the
     * content and decides whether a GPS icon is set.
     */
    private void drawScreenForLayout(int layout) {
        bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
        bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);

        LinearLayout mainLinearLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        mainLinearLayout.setLayoutParams(params);

        LinearLayout contentView = (LinearLayout) LinearLayout.inflate(mContext, layout, mainLinearLayout);
        // Only the new-session layout gets its GPS icon set; every other layout renders as
        // inflated.
        if (layout == R.layout.smartwatch_new_session_first) {
            if ((delegate != null) && (delegate.isGpsSignalAvailable())) {
                ImageView icon = (ImageView) contentView.findViewById(R.id.smartwatchIconGpsFirst);
                icon.setImageResource(R.drawable.smartwatch_icon_gps_1);
            } else {
                ImageView icon = (ImageView) contentView.findViewById(R.id.smartwatchIconGpsFirst);
                icon.setImageResource(R.drawable.smartwatch_icon_gps_2);
            }
        }

        contentView.measure(width, height);
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        contentView.draw(new Canvas(bitmap));

        showBitmap(bitmap);
    }

    private void drawSplashScreen() {
        drawScreenForLayout(R.layout.smartwatch_splash_screen);
    }

    @Override
    public void publishGpsTrace(Location newLocation) {
        // Not implemented in LiveWare version.
    }

    @Override
    public SmartWatchVersion getSmartWatchVersion() {
        // Makes the base onTouch split the paused screen into left and right halves.
        return SmartWatchVersion.SMARTWATCH;
    }

    @Override
    protected AppcessoryType getAppcessoryType() {
        // The delegate registers and later removes this control under this type.
        return AppcessoryType.SONY;
    }
}
