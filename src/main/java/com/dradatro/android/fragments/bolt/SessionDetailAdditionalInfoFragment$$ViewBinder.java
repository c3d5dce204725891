/*
 * Binds the session-detail additional-info fragment to its layout. bind looks up each view by its
 * R.id in source, casts it to the type of the matching field on target and stores it, and for
 * three of those views attaches click listeners that forward to the target's handler methods.
 * unbind sets every one of those fields back to null, so a caller runs bind before using the
 * fields and unbind once the views are gone. Every lookup is required, so a layout lacking any of
 * these ids fails inside bind instead of leaving a null field.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.view.ObservableScrollView;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Generic over T so the same binder serves the fragment and any subclass of it; every field and
 * handler it touches must be reachable from this package, since it is assigned or called directly
 * on target.
 */
public class SessionDetailAdditionalInfoFragment$$ViewBinder<T extends SessionDetailAdditionalInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * finder looks views up in source, the root the caller passes in. The description string in each
   * lookup goes into the exception message when the id is absent, which is why it names the field
   * it was meant for.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that also gets a click listener, since the reference is needed again
    // after the field assignment.
    View view;
    // findRequiredView throws when source has no view with this id, and castView then casts the
    // result to the field's type, so a view of the wrong class also fails at this assignment.
    target.weatherCard = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_weather_card, "field 'weatherCard'"), R.id.fragment_session_detail_additional_info_weather_card, "field 'weatherCard'");
    target.weatherLeft = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_weather_left, "field 'weatherLeft'"), R.id.fragment_session_detail_additional_info_weather_left, "field 'weatherLeft'");
    target.weatherImageView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_weather, "field 'weatherImageView'"), R.id.fragment_session_detail_additional_info_weather, "field 'weatherImageView'");
    target.weatherWindText = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_weather_wind_text, "field 'weatherWindText'"), R.id.fragment_session_detail_additional_info_weather_wind_text, "field 'weatherWindText'");
    target.temperatureTextView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_temperature, "field 'temperatureTextView'"), R.id.fragment_session_detail_additional_info_temperature, "field 'temperatureTextView'");
    target.windSpeedContainer = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_wind, "field 'windSpeedContainer'"), R.id.fragment_session_detail_additional_info_wind, "field 'windSpeedContainer'");
    target.humidtyTextView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_humidty_value, "field 'humidtyTextView'"), R.id.fragment_session_detail_additional_info_humidty_value, "field 'humidtyTextView'");
    target.noteTextView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_note, "field 'noteTextView'"), R.id.fragment_session_detail_additional_info_note, "field 'noteTextView'");
    // Assigned with a plain View cast and no castView, which compiles only because this field is
    // declared as View or a supertype of it; the same holds for the other fields bound this way.
    target.feelingContainer = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_feeling_container, "field 'feelingContainer'");
    target.feelingImageView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_feeling, "field 'feelingImageView'"), R.id.fragment_session_detail_additional_info_feeling, "field 'feelingImageView'");
    target.feelingText = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_feeling_text, "field 'feelingText'"), R.id.fragment_session_detail_additional_info_feeling_text, "field 'feelingText'");
    target.numberOfCheersReceived = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_received_cheers, "field 'numberOfCheersReceived'"), R.id.fragment_session_detail_additional_info_received_cheers, "field 'numberOfCheersReceived'");
    target.numberOfCheersReceivedContainer = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_received_cheers_container, "field 'numberOfCheersReceivedContainer'"), R.id.fragment_session_detail_additional_info_received_cheers_container, "field 'numberOfCheersReceivedContainer'");
    target.numberOfFriendsCheered = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_friends_cheered, "field 'numberOfFriendsCheered'"), R.id.fragment_session_detail_additional_info_friends_cheered, "field 'numberOfFriendsCheered'");
    target.numberOfFriendsCheeredContainer = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_friends_cheered_container, "field 'numberOfFriendsCheeredContainer'"), R.id.fragment_session_detail_additional_info_friends_cheered_container, "field 'numberOfFriendsCheeredContainer'");
    target.additionalCard = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_additional_card, "field 'additionalCard'"), R.id.fragment_session_detail_additional_info_additional_card, "field 'additionalCard'");
    target.cheeringCardPromotion = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_cheering_card_promotion, "field 'cheeringCardPromotion'");
    target.contentContainer = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_content, "field 'contentContainer'");
    target.streetViewFragmentContainer = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_streetview, "field 'streetViewFragmentContainer'");
    target.streetViewContainer = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_streetview_container, "field 'streetViewContainer'"), R.id.fragment_session_detail_additional_info_streetview_container, "field 'streetViewContainer'");
    target.streetViewErrorMessageContainer = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_streetview_error_message_container, "field 'streetViewErrorMessageContainer'"), R.id.fragment_session_detail_additional_info_streetview_error_message_container, "field 'streetViewErrorMessageContainer'");
    target.surfaceContainer = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_surface_container, "field 'surfaceContainer'");
    target.surfaceText = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_surface_text, "field 'surfaceText'"), R.id.fragment_session_detail_additional_info_surface_text, "field 'surfaceText'");
    target.surfaceImageView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_surface, "field 'surfaceImageView'"), R.id.fragment_session_detail_additional_info_surface, "field 'surfaceImageView'");
    // Here the description names both the field and the click handler, so a missing id reports
    // both bindings that depend on this view.
    view = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_show_geotags, "field 'showGeotagsView' and method 'onShowGeotagsClicked'");
    target.showGeotagsView = view;
    // DebouncingOnClickListener suppresses a second click that follows the first in quick
    // succession, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The clicked view passed in is ignored; the handler takes no arguments and is called on
      // target, which is final so the anonymous class can capture it.
      @Override public void doClick(View p0) {
        target.onShowGeotagsClicked();
      }
    });
    // Same field-plus-handler pattern as the geotags view, forwarding to onShowStreetViewClicked.
    view = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_show_streetview, "field 'showStreetView' and method 'onShowStreetViewClicked'");
    target.showStreetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShowStreetViewClicked();
      }
    });
    target.imageControlContainer = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_image_controls, "field 'imageControlContainer'");
    target.cameraImage = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_geotags_camera, "field 'cameraImage'"), R.id.fragment_session_detail_additional_info_geotags_camera, "field 'cameraImage'");
    target.geoTagsFragmentContainer = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_geotags, "field 'geoTagsFragmentContainer'");
    // castView is generic, and its result is cast explicitly to ObservableScrollView here; a view
    // of another class at this id fails the cast.
    target.scrollView = (ObservableScrollView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_list, "field 'scrollView'"), R.id.fragment_session_detail_additional_info_list, "field 'scrollView'");
    target.streetViewControls = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_streetview_controls, "field 'streetViewControls'");
    // Same field-plus-handler pattern again, forwarding clicks to onShowImagesViewClicked.
    view = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_show_images, "field 'showImagesTouchView' and method 'onShowImagesViewClicked'");
    target.showImagesTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShowImagesViewClicked();
      }
    });
    target.noteContentView = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_content_note, "field 'noteContentView'");
    target.shoeContainer = (View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_shoe_container, "field 'shoeContainer'");
    target.shoeImage = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_shoe_image, "field 'shoeImage'"), R.id.fragment_session_detail_additional_info_shoe_image, "field 'shoeImage'");
    target.shoeLabel = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_shoe_label, "field 'shoeLabel'"), R.id.fragment_session_detail_additional_info_shoe_label, "field 'shoeLabel'");
    target.shoeDistance = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_additional_info_shoe_distance, "field 'shoeDistance'"), R.id.fragment_session_detail_additional_info_shoe_distance, "field 'shoeDistance'");
  }

  /**
   * Clears every field that bind assigned, so the fragment no longer references the views; until
   * bind runs again each of these fields reads null.
   */
  @Override public void unbind(T target) {
    target.weatherCard = null;
    target.weatherLeft = null;
    target.weatherImageView = null;
    target.weatherWindText = null;
    target.temperatureTextView = null;
    target.windSpeedContainer = null;
    target.humidtyTextView = null;
    target.noteTextView = null;
    target.feelingContainer = null;
    target.feelingImageView = null;
    target.feelingText = null;
    target.numberOfCheersReceived = null;
    target.numberOfCheersReceivedContainer = null;
    target.numberOfFriendsCheered = null;
    target.numberOfFriendsCheeredContainer = null;
    target.additionalCard = null;
    target.cheeringCardPromotion = null;
    target.contentContainer = null;
    target.streetViewFragmentContainer = null;
    target.streetViewContainer = null;
    target.streetViewErrorMessageContainer = null;
    target.surfaceContainer = null;
    target.surfaceText = null;
    target.surfaceImageView = null;
    // These three fields are nulled like the rest, while the click listeners set in bind stay
    // attached to the views themselves.
    target.showGeotagsView = null;
    target.showStreetView = null;
    target.imageControlContainer = null;
    target.cameraImage = null;
    target.geoTagsFragmentContainer = null;
    target.scrollView = null;
    target.streetViewControls = null;
    target.showImagesTouchView = null;
    target.noteContentView = null;
    target.shoeContainer = null;
    target.shoeImage = null;
    target.shoeLabel = null;
    target.shoeDistance = null;
  }
}
