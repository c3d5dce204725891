/*
 * Connects the session setup fragment to its inflated layout through ButterKnife. The bind method
 * looks up each required view by resource id, casts it to the type of the fragment field, stores
 * it there, and attaches debounced click listeners that call the fragment's handler methods. The
 * unbind method clears every field that bind filled. Bind can only succeed once the layout holding
 * all these ids exists, and unbind clears the fragment's references when those views are released.
 * The fragment's fields are the only state shared between the two methods.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.ui.view.DradatroCardView;
import com.dradatro.android.mountainbike.pro.R;

/**
 * ButterKnife finds this binder by the target class name plus the $$ViewBinder suffix. The bound
 * on T lets the same binder serve subclasses of the fragment, since all fields and handlers are
 * reached through the target.
 */
public class SessionSetupRootFragment$$ViewBinder<T extends com.dradatro.android.fragments.sessionsetup.SessionSetupRootFragment>
  implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how to search the source object, for example a root view. Binding runs top
   * to bottom, so if any id is missing, findRequiredView throws and the fields assigned before it
   * stay set while the rest stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each value is used right away, either stored in a
    // field or given a listener, before the next lookup overwrites it.
    View view;
    // The quoted description is used only to build the error message when the view is missing or
    // has the wrong type. It has no effect on the binding itself.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.fragment_session_setup_root_scroll, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_container, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.fragment_session_setup_root_container, "field 'linearLayout'");
    // No castView call is emitted here, so the scrollGraphic field accepts a plain View. A wrong
    // view type at this id would therefore not be reported as an error.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_scroll_graphic, "field 'scrollGraphic'");
    target.scrollGraphic = view;
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_workout_type_sub_text, "field 'workoutSubText'");
    target.workoutSubText = finder.castView(view, R.id.fragment_session_setup_root_workout_type_sub_text, "field 'workoutSubText'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_workout_type_icon, "field 'workoutIcon'");
    target.workoutIcon = finder.castView(view, R.id.fragment_session_setup_root_workout_type_icon, "field 'workoutIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_sport_type_sub_text, "field 'sportTypeSubText'");
    target.sportTypeSubText = finder.castView(view, R.id.fragment_session_setup_root_sport_type_sub_text, "field 'sportTypeSubText'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_sport_type_icon, "field 'sportTypeIcon'");
    target.sportTypeIcon = finder.castView(view, R.id.fragment_session_setup_root_sport_type_icon, "field 'sportTypeIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_music_sub_text, "field 'musicSubText'");
    target.musicSubText = finder.castView(view, R.id.fragment_session_setup_root_music_sub_text, "field 'musicSubText'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_music_icon, "field 'musicIcon'");
    target.musicIcon = finder.castView(view, R.id.fragment_session_setup_root_music_icon, "field 'musicIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_route_sub_text, "field 'routeSubText'");
    target.routeSubText = finder.castView(view, R.id.fragment_session_setup_root_route_sub_text, "field 'routeSubText'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_route_icon, "field 'routeIcon'");
    target.routeIcon = finder.castView(view, R.id.fragment_session_setup_root_route_icon, "field 'routeIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_heartrate_sub_text, "field 'heartRateSubText'");
    target.heartRateSubText = finder.castView(view, R.id.fragment_session_setup_root_heartrate_sub_text, "field 'heartRateSubText'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_heartrate_icon, "field 'heartRateIcon'");
    target.heartRateIcon = finder.castView(view, R.id.fragment_session_setup_root_heartrate_icon, "field 'heartRateIcon'");
    // The battery image is the only extra view in the heart rate row. The other rows bind just a
    // sub text and an icon.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_heartrate_battery_image, "field 'heartRateBatteryIcon'");
    target.heartRateBatteryIcon = finder.castView(view, R.id.fragment_session_setup_root_heartrate_battery_image, "field 'heartRateBatteryIcon'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_cadence_sub_text, "field 'cadenceSubText'");
    target.cadenceSubText = finder.castView(view, R.id.fragment_session_setup_root_cadence_sub_text, "field 'cadenceSubText'");
    // The description names both the field and the handler, so a missing id reports both bindings
    // that depend on it. The view is stored uncast because the field holds a plain View.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_cadence, "field 'cadenceContainer' and method 'onClickShowCadenceSetup'");
    target.cadenceContainer = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself on
    // a later main-thread pass. A quick double tap on this row therefore calls the handler only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // The listener captures the final target passed to bind, so clicks always reach the
        // fragment instance that was bound here.
        target.onClickShowCadenceSetup();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_live_tracking, "field 'quickLiveTracking'");
    target.quickLiveTracking = finder.castView(view, R.id.fragment_session_setup_root_quick_live_tracking, "field 'quickLiveTracking'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_voice_feedback, "field 'quickVoiceFeedback'");
    target.quickVoiceFeedback = finder.castView(view, R.id.fragment_session_setup_root_quick_voice_feedback, "field 'quickVoiceFeedback'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_auto_pause, "field 'quickAutoPause'");
    target.quickAutoPause = finder.castView(view, R.id.fragment_session_setup_root_quick_auto_pause, "field 'quickAutoPause'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_countdown, "field 'quickCountdown'");
    target.quickCountdown = finder.castView(view, R.id.fragment_session_setup_root_quick_countdown, "field 'quickCountdown'");
    // Live tracking, and auto pause below it, keep the container in a field and also route its
    // clicks to a toggle handler. Voice feedback and countdown further down get a click handler
    // only.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_live_tracking_container, "field 'liveTrackingLayout' and method 'onClickToggleLiveTracking'");
    // castView runs before the listener is attached. If the cast fails, the exception stops
    // binding and no listener is attached to this view.
    target.liveTrackingLayout = finder.castView(view, R.id.fragment_session_setup_root_quick_live_tracking_container, "field 'liveTrackingLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickToggleLiveTracking();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_auto_pause_container, "field 'autoPauseLayout' and method 'onClickToggleAutoPause'");
    target.autoPauseLayout = finder.castView(view, R.id.fragment_session_setup_root_quick_auto_pause_container, "field 'autoPauseLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickToggleAutoPause();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_tooltip_text, "field 'tooltipText'");
    target.tooltipText = finder.castView(view, R.id.fragment_session_setup_root_tooltip_text, "field 'tooltipText'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_route_pro_badge, "field 'routesProBadge'");
    target.routesProBadge = view;
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_options, "field 'quickTogglesContainer'");
    target.quickTogglesContainer = finder.castView(view, R.id.fragment_session_setup_root_quick_options, "field 'quickTogglesContainer'");
    // The quick toggles are bound twice over: the container just above and the card holding it are
    // separate ids and separate fields.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_options_card, "field 'quickTogglesCard'");
    target.quickTogglesCard = finder.castView(view, R.id.fragment_session_setup_root_quick_options_card, "field 'quickTogglesCard'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_auto_pause_pro_badge, "field 'autoPauseProBadgeImageView'");
    target.autoPauseProBadgeImageView = finder.castView(view, R.id.fragment_session_setup_root_quick_auto_pause_pro_badge, "field 'autoPauseProBadgeImageView'");
    // The numbered icon containers do not follow the order of the rows above. iconContainer1 is
    // the sport type, iconContainer2 the workout type, then music, route, heart rate and cadence
    // as 3 to 6.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_icon_container_sport_type, "field 'iconContainer1'");
    target.iconContainer1 = finder.castView(view, R.id.fragment_session_setup_root_icon_container_sport_type, "field 'iconContainer1'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_icon_container_workout_type, "field 'iconContainer2'");
    target.iconContainer2 = finder.castView(view, R.id.fragment_session_setup_root_icon_container_workout_type, "field 'iconContainer2'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_icon_container_music, "field 'iconContainer3'");
    target.iconContainer3 = finder.castView(view, R.id.fragment_session_setup_root_icon_container_music, "field 'iconContainer3'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_icon_container_route, "field 'iconContainer4'");
    target.iconContainer4 = finder.castView(view, R.id.fragment_session_setup_root_icon_container_route, "field 'iconContainer4'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_icon_container_heartrate, "field 'iconContainer5'");
    target.iconContainer5 = finder.castView(view, R.id.fragment_session_setup_root_icon_container_heartrate, "field 'iconContainer5'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_icon_container_cadence, "field 'iconContainer6'");
    target.iconContainer6 = finder.castView(view, R.id.fragment_session_setup_root_icon_container_cadence, "field 'iconContainer6'");
    // From here on, the views exist only to take clicks and no field keeps them. These row ids
    // differ from the icon container and sub text ids bound above.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_workout_type, "method 'onClickShowWorkoutSetup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickShowWorkoutSetup();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_music, "method 'onClickShowMusicSetup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickShowMusicSetup();
      }
    });
    // The handler name, with its lowercase "show", must match the fragment's method exactly.
    // Renaming the method in the fragment requires this call to change too.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_sport_type, "method 'onClickshowSportTypeSetup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickshowSportTypeSetup();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_route, "method 'onClickShowRoutes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickShowRoutes();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_heartrate, "method 'onClickShowHeartRateSetup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickShowHeartRateSetup();
      }
    });
    // Voice feedback and countdown toggle only through their containers. The quickVoiceFeedback
    // and quickCountdown views bound earlier are kept in fields and have no listener of their own.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_voice_feedback_container, "method 'onClickToggleVoiceFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickToggleVoiceFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_root_quick_countdown_container, "method 'onClickToggleCountdown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickToggleCountdown();
      }
    });
  }

  /**
   * Sets each of the 33 fields that bind assigned back to null, so the fragment stops referencing
   * views of a layout it no longer shows. The click listeners set in bind are not touched here and
   * stay on the views.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.linearLayout = null;
    target.scrollGraphic = null;
    target.workoutSubText = null;
    target.workoutIcon = null;
    target.sportTypeSubText = null;
    target.sportTypeIcon = null;
    target.musicSubText = null;
    target.musicIcon = null;
    target.routeSubText = null;
    target.routeIcon = null;
    target.heartRateSubText = null;
    target.heartRateIcon = null;
    target.heartRateBatteryIcon = null;
    target.cadenceSubText = null;
    target.cadenceContainer = null;
    target.quickLiveTracking = null;
    target.quickVoiceFeedback = null;
    target.quickAutoPause = null;
    target.quickCountdown = null;
    target.liveTrackingLayout = null;
    target.autoPauseLayout = null;
    target.tooltipText = null;
    target.routesProBadge = null;
    target.quickTogglesContainer = null;
    target.quickTogglesCard = null;
    target.autoPauseProBadgeImageView = null;
    // The order does not matter here, because each field is cleared on its own and no step reads
    // another field.
    target.iconContainer1 = null;
    target.iconContainer2 = null;
    target.iconContainer3 = null;
    target.iconContainer4 = null;
    target.iconContainer5 = null;
    target.iconContainer6 = null;
  }
}
