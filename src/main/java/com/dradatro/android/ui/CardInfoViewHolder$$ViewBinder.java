/*
 * Binds and unbinds the six view fields of a CardInfoViewHolder by resource id for ButterKnife.
 * bind looks each id up in source through the finder and casts the view to the field's type.
 */
package com.dradatro.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class CardInfoViewHolder$$ViewBinder<T extends CardInfoViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is missing, and its message uses the quoted field
        // name.
        target.root = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_card_info_root, "field 'root'"), R.id.view_card_info_root, "field 'root'");
        target.button1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_card_info_button1, "field 'button1'"), R.id.view_card_info_button1, "field 'button1'");
        target.button2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_card_info_button2, "field 'button2'"), R.id.view_card_info_button2, "field 'button2'");
        target.description = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_card_info_description, "field 'description'"), R.id.view_card_info_description, "field 'description'");
        target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.view_card_info_image, "field 'image'"), R.id.view_card_info_image, "field 'image'");
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_card_info_title, "field 'title'"), R.id.view_card_info_title, "field 'title'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same six fields so the holder no longer references the views.
        target.root = null;
        target.button1 = null;
        target.button2 = null;
        target.description = null;
        target.image = null;
        target.title = null;
    }
}
