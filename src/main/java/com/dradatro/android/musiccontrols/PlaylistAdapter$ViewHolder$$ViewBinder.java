/*
 * Binds a PlaylistAdapter.ViewHolder's title TextView and artwork ImageView by id, and fails
 * through findRequiredView if the item layout lacks either one. unbind sets both fields back to
 * null.
 */
package com.dradatro.android.musiccontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class PlaylistAdapter$ViewHolder$$ViewBinder<T extends PlaylistAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_myplaylist_title, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.textView_myplaylist_title, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.imageview_myplaylist_image, "field 'artworkView'");
    target.artworkView = finder.castView(view, R.id.imageview_myplaylist_image, "field 'artworkView'");
  }

  @Override public void unbind(T target) {
    target.nameView = null;
    target.artworkView = null;
  }
}
