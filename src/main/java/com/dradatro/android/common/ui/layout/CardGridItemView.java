/*
 * Inflates a fixed item layout into this frame and keeps the image and text views it finds there,
 * so callers can set a picture and a caption by resource id or plain string. Each setter writes
 * straight to one held view.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;

public class CardGridItemView extends FrameLayout {

    ImageView image;
    TextView text;

    public CardGridItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * Inflating with attachToRoot true adds the layout under this frame and returns this frame, so
     * both lookups below search the newly added children.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(AppResources.LayoutIds.view_card_grid_item, this, true);

        image = (ImageView) view.findViewById(AppResources.ViewIds.view_card_grid_item_image);
        text = (TextView) view.findViewById(AppResources.ViewIds.view_card_grid_item_text);

    }

    public void setImageRessource(int resId) {
        image.setImageResource(resId);
    }

    public void setText(String txt) {
        text.setText(txt);
    }

    public void setText(int resId) {
        text.setText(resId);
    }
}
