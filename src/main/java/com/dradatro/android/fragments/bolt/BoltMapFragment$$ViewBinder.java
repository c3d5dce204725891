/*
 * ButterKnife view binder. bind looks up each view in the source by id, stores the views on the
 * target fragment and attaches debounced click handlers to the start and cancel buttons, while
 * unbind clears the stored fields. The fragment can use these fields only between bind and unbind;
 * before bind and after unbind they are null.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.layout.MapDownloadView;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Binds the offline-map download views and the start and cancel buttons of {@link BoltMapFragment}.
 * Every view is required, so a layout missing any of these ids fails at bind time.
 */
public class BoltMapFragment$$ViewBinder<T extends BoltMapFragment> implements ButterKnife.ViewBinder<T> {
   public void bind(ButterKnife.Finder finder, final T target, Object source) {
      // The description string names the field in the error raised when the view is missing or has
      // the wrong type.
      target.textViewDownloadInfo = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.fragment_map_bolt_map_download_info, "field 'textViewDownloadInfo'"), R.id.fragment_map_bolt_map_download_info, "field 'textViewDownloadInfo'");
      target.viewDownloadMapControlsContainer = (View)finder.findRequiredView(source, R.id.fragment_map_bolt_map_download_actions, "field 'viewDownloadMapControlsContainer'");
      target.viewDownloadMapWindow = (MapDownloadView)finder.castView((View)finder.findRequiredView(source, R.id.fragment_map_bolt_map_download_window, "field 'viewDownloadMapWindow'"), R.id.fragment_map_bolt_map_download_window, "field 'viewDownloadMapWindow'");
      target.viewMapControlActionsContainer = (View)finder.findRequiredView(source, R.id.fragment_map_bolt_map_control_actions, "field 'viewMapControlActionsContainer'");
      View startView = (View)finder.findRequiredView(source, R.id.fragment_map_bolt_map_download_start, "field 'viewDownloadMapStart' and method 'onDownloadStartClicked'");
      target.viewDownloadMapStart = startView;
      // The debouncing listener drops a click that comes right after another, so a quick double
      // tap starts the download once.
      startView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onDownloadStartClicked();
         }
      });
      ((View)finder.findRequiredView(source, R.id.fragment_map_bolt_map_download_cancel, "method 'onDownloadCancleClicked'")).setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onDownloadCancleClicked();
         }
      });
   }

   /**
    * Only the fields are cleared. The click listeners stay on the views and keep holding the
    * target for as long as those views exist.
    */
   public void unbind(T target) {
      target.textViewDownloadInfo = null;
      target.viewDownloadMapControlsContainer = null;
      target.viewDownloadMapWindow = null;
      target.viewMapControlActionsContainer = null;
      target.viewDownloadMapStart = null;
   }
}
