/*
 * Connects the fields of a RouteDetailActivity to the views of its layout for ButterKnife. bind
 * looks up each view by its resource id in the given source and stores it on the target. unbind
 * sets the same fields back to null. Every lookup uses findRequiredView, so bind can only succeed
 * once the layout holding all these ids is in place. The quoted field name is the text ButterKnife
 * puts in the error it raises when a view cannot be bound.
 */
package com.dradatro.android.activities.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

/**
 * The type parameter lets this binder serve RouteDetailActivity or any subclass of it, because it
 * touches only fields that subclasses inherit.
 */
public class RouteDetailActivity$$ViewBinder<T extends RouteDetailActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Fills twenty-two fields in one pass, in order. If a lookup fails partway, the method throws
     * there: fields assigned before it stay set and the ones after it are left untouched.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // mapContainer takes the found view directly, with no castView step. Every other field
        // except padding passes the found view through castView, with the same id and field name.
        target.mapContainer = finder.findRequiredView(source, R.id.activity_route_detail_map_container, "field 'mapContainer'");
        target.scrollView = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_scroll, "field 'scrollView'"), R.id.activity_route_detail_scroll, "field 'scrollView'");
        target.curtain = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_map_curtain, "field 'curtain'"), R.id.activity_route_detail_map_curtain, "field 'curtain'");
        target.contentContainer = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_content_container, "field 'contentContainer'"), R.id.activity_route_detail_content_container, "field 'contentContainer'");
        // padding, like mapContainer, skips castView and takes the found view as returned.
        target.padding = finder.findRequiredView(source, R.id.activity_route_detail_padding, "field 'padding'");
        target.progress = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_progress, "field 'progress'"), R.id.activity_route_detail_progress, "field 'progress'");
        target.flagRoute = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_flag_route, "field 'flagRoute'"), R.id.activity_route_detail_flag_route, "field 'flagRoute'");
        target.rateRoute = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_rate_route, "field 'rateRoute'"), R.id.activity_route_detail_rate_route, "field 'rateRoute'");
        target.rateRouteText = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_rate_route_text, "field 'rateRouteText'"), R.id.activity_route_detail_rate_route_text, "field 'rateRouteText'");
        target.flagIcon = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_flag_icon, "field 'flagIcon'"), R.id.activity_route_detail_flag_icon, "field 'flagIcon'");
        target.flagText = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_flag_text, "field 'flagText'"), R.id.activity_route_detail_flag_text, "field 'flagText'");
        target.useRoute = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_use, "field 'useRoute'"), R.id.activity_route_detail_use, "field 'useRoute'");
        target.tagsContainer = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_tags_container, "field 'tagsContainer'"), R.id.activity_route_detail_tags_container, "field 'tagsContainer'");
        target.tags = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_tags, "field 'tags'"), R.id.activity_route_detail_tags, "field 'tags'");
        target.graph = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_graph, "field 'graph'"), R.id.activity_route_detail_graph, "field 'graph'");
        target.descriptionText = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_description, "field 'descriptionText'"), R.id.activity_route_detail_description, "field 'descriptionText'");
        target.routeDistance = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_distance, "field 'routeDistance'"), R.id.activity_route_detail_distance, "field 'routeDistance'");
        target.routeDistanceLabel = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_distance_label, "field 'routeDistanceLabel'"), R.id.activity_route_detail_distance_label, "field 'routeDistanceLabel'");
        target.elevationGain = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_elevation_gain, "field 'elevationGain'"), R.id.activity_route_detail_elevation_gain, "field 'elevationGain'");
        target.elevationGainLabel = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_elevation_gain_label, "field 'elevationGainLabel'"), R.id.activity_route_detail_elevation_gain_label, "field 'elevationGainLabel'");
        target.ratingBar = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_rating_bar, "field 'ratingBar'"), R.id.activity_route_detail_rating_bar, "field 'ratingBar'");
        target.ratingBarLabel = finder.castView((View) finder.findRequiredView(source, R.id.activity_route_detail_rating_label, "field 'ratingBarLabel'"), R.id.activity_route_detail_rating_label, "field 'ratingBarLabel'");
    }

    /**
     * Clears each field that bind sets, the same twenty-two in the same order, so the target holds
     * no references to the views afterwards. No finder or source is needed here because nothing is
     * looked up.
     */
    @Override
    public void unbind(T target) {
        target.mapContainer = null;
        target.scrollView = null;
        target.curtain = null;
        target.contentContainer = null;
        target.padding = null;
        target.progress = null;
        target.flagRoute = null;
        target.rateRoute = null;
        target.rateRouteText = null;
        target.flagIcon = null;
        target.flagText = null;
        target.useRoute = null;
        target.tagsContainer = null;
        target.tags = null;
        target.graph = null;
        target.descriptionText = null;
        target.routeDistance = null;
        target.routeDistanceLabel = null;
        target.elevationGain = null;
        target.elevationGainLabel = null;
        target.ratingBar = null;
        target.ratingBarLabel = null;
    }
}
