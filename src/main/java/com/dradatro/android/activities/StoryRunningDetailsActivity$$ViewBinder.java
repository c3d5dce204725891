/*
 * Connects the five annotated view fields of the details activity to views in the inflated layout,
 * and releases them again. bind looks up each id through the finder as a required view and casts
 * it to the field's type. The quoted field name in each call is the description ButterKnife uses
 * in its error when a view is missing. unbind sets the same five fields to null. The activity's
 * onCreate calls ButterKnife.bind only after inflating its layout, so every id can be found.
 */
package com.dradatro.android.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class StoryRunningDetailsActivity$$ViewBinder<T extends StoryRunningDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Lookup and cast are two separate steps, so a missing id and a view of the wrong type
        // each raise their own error naming this field.
        view = finder.findRequiredView(source, R.id.activity_story_run_details_viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.activity_story_run_details_viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.activity_story_run_details_youtube_container_image, "field 'youTubeImage'");
        target.youTubeImage = finder.castView(view, R.id.activity_story_run_details_youtube_container_image, "field 'youTubeImage'");
        view = finder.findRequiredView(source, R.id.activity_story_run_details_youtube_container_play, "field 'youTubePlayImage'");
        target.youTubePlayImage = finder.castView(view, R.id.activity_story_run_details_youtube_container_play, "field 'youTubePlayImage'");
        view = finder.findRequiredView(source, R.id.activity_story_run_details_youtube_container_image_container, "field 'youTubeImageContainer'");
        target.youTubeImageContainer = finder.castView(view, R.id.activity_story_run_details_youtube_container_image_container, "field 'youTubeImageContainer'");
        view = finder.findRequiredView(source, R.id.activity_story_run_details_youtube_container, "field 'youtubeContainer'");
        target.youtubeContainer = finder.castView(view, R.id.activity_story_run_details_youtube_container, "field 'youtubeContainer'");
    }

    @Override
    public void unbind(T target) {
        // The fields are cleared in the same set that bind fills, so the activity holds no view
        // references after unbinding.
        target.viewPager = null;
        target.youTubeImage = null;
        target.youTubePlayImage = null;
        target.youTubeImageContainer = null;
        target.youtubeContainer = null;
    }
}
