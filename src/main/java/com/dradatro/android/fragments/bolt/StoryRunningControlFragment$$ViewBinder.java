/*
 * Wires the story run control fragment's views for ButterKnife. bind looks up each id in the
 * source, casts the view to the field's type and stores it in the target. The next and prev views
 * also get click handlers that call onNextClick and onPrevClick on the target. unbind sets every
 * bound field back to null, but leaves the click listeners attached to the views.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.layout.StoryRunProgressView;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Binds the story run's playback views and the previous and next buttons of {@link StoryRunningControlFragment}.
 * Every view is required, so a layout missing any of these ids fails at bind time.
 */
public class StoryRunningControlFragment$$ViewBinder<T extends StoryRunningControlFragment> implements ButterKnife.ViewBinder<T> {
   /**
    * The quoted strings name the field or method for the error raised when an id is missing or the
    * view has the wrong type.
    */
   public void bind(ButterKnife.Finder finder, final T target, Object source) {
      target.background = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.fragment_story_running_control_background, "field 'background'"), R.id.fragment_story_running_control_background, "field 'background'");
      target.currentPosition = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.fragment_story_running_control_current_position, "field 'currentPosition'"), R.id.fragment_story_running_control_current_position, "field 'currentPosition'");
      target.progress = (StoryRunProgressView)finder.castView((View)finder.findRequiredView(source, R.id.fragment_story_running_control_progress, "field 'progress'"), R.id.fragment_story_running_control_progress, "field 'progress'");
      target.title = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.fragment_story_running_control_title, "field 'title'"), R.id.fragment_story_running_control_title, "field 'title'");
      target.runCompleted = (ColoredImageView)finder.castView((View)finder.findRequiredView(source, R.id.fragment_story_running_control_tick, "field 'runCompleted'"), R.id.fragment_story_running_control_tick, "field 'runCompleted'");
      // The next view is looked up once and used both for the field and for the click listener, so
      // both refer to the same view.
      View nextView = (View)finder.findRequiredView(source, R.id.fragment_story_running_control_next, "field 'next' and method 'onNextClick'");
      target.next = (ColoredImageView)finder.castView(nextView, R.id.fragment_story_running_control_next, "field 'next'");
      // DebouncingOnClickListener ignores a second click that arrives before the first one has
      // finished being handled, so a fast double tap calls onNextClick only once.
      nextView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onNextClick();
         }
      });
      View prevView = (View)finder.findRequiredView(source, R.id.fragment_story_running_control_prev, "field 'prev' and method 'onPrevClick'");
      target.prev = (ColoredImageView)finder.castView(prevView, R.id.fragment_story_running_control_prev, "field 'prev'");
      // The prev button uses the same debounced wiring as next.
      prevView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onPrevClick();
         }
      });
   }

   /**
    * Clearing the fields drops the fragment's references to the views so they can be released
    * after the view is destroyed; the views themselves are not changed.
    */
   public void unbind(T target) {
      target.background = null;
      target.currentPosition = null;
      target.progress = null;
      target.title = null;
      target.runCompleted = null;
      target.next = null;
      target.prev = null;
   }
}
