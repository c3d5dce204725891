/*
 * Shows the session setup summary: one row each for sport type, workout, music, route, heart rate
 * and cadence, plus a card of quick toggles for live tracking, voice feedback, auto-pause and
 * countdown. Every row is painted from the shared CurrentSessionModel singleton and the settings
 * objects by refreshSummary, which runs on resume and on reset and update events from the
 * EventBus. Taps on rows go to the host through SessionSetupCallbacks. The public select methods
 * write into the model, set a highlight index that animates the changed row, and post a
 * SessionSetupChangedEvent. onCreate subscribes to the model's sportType and onDestroy drops that
 * subscription. onCreateView binds the views and registers on the bus, and onDestroyView
 * unregisters before unbinding. A global layout listener shrinks the layout in up to four stages
 * until the content fits without scrolling.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.preferences.VoiceFeedbackSettings;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.ui.extras.ImageCallbacks;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.ui.view.DradatroCardView;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.NavigateToSessionSetupScreenEvent;
import com.dradatro.android.events.bolt.OnSessionResetEvent;
import com.dradatro.android.events.bolt.OpenSessionSetupEvent;
import com.dradatro.android.events.bolt.SessionSetupAnimationEvent;
import com.dradatro.android.events.bolt.SessionSetupChangedEvent;
import com.dradatro.android.events.bolt.UpdateSessionSetupScreenEvent;
import com.dradatro.android.events.bolt.music.ChangeMusicTabIconEvent;
import com.dradatro.android.events.sensor.CadenceConnectionEvent;
import com.dradatro.android.events.sensor.HeartrateConnectionEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.hints.rules.HeartRateBubbleRule;
import com.dradatro.android.hints.rules.LiveTrackingBubbleRule;
import com.dradatro.android.hints.rules.TryAutoPauseRule;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.DradatroVoiceFeedbackSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.GlobalLayoutListener;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that is used to choose the different settings of a session.
 * this fragment is the root view of the settings
 */
public class SessionSetupRootFragment extends BaseFragment<SessionSetupRootFragment.SessionSetupCallbacks> {
    /**
     * Inflated root, set in onCreateView; animateHighlight and hideHighlightedItems look up row
     * views by id through it.
     */
    private View rootView;
    /**
     * Holds the secondary text colour from onCreate; used as the tint for switched-off toggles and
     * as the text colour of rows with nothing selected.
     */
    private int primaryColor;
    /**
     * Tint for switched-on toggles and for icons of rows that can be used.
     */
    private int accentColor;
    private int primaryTextColor;
    /**
     * Tint given to the auto-pause toggle by updateAutoPauseIcon when auto-pause is not available
     * for the current sport type.
     */
    private int unavailableColor;

    /**
     * When this is visible, showTooltip fades the message in and out here; when it is GONE, a
     * Toast is used instead. Layout stages 2 and 4 set it to GONE.
     */
    @Bind(R.id.fragment_session_setup_root_tooltip_text)
    TextView tooltipText;
    @Bind(R.id.fragment_session_setup_root_container)
    LinearLayout linearLayout;
    @Bind(R.id.fragment_session_setup_root_scroll)
    ScrollView scrollView;
    /**
     * The six row containers; layout stages 1 and 3 replace their heights.
     */
    @Bind(R.id.fragment_session_setup_root_icon_container_sport_type)
    FrameLayout iconContainer1;
    @Bind(R.id.fragment_session_setup_root_icon_container_workout_type)
    FrameLayout iconContainer2;
    @Bind(R.id.fragment_session_setup_root_icon_container_music)
    FrameLayout iconContainer3;
    @Bind(R.id.fragment_session_setup_root_icon_container_route)
    FrameLayout iconContainer4;
    @Bind(R.id.fragment_session_setup_root_icon_container_heartrate)
    FrameLayout iconContainer5;
    @Bind(R.id.fragment_session_setup_root_icon_container_cadence)
    FrameLayout iconContainer6;

    /**
     * Its bottom margin is replaced in layout stages 2 and 4.
     */
    @Bind(R.id.fragment_session_setup_root_quick_options_card)
    DradatroCardView quickTogglesCard;
    @Bind(R.id.fragment_session_setup_root_quick_options)
    LinearLayout quickTogglesContainer;
    @Bind(R.id.fragment_session_setup_root_quick_live_tracking_container)
    FrameLayout liveTrackingLayout;
    @Bind(R.id.fragment_session_setup_root_quick_live_tracking)
    ImageView quickLiveTracking;
    @Bind(R.id.fragment_session_setup_root_quick_voice_feedback)
    ImageView quickVoiceFeedback;
    @Bind(R.id.fragment_session_setup_root_quick_auto_pause_container)
    FrameLayout autoPauseLayout;
    @Bind(R.id.fragment_session_setup_root_quick_auto_pause)
    ImageView quickAutoPause;
    /**
     * Visible only while auto-pause is not unlocked; layout stage 1 zeroes its bottom margin.
     */
    @Bind(R.id.fragment_session_setup_root_quick_auto_pause_pro_badge)
    ImageView autoPauseProBadgeImageView;
    @Bind(R.id.fragment_session_setup_root_quick_countdown)
    ImageView quickCountdown;
    @Bind(R.id.fragment_session_setup_root_heartrate_icon)
    ImageView heartRateIcon;
    /**
     * Shown and given a level drawable by updateHeartRateBattery.
     */
    @Bind(R.id.fragment_session_setup_root_heartrate_battery_image)
    ImageView heartRateBatteryIcon;

    /**
     * Moved vertically by SessionSetupAnimationEvent in step with the event's progress.
     */
    @Bind(R.id.fragment_session_setup_root_scroll_graphic)
    View scrollGraphic;
    @Bind(R.id.fragment_session_setup_root_route_pro_badge)
    View routesProBadge;

    @Bind(R.id.fragment_session_setup_root_sport_type_icon)
    ImageView sportTypeIcon;
    @Bind(R.id.fragment_session_setup_root_sport_type_sub_text)
    TextView sportTypeSubText;
    @Bind(R.id.fragment_session_setup_root_workout_type_sub_text)
    TextView workoutSubText;
    @Bind(R.id.fragment_session_setup_root_workout_type_icon)
    ImageView workoutIcon;
    @Bind(R.id.fragment_session_setup_root_music_sub_text)
    TextView musicSubText;
    @Bind(R.id.fragment_session_setup_root_music_icon)
    ImageView musicIcon;
    @Bind(R.id.fragment_session_setup_root_route_icon)
    ImageView routeIcon;
    /**
     * Hidden in onCreateView when the project configuration reports the cadence feature as
     * unavailable.
     */
    @Bind(R.id.fragment_session_setup_root_cadence)
    View cadenceContainer;
    @Bind(R.id.fragment_session_setup_root_route_sub_text)
    TextView routeSubText;
    @Bind(R.id.fragment_session_setup_root_heartrate_sub_text)
    TextView heartRateSubText;
    @Bind(R.id.fragment_session_setup_root_cadence_sub_text)
    TextView cadenceSubText;

    /**
     * Kept so that a new tooltip can cancel fades still running from the previous one.
     */
    private ObjectAnimator tooltipFadeIn, tooltipFadeOut;

    private AnimatorSet tooltipAnimatorSet;
    /**
     * autoPauseAvailable is recomputed from the sport type by updateAutoPauseIcon and decides what
     * the auto-pause click does. hintsShown makes the hint bubbles report run only once per
     * fragment instance.
     */
    private boolean autoPauseAvailable = true, hintsShown;
    private AppSettings2 settings;
    private DradatroVoiceFeedbackSettings voiceFeedbackSettings;
    /**
     * Last heart-rate connection event; it starts in state 4 until a sticky event replaces it.
     */
    private HeartrateConnectionEvent heartRateEvent;
    private CadenceConnectionEvent cadenceEvent;
    /**
     * -1 means the battery icon is hidden. The value is compared with the new level so the
     * drawable is only set when the level changes.
     */
    private int lastBatteryLevel = -1;
    /**
     * Reused, so quick repeated toggles replace the text of one toast instead of queuing several.
     */
    private Toast toast;
    private CurrentSessionModel sessionSetup;
    /**
     * Records whether enableElevation or disableElevation ran last, so each animation event flips
     * elevation only when progress crosses 0.95.
     */
    private boolean elevationEnabled = true;

    /**
     * Set by setAnimationPending. While it is true, the first visible call of setUserVisibleHint
     * skips one behaviour report; that call then clears the flag.
     */
    private boolean animationPending;
    // should be only 1, 2, 3 or 4
    private int introStage;
    /**
     * Starting horizontal offset, in pixels, of a highlighted sub text before it slides into
     * place.
     */
    private int iconOffsetX;

    /**
     * Row index waiting to be animated: 2 is sport type, 4 workout, 6 music, 8 route, and 0 means
     * none. animateHighlight resets it to 0, and it is saved in the instance state under
     * "highlight".
     */
    private int highlight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model is a singleton shared with the other setup screens. Observing sportType keeps
        // the auto-pause toggle in step when the sport type changes elsewhere.
        sessionSetup = CurrentSessionModel.getInstance();
        sessionSetup.sportType.subscribe(sessionObserver);

        settings = SettingsManager.getGeneralSettings();
        voiceFeedbackSettings = (DradatroVoiceFeedbackSettings) VoiceFeedbackSettings.getInstance();

        primaryColor = getResources().getColor(R.color.text_color_secondary);
        accentColor = getResources().getColor(R.color.primary_light);
        primaryTextColor = getResources().getColor(R.color.text_color_primary);
        unavailableColor = getResources().getColor(R.color.text_color_secondary);

        // Both start in state 4, which refreshSummary paints in the secondary colour until a
        // sticky connection event arrives.
        heartRateEvent = new HeartrateConnectionEvent(4);
        cadenceEvent = new CadenceConnectionEvent(4);

        // A logged-out user never starts with live tracking on; onClickToggleLiveTracking also
        // refuses to switch it on without a login.
        if (!UserSettings2.getInstance().isLoggedIn()) {
            settings.liveTrackingEnabled.set(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the subscribe in onCreate, so the model no longer holds this fragment's
        // observer.
        sessionSetup.sportType.unsubscribe(sessionObserver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Returns before calling super when there is no live activity, because the rest needs the
        // activity's window and action bar.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        super.setUserVisibleHint(isVisibleToUser);

        FragmentActivity activity = getActivity();

        if (isVisibleToUser && getTitleResId() != 0) {
            if (activity instanceof AppCompatActivity) {
                ActionBarUtils.setTitle((AppCompatActivity) activity, getTitleResId());
            }
        }

        // Hint bubbles are reported once per instance. The first behaviour report is skipped once
        // if animationPending was set, and the flag is cleared either way.
        if (isVisibleToUser && !hintsShown) {
            if (!animationPending) {
                BehaviourReporter.reportBehaviour(100663322L, getDradatroBaseActivity());
            }
            animationPending = false;

            // The three hint rules are anchored on bound views, so they depend on onCreateView
            // having run.
            BehaviourReporter.reportBehaviourWithHints(134217754L, getDradatroBaseActivity(),
                    new LiveTrackingBubbleRule(activity.getWindow(), liveTrackingLayout, activity),
                    new TryAutoPauseRule(activity.getWindow(), autoPauseLayout, activity),
                    new HeartRateBubbleRule(activity.getWindow(), heartRateIcon, activity));
            hintsShown = true;
        }

        if (isVisibleToUser) {
            // Once the screen is visible, the sticky open event is dropped so that registering
            // again later does not replay its highlight.
            EventBus.getDefault().removeStickyEvent(OpenSessionSetupEvent.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_session_setup_root, container, false);
        // Views must be bound first: updateAutoPauseIcon does nothing while autoPauseLayout is
        // null.
        ButterKnife.bind(this, rootView);
        updateAutoPauseIcon();
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isCadenceFeatureAvailable()) {
            cadenceContainer.setVisibility(View.GONE);
        }

        // The shrink sequence starts again from stage 1 each time the view is created.
        introStage = 1;
        // Each stage that still finds overflow changes layout parameters and advances introStage,
        // which causes another layout pass and so a call into the next stage. When the content
        // fits, super.onGlobalLayout is called instead. For example, content that overflows is
        // shrunk in stage 1; if it still overflows, stage 2 runs; if it then fits, stage 3 calls
        // super.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(rootView) {
            @Override
            public void onGlobalLayout() {
                FragmentActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (getView() == null) {
                    return;
                }

                // The space available is the scroll view's height minus its top and bottom
                // padding. For example, a height of 1000 with padding of 40 and 40 leaves 920, so
                // content 950 high needs scrolling.
                boolean needsScroll = (linearLayout.getHeight() > scrollView.getHeight() - (scrollView.getPaddingTop() + scrollView.getPaddingBottom()));

                switch (introStage) {
                    case 1:
                        if (needsScroll) {
                            // needs scroll. shrink items
                            int sessionItemHeightMedium = getResources().getDimensionPixelSize(R.dimen.fragment_session_setup_session_item_height_medium);
                            int quickTogglesHeight = getResources().getDimensionPixelSize(R.dimen.fragment_session_setup_session_item_height_default);

                            // New LinearLayout.LayoutParams keep only the old width, so any
                            // margins or weight on the containers are dropped as well.
                            iconContainer1.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer1.getLayoutParams().width, sessionItemHeightMedium));
                            iconContainer2.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer2.getLayoutParams().width, sessionItemHeightMedium));
                            iconContainer3.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer3.getLayoutParams().width, sessionItemHeightMedium));
                            iconContainer4.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer4.getLayoutParams().width, sessionItemHeightMedium));
                            iconContainer5.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer5.getLayoutParams().width, sessionItemHeightMedium));
                            iconContainer6.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer6.getLayoutParams().width, sessionItemHeightMedium));

                            FrameLayout.LayoutParams frameLayoutParams = ((FrameLayout.LayoutParams) quickTogglesContainer.getLayoutParams());
                            frameLayoutParams.height = quickTogglesHeight;
                            quickTogglesContainer.setLayoutParams(frameLayoutParams);
                            // The same params variable is reused for the badge; its bottom margin
                            // is set to zero to match the shorter toggle row.
                            frameLayoutParams = (FrameLayout.LayoutParams) autoPauseProBadgeImageView.getLayoutParams();
                            frameLayoutParams.bottomMargin = 0;
                            autoPauseProBadgeImageView.setLayoutParams(frameLayoutParams);

                            introStage = 2;
                        } else {
                            super.onGlobalLayout();
                        }
                        break;
                    case 2:
                        if (needsScroll) {
                            // needs scroll. shrink quick toggles container
                            tooltipText.setVisibility(View.GONE);

                            LinearLayout.LayoutParams linearLayoutParams = ((LinearLayout.LayoutParams) quickTogglesCard.getLayoutParams());
                            // Only the bottom margin changes, to the card's extra bottom margin;
                            // the other three margins are kept.
                            linearLayoutParams.setMargins(linearLayoutParams.leftMargin, linearLayoutParams.topMargin, linearLayoutParams.rightMargin, quickTogglesCard.getExtraMarginBottom());
                            quickTogglesCard.setLayoutParams(linearLayoutParams);

                            introStage = 3;
                        } else {
                            super.onGlobalLayout();
                        }
                        break;
                    case 3:
                        if (needsScroll) {
                            // needs scroll. shrink items
                            int sessionItemHeightSmall = getResources().getDimensionPixelSize(R.dimen.fragment_session_setup_session_item_height_small);
                            // The quick toggles take the medium item height, one step below the
                            // default height they got in stage 1.
                            int quickTogglesHeightSmall = getResources().getDimensionPixelSize(R.dimen.fragment_session_setup_session_item_height_medium);

                            iconContainer1.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer1.getLayoutParams().width, sessionItemHeightSmall));
                            iconContainer2.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer2.getLayoutParams().width, sessionItemHeightSmall));
                            iconContainer3.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer3.getLayoutParams().width, sessionItemHeightSmall));
                            iconContainer4.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer4.getLayoutParams().width, sessionItemHeightSmall));
                            iconContainer5.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer5.getLayoutParams().width, sessionItemHeightSmall));
                            iconContainer6.setLayoutParams(new LinearLayout.LayoutParams(
                                    iconContainer6.getLayoutParams().width, sessionItemHeightSmall));

                            FrameLayout.LayoutParams frameLayoutParams = ((FrameLayout.LayoutParams) quickTogglesContainer.getLayoutParams());
                            frameLayoutParams.height = quickTogglesHeightSmall;
                            quickTogglesContainer.setLayoutParams(frameLayoutParams);

                            // The tooltip is shown again so that stage 4 measures with it and can
                            // hide it again if space is still short.
                            tooltipText.setVisibility(View.VISIBLE);
                            introStage = 4;
                        } else {
                            super.onGlobalLayout();
                        }
                        break;
                    case 4:
                        if (needsScroll) {
                            // needs scroll. shrink quick toggles container
                            tooltipText.setVisibility(View.GONE);

                            LinearLayout.LayoutParams linearLayoutParams = ((LinearLayout.LayoutParams) quickTogglesCard.getLayoutParams());
                            linearLayoutParams.setMargins(linearLayoutParams.leftMargin, linearLayoutParams.topMargin, linearLayoutParams.rightMargin, quickTogglesCard.getExtraMarginBottom());
                            quickTogglesCard.setLayoutParams(linearLayoutParams);
                        }
                        // Stage 4 is the last one: super is called whether or not it changed
                        // anything, so no further stage follows.
                        super.onGlobalLayout();
                        break;
                }
            }
        });

        // Converts 32 dp to pixels; at a display density of 3 this gives 96.
        iconOffsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());

        // Initial badge state; updateProBadges sets it again later from the same configuration.
        autoPauseProBadgeImageView.setVisibility(
                ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isAutoPauseFeatureUnlocked() ?
                        View.GONE :
                        View.VISIBLE);

        // A highlight set through setHighlightIndex before the view existed takes priority;
        // otherwise the saved state is read, then the arguments. For example, arguments holding 6
        // make the music row animate in.
        if (highlight == 0) {
            if (savedInstanceState != null) {
                highlight = savedInstanceState.getInt("highlight", 0);
            } else if (getArguments() != null) {
                highlight = getArguments().getInt("highlight");
            }
        }
        // animateHighlight clears highlight to 0, so recreating the view after this does not
        // replay the animation.
        animateHighlight();

        // Touches are consumed, which blocks scrolling, while the content is no taller than the
        // scroll view. Returning false lets the ScrollView scroll. This check uses the full height
        // without subtracting padding.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (linearLayout.getHeight() <= scrollView.getHeight()) {
                    return true;
                }

                return false;
            }
        });

        // Registration comes last because EventBus delivers sticky events during register, and
        // those handlers use the bound views.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps handlers from running after the view fields are
        // cleared.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public ActivityHost getDradatroBaseActivity() {
        return (ActivityHost) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a highlight that has not been animated yet; it is usually 0 once animateHighlight
        // has run.
        outState.putInt("highlight", highlight);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageCallbacks event) {
        // A sticky ImageCallbacks event prompts the badge visibility to be read again from the
        // configuration.
        updateProBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSessionResetEvent event) {
        // Posts a change event with value 1000, then repaints every row from the reset model.
        EventBus.getDefault().post(new SessionSetupChangedEvent(1000));
        refreshSummary();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSessionSetupScreenEvent event) {
        // The summary is not repainted while a session is recording or paused. Otherwise it is
        // redrawn and the action bar menu is rebuilt.
        if (!sessionSetup.isRecording() && !sessionSetup.isPaused()) {
            refreshSummary();

            // update the action bar
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSetupAnimationEvent event) {
        // Only the last 5% of the event's progress moves the graphic. For example, 0.975 maps to
        // (0.975-0.95)/0.05 = 0.5, which gives 1-0.5 = 0.5 and a translation of minus half the
        // graphic's height. Progress of 0.95 or less gives a translation of minus the full height,
        // and 1.0 gives 0.
        float progress = (Math.max(0.95f, event.getProgress()) - 0.95f) / 0.05f;
        progress = 1 - progress;

        scrollGraphic.setTranslationY(scrollGraphic.getHeight() * (-progress));

        // Elevation is switched off at or above 0.95 and back on below it. The flag ensures each
        // crossing calls the toggle method only once.
        if (elevationEnabled) {
            if (event.getProgress() >= 0.95f) {
                elevationEnabled = false;
                disableElevation();
            }
        } else {
            if (event.getProgress() < 0.95f) {
                elevationEnabled = true;
                enableElevation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repainting on resume picks up choices made on the setup sub-screens.
        refreshSummary();
    }

    /**
     * Repaints every row and the quick toggles from the model and the settings. The final steps
     * set the music views, the battery icon and the pro badges.
     */
    private void refreshSummary() {
        String workoutSubTypeString = sessionSetup.workoutString.get();
        // An empty or null stored workout string is replaced by the model's generated text; the
        // Goal, Interval and TrainingPlan labels use it.
        if (workoutSubTypeString == null || workoutSubTypeString.equals("")) {
            workoutSubTypeString = sessionSetup.getWorkoutString(getActivity());
        }
        switch (sessionSetup.workoutType.get()) {
            case BasicWorkout: {
                // BasicWorkout always shows the model's generated text and ignores the stored
                // workout string.
                workoutSubText.setText(sessionSetup.getWorkoutString(getActivity()));
            }
            break;
            case WorkoutWithGoal: {
                if (sessionSetup.workoutSubType.get() == WorkoutType.SubType.GhostRun) {
                    // For GhostRun, a record is looked up by lapCounter. Element 0 must be a
                    // Double distance and element 1 a Long duration; if the record is null,
                    // shorter than 2 or has null entries, the plain challenge label is used.
                    Object[] ghostrunnerChallengeData = ContentProviderDataManager.getInstance(getActivity()).getObjectArray(sessionSetup.lapCounter.get());
                    String workoutString = getString(R.string.challenge);
                    if (ghostrunnerChallengeData != null) {
                        if (ghostrunnerChallengeData.length >= 2) {
                            if (ghostrunnerChallengeData[0] != null && ghostrunnerChallengeData[1] != null) {
                                workoutString = getString(R.string.challenge_activity, WorkoutUiHelper.formatDistance(new Float((Double) ghostrunnerChallengeData[0]), getActivity()), WorkoutUiHelper.formatDuration((Long) ghostrunnerChallengeData[1], true));
                            }
                        }
                    }
                    workoutSubText.setText(workoutString);
                } else {
                    String goalString = getString(R.string.goal_workout) + ": " + workoutSubTypeString;
                    workoutSubText.setText(goalString);
                }
            }
            break;
            case Interval:
                workoutSubText.setText(getString(R.string.interval) + ": " + workoutSubTypeString);
                break;
            case TrainingPlan:
                workoutSubText.setText(getString(R.string.training_plan) + ": " + workoutSubTypeString);
                break;
            default:
                workoutSubText.setText(R.string.basic_workout);
                break;
        }
        workoutIcon.setImageResource(WorkoutUiHelper.getWorkoutTypeIcon(sessionSetup.workoutType.get(), sessionSetup.workoutSubType.get()));

        sportTypeSubText.setText(SportTypes.getSportTypeLabel(getActivity(), sessionSetup.sportType.get()));
        int sportIcon = WorkoutUiHelper.getSportTypeIcon(sessionSetup.sportType.get(), getActivity());

        sportTypeIcon.setImageResource(sportIcon);

        // Music text, in order of priority: non-zero sessionCount shows tagText; otherwise a
        // playlist id other than -1 shows the playlist name; otherwise a generic label, which
        // mentions story running only when that feature is available.
        if (sessionSetup.sessionCount.get() != 0) {
            musicSubText.setText(sessionSetup.tagText.get());
        } else if (SettingsManager.getSettings().playlistId.get() != -1) {
            musicSubText.setText(SettingsManager.getSettings().playlistName.get());
        } else if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isStoryRunningFeatureAvailable()) {
            musicSubText.setText(getActivity().getString(R.string.music_and_storyrunning));
        } else {
            musicSubText.setText(getActivity().getString(R.string.music));
        }

        // This check also decides the route label, forces voice feedback off, and dims the route
        // and workout rows.
        boolean isIndoor = SportTypes.isInGroupTwo(sessionSetup.sportType.get());
        String route;
        // A selected route shows its own name; without one, the label depends on the sport type's
        // group.
        if (sessionSetup.sessionState.get() != null) {
            route = sessionSetup.sessionState.get().getName();
        } else if (!isIndoor) {
            route = getActivity().getString(R.string.session_setup_select_route);
        } else {
            route = getActivity().getString(R.string.routes);
        }
        routeSubText.setText(route);
        heartRateSubText.setText(heartRateEvent.getStringDescription(getResources()));
        cadenceSubText.setText(cadenceEvent.getStringDescription(getResources()));

        if (isIndoor) {
            // Voice feedback is forced off before updateQuickToggles so the toggle's tint shows
            // the forced value.
            voiceFeedbackSettings.vfEnabled.set(false);
        }
        updateQuickToggles();

        routeSubText.setTextColor(sessionSetup.sessionState.get() != null ? primaryTextColor : primaryColor);
        routeIcon.setColorFilter(isIndoor ? primaryColor : accentColor);

        // Connection state 4 gets the secondary colour; any other state gets the primary text
        // colour.
        heartRateSubText.setTextColor(heartRateEvent.getState() != 4 ? primaryTextColor : primaryColor);
        cadenceSubText.setTextColor(cadenceEvent.getState() != 4 ? primaryTextColor : primaryColor);

        updateMusicViews();

        workoutSubText.setTextColor(!isIndoor ? primaryTextColor : primaryColor);
        workoutIcon.setColorFilter(!isIndoor ? accentColor : primaryColor);

        updateHeartRateBattery();

        updateProBadges();
    }

    private void updateMusicViews() {
        final ChangeMusicTabIconEvent stickyEvent = EventBus.getDefault().getStickyEvent(ChangeMusicTabIconEvent.class);
        // The sticky ChangeMusicTabIconEvent is read directly, so a repaint uses the last posted
        // icon choice without waiting for delivery.
        boolean iconChangedToGooglePlayMusic = stickyEvent != null && stickyEvent.showGooglePlayMusicIcon();

        if (iconChangedToGooglePlayMusic) {
            musicIcon.setImageResource(R.drawable.ic_gpm_music_note);
        } else {
            musicIcon.setImageResource(R.drawable.ic_music_white);
        }

        // Music counts as selected for the same sources refreshSummary checks, or when the icon
        // event asks for the Google Play Music icon.
        boolean isMusicSessionSelected = iconChangedToGooglePlayMusic ||
                sessionSetup.sessionCount.get() != 0 ||
                SettingsManager.getSettings().playlistId.get() != -1;
        musicSubText.setTextColor(isMusicSessionSelected ? primaryTextColor : primaryColor);
        musicIcon.setColorFilter(accentColor);
    }

    /**
     * Shows each pro badge only while its feature is locked; runs on every refresh and on
     * ImageCallbacks events.
     */
    private void updateProBadges() {
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        routesProBadge.setVisibility((configuration.isRoutesFeatureUnlocked()) ?
                View.GONE :
                View.VISIBLE);

        autoPauseProBadgeImageView.setVisibility(
                configuration.isAutoPauseFeatureUnlocked() ?
                        View.GONE :
                        View.VISIBLE);
    }

    @OnClick(R.id.fragment_session_setup_root_workout_type_icon)
    protected void onClickShowWorkoutSetup() {
        // For a sport type in group two, a long toast naming the sport type replaces the workout
        // setup screen; onClickShowRoutes uses the same check.
        if (SportTypes.isInGroupTwo(sessionSetup.sportType.get())) {
            Toast.makeText(getActivity(), String.format(getResources().getString(R.string.workouts_not_available_indoor_sporttype), SportTypes.getSportTypeLabel(getActivity(), sessionSetup.sportType.get())), Toast.LENGTH_LONG).show();
        } else {
            getCallbacks().showWorkoutSetup();
        }
    }

    @OnClick(R.id.fragment_session_setup_root_music_icon)
    protected void onClickShowMusicSetup() {
        getCallbacks().showMusicSetup();
    }

    @OnClick(R.id.fragment_session_setup_root_sport_type_icon)
    protected void onClickshowSportTypeSetup() {
        getCallbacks().showSportTypeSetup();
    }

    /**
     * Allows to set a index for highlighting the selected object
     */
    private void setHighlightIndex(int value) {
        // If the fragment is not visible, the value just waits: onCreateView animates it when the
        // view is built.
        highlight = value;
        if (isVisible()) {
            animateHighlight();
        }
    }

    /**
     * Animates a part of the view if the corresponding {@link #highlight} index is set.
     */
    private void animateHighlight() {
        // Maps 2, 4, 6 and 8 to a row's icon and sub text; any other value animates nothing but
        // still clears highlight.
        int iconId = 0, textId = 0;
        switch (highlight) {
            case 2: {
                iconId = R.id.fragment_session_setup_root_sport_type_icon;
                textId = R.id.fragment_session_setup_root_sport_type_sub_text;
                break;
            }
            case 4: {
                iconId = R.id.fragment_session_setup_root_workout_type_icon;
                textId = R.id.fragment_session_setup_root_workout_type_sub_text;
                break;
            }
            case 6: {
                iconId = R.id.fragment_session_setup_root_music_icon;
                textId = R.id.fragment_session_setup_root_music_sub_text;
                break;
            }
            case 8: {
                iconId = R.id.fragment_session_setup_root_route_icon;
                textId = R.id.fragment_session_setup_root_route_sub_text;
                break;
            }
        }

        // The sub text slides from iconOffsetX to 0 and fades in over 350 ms after a 300 ms delay.
        if (textId != 0) {
            View subText = rootView.findViewById(textId);
            subText.setTranslationX(iconOffsetX);
            subText.setAlpha(0);
            subText.animate().setDuration(350).setStartDelay(300).setInterpolator(new DecelerateInterpolator()).translationX(0).alpha(1).start();
        }

        // The icon fades in and grows from 10% with an overshoot, starting at 650 ms, just after
        // the text has finished.
        if (iconId != 0) {
            View icon = rootView.findViewById(iconId);
            icon.setAlpha(0);
            icon.setScaleX(0.1f);
            icon.setScaleY(0.1f);
            icon.animate().setDuration(350).setStartDelay(650).setInterpolator(new OvershootInterpolator()).alpha(1).scaleX(1).scaleY(1).start();
        }

        highlight = 0;
    }

    /**
     * Puts the row's views straight into the start state of animateHighlight, so they stay hidden
     * until the delayed animation. It uses the same index-to-view mapping, and the two must match.
     */
    private void hideHighlightedItems(int position) {
        int iconId = 0, textId = 0;
        switch (position) {
            case 2: {
                iconId = R.id.fragment_session_setup_root_sport_type_icon;
                textId = R.id.fragment_session_setup_root_sport_type_sub_text;
                break;
            }
            case 4: {
                iconId = R.id.fragment_session_setup_root_workout_type_icon;
                textId = R.id.fragment_session_setup_root_workout_type_sub_text;
                break;
            }
            case 6: {
                iconId = R.id.fragment_session_setup_root_music_icon;
                textId = R.id.fragment_session_setup_root_music_sub_text;
                break;
            }
            case 8: {
                iconId = R.id.fragment_session_setup_root_route_icon;
                textId = R.id.fragment_session_setup_root_route_sub_text;
                break;
            }
        }

        if (textId != 0) {
            View subText = rootView.findViewById(textId);
            subText.setTranslationX(iconOffsetX);
            subText.setAlpha(0);
        }
        if (iconId != 0) {
            View icon = rootView.findViewById(iconId);
            icon.setAlpha(0);
            icon.setScaleX(0.1f);
            icon.setScaleY(0.1f);
        }
    }


    /**
     * Routes an index to the matching click handler, so the group-two checks in those handlers
     * still apply; other values do nothing.
     */
    private void navigateToSetup(int position) {
        switch (position) {
            case 2: {
                onClickshowSportTypeSetup();
                break;
            }
            case 4: {
                onClickShowWorkoutSetup();
                break;
            }
            case 6: {
                onClickShowMusicSetup();
                break;
            }
            case 8: {
                onClickShowRoutes();
                break;
            }
        }
    }

    @OnClick(R.id.fragment_session_setup_root_route_icon)
    protected void onClickShowRoutes() {
        if (SportTypes.isInGroupTwo(sessionSetup.sportType.get())) {
            Toast.makeText(getActivity(), String.format(getResources().getString(R.string.routes_not_available_indoor_sporttype), SportTypes.getSportTypeLabel(getActivity(), sessionSetup.sportType.get())), Toast.LENGTH_LONG).show();
        } else {
            getCallbacks().showRoutesSetup();
        }
    }

    @OnClick(R.id.fragment_session_setup_root_heartrate_icon)
    protected void onClickShowHeartRateSetup() {
        getCallbacks().showHeartRateSetup();
    }

    @OnClick(R.id.fragment_session_setup_root_cadence_icon)
    protected void onClickShowCadenceSetup() {
        getCallbacks().showCadenceSetup();
    }

    @OnClick(R.id.fragment_session_setup_root_quick_live_tracking)
    protected void onClickToggleLiveTracking() {
        // Toggling is allowed when logged in, or when tracking is already on so it can be switched
        // off. Otherwise a dialog offers a login that opens StartActivity.
        if (UserSettings2.getInstance().isLoggedIn() || settings.liveTrackingEnabled.get()) {
            settings.liveTrackingEnabled.set(!settings.liveTrackingEnabled.get());
            showToggleToast(getActivity().getString(R.string.feature_live_tracking), settings.liveTrackingEnabled.get());
            updateQuickToggles();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.login_for_livetracking_header)
                    .setMessage(R.string.login_for_livetracking)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent loginIntent = new Intent(getActivity(), StartActivity.class);
                            startActivity(loginIntent);
                        }
                    });
            DialogUtil.showDialog(getActivity(), builder.create());
        }
    }

    @OnClick(R.id.fragment_session_setup_root_quick_voice_feedback)
    protected void onClickToggleVoiceFeedback() {
        // Group-two sport types get a 2-second message instead of a change to voice feedback.
        if (SportTypes.isInGroupTwo(sessionSetup.sportType.get())) {
            showTooltip(getActivity().getString(R.string.voicecoach_not_available_indoor_sporttype, SportTypes.getSportTypeLabel(getActivity(), sessionSetup.sportType.get())), 2000);
        } else {
            voiceFeedbackSettings.vfEnabled.set(!voiceFeedbackSettings.vfEnabled.get());
            showToggleToast(getActivity().getString(R.string.feature_voice_feedback), voiceFeedbackSettings.vfEnabled.get());
            updateQuickToggles();
        }
    }


    @OnClick(R.id.fragment_session_setup_root_quick_auto_pause)
    protected void onClickToggleAutoPause() {
        // If auto-pause is available but locked, the upsell screen opens. If it is available and
        // unlocked, it toggles. If it is unavailable, a 2-second message is shown, worded for
        // group-two or other sport types.
        if (autoPauseAvailable) {
            if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isAutoPauseFeatureUnlocked()) {
                Intent upsellDetailIntent = UpsellManager
                        .getInstance()
                        .getProvider()
                        .createUpsellIntent(getActivity(), "session_setup", "autopause", PremiumFeature.autopause);
                startActivity(upsellDetailIntent);
            } else {
                settings.autoPause.set(!settings.autoPause.get());
                showToggleToast(getActivity().getString(R.string.feature_auto_pause), settings.autoPause.get());
                updateQuickToggles();
            }
        } else {
            if (SportTypes.isInGroupTwo(sessionSetup.sportType.get())) {
                showTooltip(getActivity().getString(R.string.autopause_not_available_indoor_sporttype, SportTypes.getSportTypeLabel(getActivity(), sessionSetup.sportType.get())), 2000);
            } else {
                showTooltip(getActivity().getString(R.string.feature_auto_pause_not_available_sporttype, SportTypes.getSportTypeLabel(getActivity(), sessionSetup.sportType.get())), 2000);
            }
        }
    }

    @OnClick(R.id.fragment_session_setup_root_quick_countdown)
    protected void onClickToggleCountdown() {
        // Countdown has no precondition and always toggles.
        settings.countdownOnStart.set(!settings.countdownOnStart.get());
        showToggleToast(getActivity().getString(R.string.countdown_settings), settings.countdownOnStart.get());
        updateQuickToggles();
    }

    /**
     * Tints each toggle from its setting. The auto-pause tint is left alone while it is
     * unavailable, so the unavailable colour from updateAutoPauseIcon stays.
     */
    private void updateQuickToggles() {
        quickLiveTracking.setColorFilter(settings.liveTrackingEnabled.get() ? accentColor : primaryColor);
        quickVoiceFeedback.setColorFilter(voiceFeedbackSettings.vfEnabled.get() ? accentColor : primaryColor);
        if (autoPauseAvailable) {
            quickAutoPause.setColorFilter(settings.autoPause.get() ? accentColor : primaryColor);
        }
        quickCountdown.setColorFilter(settings.countdownOnStart.get() ? accentColor : primaryColor);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final OpenSessionSetupEvent event) {
        // hide items, so they can be animated later
        hideHighlightedItems(event.getChange());

        // animate after 1 second
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setHighlightIndex(event.getChange());
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);

        // Passes the changed row index on to other listeners straight away, without waiting for
        // the delayed animation.
        EventBus.getDefault().post(new SessionSetupChangedEvent(event.getChange()));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NavigateToSessionSetupScreenEvent event) {
        // The sticky event is removed first, so registering again does not navigate a second time.
        EventBus.getDefault().removeStickyEvent(event);
        navigateToSetup(event.getChange());
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final HeartrateConnectionEvent event) {
        // The text is rewritten only when the event differs, but the event is always stored and
        // the battery icon is always re-evaluated.
        if (!heartRateEvent.equals(event)) {
            heartRateSubText.setText(event.getStringDescription(getResources()));
        }
        heartRateEvent = event;
        updateHeartRateBattery();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CadenceConnectionEvent event) {
        // Unlike the heart-rate handler, the stored cadence event is replaced only when it
        // differs.
        if (!cadenceEvent.equals(event)) {
            cadenceSubText.setText(event.getStringDescription(getResources()));
            cadenceEvent = event;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ChangeMusicTabIconEvent event) {
        updateMusicViews();
    }


    private void updateHeartRateBattery() {
        // The level comes from sessionSetup.getWorkoutId() and is shown only when the heart-rate
        // state is 2 and the level is above 0. Levels above 80 show ic_battery_4, 61 to 80
        // ic_battery_3, 41 to 60 ic_battery_2, 21 to 40 ic_battery_1, and 1 to 20 the blinking
        // drawable; for example, 55 shows ic_battery_2.
        int batteryLevel = sessionSetup.getWorkoutId();

        if (heartRateEvent != null && heartRateEvent.getState() == 2 && batteryLevel > 0) {
            if (lastBatteryLevel != batteryLevel) {
                if (batteryLevel > 80) {
                    heartRateBatteryIcon.setImageResource(R.drawable.ic_battery_4);
                } else if (batteryLevel > 60) {
                    heartRateBatteryIcon.setImageResource(R.drawable.ic_battery_3);
                } else if (batteryLevel > 40) {
                    heartRateBatteryIcon.setImageResource(R.drawable.ic_battery_2);
                } else if (batteryLevel > 20) {
                    heartRateBatteryIcon.setImageResource(R.drawable.ic_battery_1);
                } else {
                    heartRateBatteryIcon.setImageResource(R.drawable.battery_blinking);
                }

                heartRateBatteryIcon.setVisibility(View.VISIBLE);
                lastBatteryLevel = batteryLevel;
            }
        } else {
            heartRateBatteryIcon.setVisibility(View.GONE);
            lastBatteryLevel = -1;
        }
    }

    private final void showToggleToast(String text, boolean enabled) {
        // Builds text such as the feature label followed by the localized "on" or "off", shown for
        // 500 ms.
        String message = text + " " + (enabled ? getActivity().getString(R.string.on) : getActivity().getString(R.string.off));
        showTooltip(message, 500);
    }

    private final void showTooltip(String text, int timeInMs) {
        // The toast is used only when the tooltip view is GONE. Otherwise, earlier fades are
        // cancelled and a fade-in is followed by a fade-out that starts timeInMs later.
        if (tooltipText.getVisibility() == View.GONE) {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        } else {
            tooltipText.setText(text);

            if (tooltipFadeIn != null) {
                tooltipFadeIn.cancel();
            }
            if (tooltipFadeOut != null) {
                tooltipFadeOut.cancel();
            }

            tooltipFadeIn = ObjectAnimator.ofFloat(tooltipText, "alpha", 0.0f, 1.0f);
            tooltipFadeOut = ObjectAnimator.ofFloat(tooltipText, "alpha", 1.0f, 0.0f);
            tooltipFadeOut.setStartDelay(timeInMs);
            tooltipAnimatorSet = new AnimatorSet();
            tooltipAnimatorSet.playSequentially(tooltipFadeIn, tooltipFadeOut);
            tooltipAnimatorSet.start();
        }
    }

    public void selectWorkout(WorkoutType.Type trainingType, Workout workout) {
        // The session duration is reset to 0. With a null workout, the previous subTypeData2 and
        // workout string are kept.
        sessionSetup.sessionDuration.set(0);

        sessionSetup.workoutType.set(trainingType);
        sessionSetup.trainingPlanWorkout.set(workout);
        if (workout != null) {
            sessionSetup.subTypeData2.set(workout.id);
            sessionSetup.workoutString.set(workout.name);
        }

        setHighlightIndex(4);
        EventBus.getDefault().post(new SessionSetupChangedEvent(4));
    }

    public void selectWorkoutWithGoal(WorkoutType.Type workoutType, WorkoutType.SubType subType, String workoutName,
                                      double subtypeData1, int subtypeData2, int durationSeconds) {
        // Unlike selectWorkout, this writes every goal field, duration included.
        sessionSetup.sessionDuration.set(durationSeconds);
        sessionSetup.workoutType.set(workoutType);
        sessionSetup.workoutSubType.set(subType);
        sessionSetup.workoutString.set(workoutName);
        sessionSetup.subTypeData1.set(subtypeData1);
        sessionSetup.subTypeData2.set(subtypeData2);

        setHighlightIndex(4);
        EventBus.getDefault().post(new SessionSetupChangedEvent(4));
    }

    public void resetWorkoutHighlight() {
        // Replays the workout highlight and posts the change without touching the model.
        setHighlightIndex(4);
        EventBus.getDefault().post(new SessionSetupChangedEvent(4));
    }

    public void selectRoute(RouteData routeData) {
        // A null route clears the selection; selectSportType relies on this.
        sessionSetup.setSessionState(routeData);

        setHighlightIndex(8);
        EventBus.getDefault().post(new SessionSetupChangedEvent(8));
    }

    public void selectSportType(int sportType) {
        // The sport type is written to both the model and the general settings. For group two,
        // selectWorkout and selectRoute also post change events 4 and 8 and set highlights that
        // are animated at once if visible; otherwise only the final value, 2, is kept.
        sessionSetup.sportType.set(sportType);
        SettingsManager.getGeneralSettings().sportType.set(sportType);
        if (SportTypes.isInGroupTwo(sportType)) {
            selectWorkout(WorkoutType.Type.BasicWorkout, null);
            selectRoute(null);
        }
        setHighlightIndex(2);
    }

    protected void updateAutoPauseIcon() {
        // autoPauseLayout is null before binding and after unbind, so the observer can call this
        // safely at any time. When auto-pause is unavailable, the setting itself is forced off,
        // not just the icon.
        if (autoPauseLayout != null) {
            autoPauseAvailable = SessionUtils.isAutoPauseAvailable(sessionSetup.sportType.get());
            if (!autoPauseAvailable) {
                settings.autoPause.set(false);
            }
            if (autoPauseAvailable) {
                quickAutoPause.setColorFilter(settings.autoPause.get() ? accentColor : primaryColor);
            } else {
                quickAutoPause.setColorFilter(unavailableColor);
            }
        }
    }

    /**
     * The observer may be called off the main thread, so the work is posted to the UI thread. The
     * activity is checked again inside the Runnable because it may finish in between.
     */
    private final Observer sessionObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection) {
            final FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    updateAutoPauseIcon();
                }
            });
        }
    };

    /**
     * Takes effect only if called before the next visible setUserVisibleHint call that shows the
     * hints.
     */
    public void setAnimationPending(boolean animationPending) {
        this.animationPending = animationPending;
    }

    @Override
    public int getTitleResId() {
        return R.string.session_setup;
    }

    /**
     * Implemented by the host to open each setup sub-screen; the click handlers and
     * navigateToSetup call these.
     */
    public interface SessionSetupCallbacks extends TitleListener {
        void showSportTypeSetup();

        void showWorkoutSetup();

        void showMusicSetup();

        void showRoutesSetup();

        void showHeartRateSetup();

        void showCadenceSetup();
    }
}
