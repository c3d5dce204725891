/*
 * Connects EmptyMaterialStateFragment's view fields to the views in its layout and routes clicks
 * on the button container to the fragment's onButtonClick. The fragment calls bind from
 * onCreateView and unbind from onDestroyView, which nulls every field again so no views are held
 * once the view is gone.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.mountainbike.pro.R;

public class EmptyMaterialStateFragment$$ViewBinder<T extends EmptyMaterialStateFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Extends ButterKnife's debouncing listener, so clicks in rapid succession are ignored, and
     * forwards each accepted click to the target fragment.
     */
    class ButtonClickListener extends DebouncingOnClickListener {
        final EmptyMaterialStateFragment target;

        ButtonClickListener(EmptyMaterialStateFragment emptyMaterialStateFragment) {
            this.target = emptyMaterialStateFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onButtonClick();
        }
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each description string names the field in the error findRequiredView raises when the id
        // is missing from the inflated layout.
        target.card = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.fragment_empty_material_state_container, "field 'card'"), R.id.fragment_empty_material_state_container, "field 'card'");
        target.topText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_empty_material_state_top_text, "field 'topText'"), R.id.fragment_empty_material_state_top_text, "field 'topText'");
        target.bottomText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_empty_material_state_bottom_text, "field 'bottomText'"), R.id.fragment_empty_material_state_bottom_text, "field 'bottomText'");
        target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_empty_material_state_image, "field 'image'"), R.id.fragment_empty_material_state_image, "field 'image'");
        // The button view is looked up once and used both for the field and for attaching the
        // click listener.
        View view = (View) finder.findRequiredView(source, R.id.fragment_empty_material_state_button, "field 'button' and method 'onButtonClick'");
        target.button = (ViewGroup) finder.castView(view, R.id.fragment_empty_material_state_button, "field 'button'");
        view.setOnClickListener(new ButtonClickListener(target));
        target.buttonText1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_empty_material_state_button_text1, "field 'buttonText1'"), R.id.fragment_empty_material_state_button_text1, "field 'buttonText1'");
        target.buttonIcon = (ColoredImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_empty_material_state_button_icon, "field 'buttonIcon'"), R.id.fragment_empty_material_state_button_icon, "field 'buttonIcon'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field assigned in bind, so the fragment must not touch these views after
        // onDestroyView.
        target.card = null;
        target.topText = null;
        target.bottomText = null;
        target.image = null;
        target.button = null;
        target.buttonText1 = null;
        target.buttonIcon = null;
    }
}
