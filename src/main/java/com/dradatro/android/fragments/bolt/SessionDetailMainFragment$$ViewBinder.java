/*
 * Attaches the views of the session-detail main layout to fields of a SessionDetailMainFragment
 * through ButterKnife and wires click handling for seven of them. bind finds each view by resource
 * id under the source, casts it where the field has a narrower type, and stores it. For the
 * leaderboard, the ghost-run button and five header icons, it also sets a listener that calls the
 * matching no-argument method on the target. unbind sets every bound field back to null but does
 * not remove those listeners from the views.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.view.ObservableScrollView;
import com.dradatro.android.mountainbike.pro.R;

/**
 * The binder writes fields and calls handler methods on the target directly, so all of them must
 * be accessible from this package; the type bound also admits subclasses.
 */
public class SessionDetailMainFragment$$ViewBinder<T extends SessionDetailMainFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in a fixed order, and findRequiredView throws on the first missing id with the
     * quoted description in its message. A layout that lacks a later view therefore leaves the
     * earlier fields and listeners already in place.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // noMapPlaceHolder, curtain and mapContainer are stored as the plain View from the lookup
        // with no castView, so only View methods are available through them.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_no_map_placeholder, "field 'noMapPlaceHolder'");
        target.noMapPlaceHolder = view;
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_header_current_text, "field 'currentText'");
        target.currentText = finder.castView(view, R.id.fragment_session_detail_main_header_current_text, "field 'currentText'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_map_curtain, "field 'curtain'");
        target.curtain = view;
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.fragment_session_detail_main_progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_content, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.fragment_session_detail_main_content, "field 'scrollView'");
        // The tile ids are numbered 1 to 3, while the fields name distance, duration and calories
        // in that order. Only tile 1 binds a content view in addition to its title and
        // description.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_tile_content_1, "field 'tileDistanceContent'");
        target.tileDistanceContent = finder.castView(view, R.id.fragment_session_detail_main_tile_content_1, "field 'tileDistanceContent'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_tile_content_1_title, "field 'tileDistanceTitle'");
        target.tileDistanceTitle = finder.castView(view, R.id.fragment_session_detail_main_tile_content_1_title, "field 'tileDistanceTitle'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_tile_content_1_description, "field 'tileDistanceDescription'");
        target.tileDistanceDescription = finder.castView(view, R.id.fragment_session_detail_main_tile_content_1_description, "field 'tileDistanceDescription'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_tile_content_2_title, "field 'tileDurationTitle'");
        target.tileDurationTitle = finder.castView(view, R.id.fragment_session_detail_main_tile_content_2_title, "field 'tileDurationTitle'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_tile_content_2_description, "field 'tileDurationDescription'");
        target.tileDurationDescription = finder.castView(view, R.id.fragment_session_detail_main_tile_content_2_description, "field 'tileDurationDescription'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_tile_content_3_title, "field 'tileCaloriesTitle'");
        target.tileCaloriesTitle = finder.castView(view, R.id.fragment_session_detail_main_tile_content_3_title, "field 'tileCaloriesTitle'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_tile_content_3_description, "field 'tileCaloriesDescription'");
        target.tileCaloriesDescription = finder.castView(view, R.id.fragment_session_detail_main_tile_content_3_description, "field 'tileCaloriesDescription'");
        // The description also names the handler, so an error for a missing leaderboard view
        // mentions onLeaderboardClicked as well.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_leaderboard, "field 'leaderboardView' and method 'onLeaderboardClicked'");
        target.leaderboardView = view;
        // target is final so the anonymous listener can capture it, and the listener keeps that
        // reference for as long as the view holds it. ButterKnife's DebouncingOnClickListener
        // ignores a click that arrives before the re-enable posted after the previous click has
        // run. That flag is shared by all such listeners, so rapid taps across these seven views
        // reach only one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            // doClick ignores clickedView, so each handler is told which view was tapped only by
            // which listener calls it.
            @Override public void doClick(
                                          android.view.View clickedView) {
                target.onLeaderboardClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_container, "field 'totalContainer'");
        target.totalContainer = finder.castView(view, R.id.fragment_session_detail_main_container, "field 'totalContainer'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_values, "field 'valuesContainer'");
        target.valuesContainer = finder.castView(view, R.id.fragment_session_detail_main_values, "field 'valuesContainer'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_padding, "field 'mapPadding'");
        target.mapPadding = finder.castView(view, R.id.fragment_session_detail_main_padding, "field 'mapPadding'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_map_cling_container, "field 'mapClingContainer'");
        target.mapClingContainer = finder.castView(view, R.id.fragment_session_detail_map_cling_container, "field 'mapClingContainer'");
        // The cast result goes into the field, while the listener is set on the uncast reference;
        // both point to the same object.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_ghost_run_button, "field 'ghostRunButton' and method 'challengeClick'");
        target.ghostRunButton = finder.castView(view, R.id.fragment_session_detail_main_ghost_run_button, "field 'ghostRunButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                                          android.view.View clickedView) {
                target.challengeClick();
            }
        });
        // The pro badge is bound without a listener; taps on it are not routed to the fragment by
        // this binder.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_ghost_run_pro_badge, "field 'ghostRunProBadge'");
        target.ghostRunProBadge = finder.castView(view, R.id.fragment_session_detail_main_ghost_run_pro_badge, "field 'ghostRunProBadge'");
        // Each header icon follows the same steps: cast into its field, then a debounced listener
        // that calls its own header method on the target.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_icon_fit, "field 'fitIcon' and method 'headerGoogleFitClick'");
        target.fitIcon = finder.castView(view, R.id.fragment_session_detail_main_icon_fit, "field 'fitIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                                          android.view.View clickedView) {
                target.headerGoogleFitClick();
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_icon_sport_type, "field 'sportTypeIcon' and method 'headerSportTypeClick'");
        target.sportTypeIcon = finder.castView(view, R.id.fragment_session_detail_main_icon_sport_type, "field 'sportTypeIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                                          android.view.View clickedView) {
                target.headerSportTypeClick();
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_icon_route, "field 'routeIcon' and method 'headerRouteClick'");
        target.routeIcon = finder.castView(view, R.id.fragment_session_detail_main_icon_route, "field 'routeIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                                          android.view.View clickedView) {
                target.headerRouteClick();
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_icon_session, "field 'sessionIcon' and method 'headerSessionTypeClick'");
        target.sessionIcon = finder.castView(view, R.id.fragment_session_detail_main_icon_session, "field 'sessionIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                                          android.view.View clickedView) {
                target.headerSessionTypeClick();
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_icon_story_run, "field 'storyRunIcon' and method 'headerStoryRunClick'");
        target.storyRunIcon = finder.castView(view, R.id.fragment_session_detail_main_icon_story_run, "field 'storyRunIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                                          android.view.View clickedView) {
                target.headerStoryRunClick();
            }
        });
        // mapContainer is looked up last, after every listener has been set, so if it is missing,
        // bind throws with all seven click handlers already attached.
        view = finder.findRequiredView(source, R.id.fragment_session_detail_main_map_container, "field 'mapContainer'");
        target.mapContainer = view;
    }

    /**
     * Only fields are cleared. The listeners set in bind stay on their views and still reference
     * target, so a click on a view that outlives unbind still calls the fragment's handler while
     * its fields read null.
     */
    @Override public void unbind(T target) {
        target.noMapPlaceHolder = null;
        target.currentText = null;
        target.curtain = null;
        target.progress = null;
        target.scrollView = null;
        target.tileDistanceContent = null;
        target.tileDistanceTitle = null;
        target.tileDistanceDescription = null;
        target.tileDurationTitle = null;
        target.tileDurationDescription = null;
        target.tileCaloriesTitle = null;
        target.tileCaloriesDescription = null;
        target.leaderboardView = null;
        target.totalContainer = null;
        target.valuesContainer = null;
        target.mapPadding = null;
        target.mapClingContainer = null;
        target.ghostRunButton = null;
        target.ghostRunProBadge = null;
        target.fitIcon = null;
        target.sportTypeIcon = null;
        target.routeIcon = null;
        target.sessionIcon = null;
        target.storyRunIcon = null;
        target.mapContainer = null;
    }
}
